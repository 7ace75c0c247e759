/*
 * Stand-in for the Sina Weibo SDK (not the real library): a single-piece Weibo share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
