/*
 * Reads the app's own package name and version code from PackageManager.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class SystemTool
{
	/**
	 * 应用的versionCode，获取失败时返回0
	 */
	public static int getAppVersionCode(Context ctx)
	{
		try
		{
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// The fallback 0 cannot be told apart from a real version code of 0.
			return 0;
		}
	}

	/**
	 * 应用的包名
	 */
	public static String getPackageName(Context ctx)
	{
		return ctx.getPackageName();
	}
}
