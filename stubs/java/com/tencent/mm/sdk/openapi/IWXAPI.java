/*
 * Stand-in for the WeChat SDK (not the real library): the link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/**
	 * @return false when WeChat cannot receive the request
	 */
	boolean sendReq(BaseReq req);

	/**
	 * Passes a result the WeChat app handed back in the intent to handler.onResp.
	 * @return whether the intent carried one
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
