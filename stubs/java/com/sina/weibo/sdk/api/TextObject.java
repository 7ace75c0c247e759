/*
 * Stand-in for the Sina Weibo SDK (not the real library): the text of a Weibo share.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
