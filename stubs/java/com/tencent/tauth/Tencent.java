/*
 * Stand-in for the QQ SDK (not the real library): the QQ app is another program, so a share becomes an
 * ACTION_SEND intent to package com.tencent.mobileqq started for result (request code 10103), and the
 * result comes back through onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	/** QQ分享的请求码 */
	public static final int REQUEST_QQ_SHARE = 10103;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * 把params作为extras交给QQ；QQ不在时立即回调listener.onError，结果经onActivityResultData返回
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(QQ_PACKAGE);
		intent.putExtras(params);
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
		} catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
			listener.onError(new UiError(-1, "QQ not installed", null));
		}
	}

	/**
	 * RESULT_OK → onComplete(data), RESULT_CANCELED → onCancel, other codes → onError.
	 * @return whether requestCode is the QQ share request
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(data);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onError(new UiError(resultCode, "share failed", null));
		}
		return true;
	}

	/** 本替身不持有资源 */
	public void releaseResource() {
	}
}
