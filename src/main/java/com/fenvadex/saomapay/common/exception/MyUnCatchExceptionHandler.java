package com.fenvadex.saomapay.common.exception;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的默认处理器（进程照常结束）
 */
public class MyUnCatchExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "MyUnCatchException";

	private static final MyUnCatchExceptionHandler instance = new MyUnCatchExceptionHandler();

	// 原来的默认处理器
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyUnCatchExceptionHandler()
	{
	}

	public static MyUnCatchExceptionHandler getInstance()
	{
		return instance;
	}

	public void init(Context ctx)
	{
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// init may run again in the same process (a new Application under tests); keeping itself
		// as the previous handler would loop.
		if (current == this) return;
		defaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
	}
}
