/*
 * Stand-in for the Sina Weibo SDK (not the real library): the web page of a Weibo share; only actionUrl
 * is handed to the Weibo app.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;

	/** 缩略图不传给微博客户端，忽略 */
	public void setThumbImage(Bitmap bitmap) {
	}
}
