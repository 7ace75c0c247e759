/*
 * Implements press-back-twice-to-exit: the first press records the time and shows a hint, and a
 * second press within two seconds goes to the home screen and kills the process.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * 描述：退出相关的工具类
 */
public class ExitTool {
	// 上次按返回键的时间
	private static long exitTime = 0;
	// 等待时间
	private static long waitTime = 2000;

	/**
	 * 描述：退出到手机主界面
	 */
	public static void onBackPressed(Context ctx) {

		// exitTime starts at 0, so the first press always takes the else branch; presses at 10,000
		// and 11,500 ms differ by 1,500 ≤ 2,000, so the second one exits.
		if ((System.currentTimeMillis() - exitTime) <= waitTime) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(intent);

			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			exitTime = System.currentTimeMillis();
			ToastTool.showShortToast(ctx, "再按一次退出");
		}

	}
}
