/*
 * Loads images from resources or files; convertSmall shrinks a file into a new JPEG. It first
 * reads only the image bounds, picks a power-of-two sample size from them, decodes at that size,
 * and writes the result under the app's picture directory with a random name, so each call makes a
 * new file and leaves the source untouched.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvadex.saomapay.common.exception.UnCatchException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片处理工具类
 */
public class BitmapTool
{
	public static Bitmap resToBitmap(Resources res, int drawableId)
	{
		return BitmapFactory.decodeResource(res, drawableId);
	}

	/**
	 * 压缩图片：按width×height（不分横竖）缩小采样后，以JPEG保存到FileTool.getMyImagePath下
	 * @param srcPath 原图路径
	 * @param flag callers always pass 0; its meaning is not visible in the code, so it is not used
	 * @return 压缩后图片的路径
	 * @throws UnCatchException 读取或保存失败，message可提示给用户
	 */
	public static String convertSmall(Context ctx, String srcPath, int width, int height, int flag) throws UnCatchException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no bitmap is returned and only outWidth and outHeight are
		// filled; an unreadable file leaves them non-positive.
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			throw new UnCatchException("图片读取失败");
		}
		// 长边对长边，短边对短边，取不小于目标尺寸的最大2的幂采样
		int srcLong = Math.max(options.outWidth, options.outHeight);
		int srcShort = Math.min(options.outWidth, options.outHeight);
		int reqLong = Math.max(width, height);
		int reqShort = Math.min(width, height);
		int sampleSize = 1;
		// Example: a 4000×3000 source with a 600×800 request doubles to 2, then 4 (1000×750), and
		// stops before 8 because 4000/8 = 500 is below 800.
		while (srcLong / (sampleSize * 2) >= reqLong && srcShort / (sampleSize * 2) >= reqShort)
		{
			sampleSize *= 2;
		}
		// Must be reset, otherwise the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null)
		{
			throw new UnCatchException("图片读取失败");
		}

		File file = new File(FileTool.getMyImagePath(ctx), "small_" + UUID.randomUUID() + ".jpg");
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new UnCatchException("图片保存失败");
		}
		finally
		{
			// Recycled on success and failure alike, because only the saved file's path is
			// returned.
			bitmap.recycle();
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}
}
