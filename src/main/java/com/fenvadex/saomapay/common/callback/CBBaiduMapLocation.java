/*
 * Callback pair for a location lookup: coordinates with region names on success, or a failure
 * signal.
 */
package com.fenvadex.saomapay.common.callback;

/**
 * 百度定位结果回调
 */
public interface CBBaiduMapLocation {
	public void setLocation(double longitude, double latitude, String province, String city, String district);

	public void locationFail();
}
