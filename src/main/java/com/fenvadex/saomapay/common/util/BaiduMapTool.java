/*
 * Starts a new Baidu LocationClient on each call and forwards each location it reports to the
 * caller's Handler as a message with the given what code.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位工具
 */
public class BaiduMapTool 
{
	/**
	 * 定位一次，结果以Message(what, obj=BDLocation)发给handler；没有定位时obj为null。
	 * 地址解析失败仍算定位成功，这时省市区为null。
	 */
	public static void toLocation(Context ctx, final Handler handler, final int what)
	{
		LocationClient client = new LocationClient(ctx);
		client.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 在后台线程回调，经handler回到它的线程
				handler.obtainMessage(what, location).sendToTarget();
			}
		});
		// Returns at once; the result arrives later through the handler.
		client.start();
	}
}
