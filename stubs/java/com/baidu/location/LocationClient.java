/*
 * Stand-in for the Baidu location SDK (not the real library): a one-shot location request served by
 * Android's LocationManager (the newest last known fix of all providers) and Geocoder, on a background thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class LocationClient {
	private final Context context;
	private BDLocationListener listener;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * This stub keeps only the most recently registered listener, and start() hands its result to
	 * that one alone; the Baidu SDK keeps every registered listener and reports to each.
	 */
	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * 在后台线程定位一次，结果交给监听器（没有定位时为null）
	 */
	public void start() {
		final BDLocationListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.onReceiveLocation(locate());
			}
		}).start();
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			Location loc;
			try {
				loc = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) { // 没有定位权限
				continue;
			}
			if (loc != null && (best == null || loc.getTime() > best.getTime())) {
				best = loc;
			}
		}
		if (best == null) {
			return null;
		}
		// 地址解析失败仍算定位成功，只是省市区为null
		String province = null, city = null, district = null;
		try {
			List<Address> list = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				province = address.getAdminArea();
				city = address.getLocality();
				district = address.getSubLocality();
			}
		} catch (IOException e) {
			// 无网络或无地址解析服务
		}
		return new BDLocation(best.getLongitude(), best.getLatitude(), province, city, district);
	}
}
