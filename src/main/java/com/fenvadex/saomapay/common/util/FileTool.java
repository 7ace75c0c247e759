/*
 * Gives the app-specific external pictures directory, creating it when absent, and reports whether
 * external storage is mounted.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileTool
{
	/**
	 * 应用的图片目录（外部存储中本应用的Pictures目录），不存在时创建
	 */
	public static File getMyImagePath(Context ctx)
	{
		File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean checkSDcard()
	{
		// A read-only mount counts as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
