/*
 * Stand-in for the Sina Weibo SDK (not the real library): a Weibo share of text plus a web page.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public BaseMediaObject mediaObject;
}
