/*
 * Stand-in for the Baidu location SDK (not the real library): receives the result of LocationClient.start().
 */
package com.baidu.location;

public interface BDLocationListener {
	/**
	 * @param location the fix, or null when no fix is available; called on a background thread
	 */
	void onReceiveLocation(BDLocation location);
}
