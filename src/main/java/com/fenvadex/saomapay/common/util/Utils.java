/*
 * Reads a string meta-data value under the application entry of the app's manifest.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 其它工具方法
 */
public class Utils
{
	/**
	 * 读取AndroidManifest.xml中application下的meta-data，不存在时返回null
	 */
	public static String getMetaValue(Context ctx, String key)
	{
		try
		{
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null)
			{
				// Bundle.getString gives null for a missing key and also for a value stored as a
				// non-string, such as a plain number.
				return info.metaData.getString(key);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
