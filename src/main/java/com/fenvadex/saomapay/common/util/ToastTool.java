package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastTool 
{

	/**
	 * 长时间显示toast
	 * @param mCtx
	 * @param msg
	 */
	public static void showLongToast(Context mCtx, String msg)
	{
		// Toast.makeText needs a thread with a Looper, normally the main thread.
		Toast.makeText(mCtx, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 短时间显示toast
	 * @param mCtx
	 * @param msg
	 */
	public static void showShortToast(Context mCtx, String msg)
	{
		Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
	}
}
