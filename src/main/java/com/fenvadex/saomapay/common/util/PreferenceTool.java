/*
 * Stores and reads long values in the app's default SharedPreferences. apply updates memory at
 * once and writes to disk in the background, so an immediate getLong already sees the new value.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences的读写
 */
public class PreferenceTool
{
	public static void setLong(Context ctx, String key, long value)
	{
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(key, value).apply();
	}

	public static long getLong(Context ctx, String key, long defValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(key, defValue);
	}
}
