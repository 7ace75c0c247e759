/*
 * Queries the content resolver for the DATA column of a media Uri and returns the value from the
 * first row.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 资源工具类
 */
public class ResourcesUtils
{
	/**
	 * 通过ContentResolver查询媒体Uri对应的文件路径，查不到时返回null
	 */
	public static String getFilePathByContentResolver(Context ctx, Uri uri)
	{
		String path = null;
		Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				// Throws if the provider has no DATA column; the stored value itself may be null.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
