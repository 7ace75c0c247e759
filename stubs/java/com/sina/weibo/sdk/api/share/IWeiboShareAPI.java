/*
 * Stand-in for the Sina Weibo SDK (not the real library): the link to the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	/** 微博客户端支持的API版本，未安装时为-1 */
	int getWeiboAppSupportAPI();

	/**
	 * @return false when the Weibo app cannot receive the request
	 */
	boolean sendRequest(Activity activity, BaseRequest request);

	/**
	 * Passes a result the Weibo app handed back in the intent to resp.onResponse.
	 * @return whether the intent carried one
	 */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response resp);
}
