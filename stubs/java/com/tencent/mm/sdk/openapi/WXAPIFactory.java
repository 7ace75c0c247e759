/*
 * Stand-in for the WeChat SDK (not the real library): the WeChat app is another program, so a share
 * becomes an ACTION_SEND intent to package com.tencent.mm, and its result comes back as an int extra.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
	static final String WX_PACKAGE = "com.tencent.mm";
	/** 微信返回结果的错误码 (int) */
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_TITLE = "_wxapi_title";
	public static final String EXTRA_DESCRIPTION = "_wxapi_description";
	public static final String EXTRA_URL = "_wxapi_url";
	public static final String EXTRA_SCENE = "_wxapi_scene";

	/**
	 * appId and checkSignature are ignored, and registerApp always returns true here; the WeChat
	 * SDK uses them and can return false.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Requests other than SendMessageToWX.Req get false here; the WeChat SDK also
				// sends other kinds, such as login requests.
				if (!(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				SendMessageToWX.Req r = (SendMessageToWX.Req) req;
				WXMediaMessage msg = r.message;
				String url = msg.mediaObject == null ? null : msg.mediaObject.webpageUrl;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.setPackage(WX_PACKAGE);
				intent.putExtra(Intent.EXTRA_TEXT, url);
				intent.putExtra(EXTRA_TITLE, msg.title);
				intent.putExtra(EXTRA_DESCRIPTION, msg.description);
				intent.putExtra(EXTRA_URL, url);
				intent.putExtra(EXTRA_SCENE, r.scene);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
