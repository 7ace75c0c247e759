/*
 * Stand-in for the Sina Weibo SDK (not the real library): request carrying a single-piece message.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;

	@Override
	String toText() {
		return textOf(message.mediaObject);
	}
}
