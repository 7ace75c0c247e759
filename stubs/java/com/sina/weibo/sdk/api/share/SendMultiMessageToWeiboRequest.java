/*
 * Stand-in for the Sina Weibo SDK (not the real library): request carrying text plus a web page.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;

	/** 文本和网址以空格连接，缺的一项省去 */
	@Override
	String toText() {
		String text = textOf(multiMessage.textObject);
		String url = textOf(multiMessage.mediaObject);
		if (text == null) {
			return url;
		}
		return url == null ? text : text + " " + url;
	}
}
