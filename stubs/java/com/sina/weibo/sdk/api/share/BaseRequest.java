/*
 * Stand-in for the Sina Weibo SDK (not the real library): a share request sent to the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;

public abstract class BaseRequest {
	public String transaction;

	/** 交给微博客户端的文本 */
	abstract String toText();

	static String textOf(BaseMediaObject obj) {
		if (obj instanceof TextObject) {
			return ((TextObject) obj).text;
		}
		if (obj instanceof WebpageObject) {
			return ((WebpageObject) obj).actionUrl;
		}
		return null;
	}
}
