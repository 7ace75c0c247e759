/*
 * Stand-in for the Sina Weibo SDK (not the real library): the result the Weibo app hands back.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
