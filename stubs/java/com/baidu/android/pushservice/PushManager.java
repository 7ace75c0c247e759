/*
 * Stand-in for the Baidu push SDK (not the real library): startWork plays the push service, which is
 * another program. It makes the ids and broadcasts a successful bind result to this app only.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {
	private static final String PREFS = "com.baidu.android.pushservice.stub";

	/**
	 * 绑定推送：appid由apiKey得出，userId和channelId每次安装生成一次并存在SharedPreferences，
	 * 结果（errorCode 0）以ACTION_BIND广播发给本应用的PushMessageReceiver
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String userId = sp.getString(PushMessageReceiver.EXTRA_USER_ID, null);
		String channelId = sp.getString(PushMessageReceiver.EXTRA_CHANNEL_ID, null);
		if (userId == null || channelId == null) {
			Random random = new Random();
			userId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
			channelId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
			sp.edit().putString(PushMessageReceiver.EXTRA_USER_ID, userId)
					.putString(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId).apply();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APPID, String.valueOf(String.valueOf(apiKey).hashCode() & Integer.MAX_VALUE));
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}
}
