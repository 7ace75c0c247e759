/*
 * Keeps the last device location for the whole app and hands it to one waiting callback, avoiding
 * a new fix when the cached one is at most 60 minutes old. toLocation stores the callback and
 * either posts message 2 to reuse the cache or asks the location helper to reply with message 1
 * carrying a fresh fix. The handler updates the cache on message 1, reports the location or a
 * failure to the callback, and then clears it so each request is answered once. A crash handler is
 * also installed at startup.
 */
package com.fenvadex.saomapay.base;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.fenvadex.saomapay.common.callback.CBBaiduMapLocation;
import com.fenvadex.saomapay.common.exception.MyUnCatchExceptionHandler;
import com.fenvadex.saomapay.common.util.BaiduMapTool;
import com.fenvadex.saomapay.common.util.DateTool;

import java.util.Date;

/**
 * 基础Application类，封装百度定位信息
 * 
 */
public class BaseApplication extends Application {
	private BDLocation locationObj;

	/**
	 * Holds only one pending requester; a second toLocation before the reply replaces the first
	 * callback.
	 */
	private CBBaiduMapLocation locationCallback;

	private Handler locationHandler;

	// 上次定位的时间
	private Date lastLocationTime;

	private MyUnCatchExceptionHandler exceptionHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		initHandler();
		exceptionHandler = MyUnCatchExceptionHandler.getInstance();
		exceptionHandler.init(this);
	}

	/**
	 * 获取经纬度
	 * 
	 * @param cbBaiduMapLocation
	 */
	public void toLocation(CBBaiduMapLocation cbBaiduMapLocation) {
		this.locationCallback = cbBaiduMapLocation;
		// 判断一个小时内是否曾经定位过，如果是不重新定位
		Date current = new Date();
		// For example, a fix taken 45 minutes ago is reused, while one taken 61 minutes ago
		// triggers a new lookup.
		if (lastLocationTime != null && locationObj != null && DateTool.diffMinute(current, lastLocationTime) <= 60) { // 一个小时内定位过，不再重新定位
			locationHandler.sendEmptyMessage(2);
		} else {
			BaiduMapTool.toLocation(this, locationHandler, 1);
		}
	}

	public void initHandler() {
		// Created in onCreate without an explicit Looper, so it uses the main thread's looper and
		// callbacks run on the main thread.
		locationHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					// A message 1 with a null payload clears the cache, so the callback below gets
					// locationFail.
					locationObj = (BDLocation) msg.obj;
					lastLocationTime = new Date();
				}
				if (locationCallback != null) {
					if (locationObj != null) {
						locationCallback.setLocation(locationObj.getLongitude(), locationObj.getLatitude(), locationObj.getProvince(), locationObj.getCity(), locationObj.getDistrict());
					} else {
						locationCallback.locationFail();
					}
				}
				locationCallback = null;
				return false;
			}
		});
	}
}
