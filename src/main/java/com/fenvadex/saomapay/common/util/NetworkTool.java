/*
 * Checks the active network reported by ConnectivityManager for any connection or a Wi-Fi
 * connection.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkTool
{
	/**
	 * 是否有可用网络
	 */
	public static boolean isNetConnect(Context ctx)
	{
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected();
	}

	/**
	 * 是否通过WIFI连接
	 */
	public static boolean isWifiConnected(Context ctx)
	{
		NetworkInfo info = getActiveNetworkInfo(ctx);
		// Only the active network is checked, so Wi-Fi that is connected but not the default
		// network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network; both callers test for it.
		return cm.getActiveNetworkInfo();
	}
}
