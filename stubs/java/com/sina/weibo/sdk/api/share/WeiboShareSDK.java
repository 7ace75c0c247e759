/*
 * Stand-in for the Sina Weibo SDK (not the real library): the Weibo app is another program, so a share
 * becomes an ACTION_SEND intent (text plus url in EXTRA_TEXT) to package com.sina.weibo, and its result
 * comes back as extras.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	/** 已安装的微博客户端视为支持的API版本（支持多条消息） */
	private static final int SUPPORT_API = 10351;
	/** 微博返回结果的错误码 (int) 和错误信息 (String) */
	public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return isWeiboAppInstalled();
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return isWeiboAppInstalled() ? SUPPORT_API : -1;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.setPackage(WEIBO_PACKAGE);
				intent.putExtra(Intent.EXTRA_TEXT, request.toText());
				try {
					activity.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response resp) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				resp.onResponse(response);
				return true;
			}
		};
	}
}
