/*
 * Loads images into ImageViews through xUtils BitmapUtils, fades each loaded bitmap in from
 * transparent, and can pass it to a Complete callback. The constructor sets up one BitmapUtils
 * with a white image for loading and failure and with RGB_565 bitmaps. Each display call creates a
 * new CustomBitmapLoadCallBack bound to that call's callback. clearMemoryCache empties this
 * instance's memory cache.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 描述：封装图片加载类,使图片使用XUtils统一进行管理
 */
public class ImageLoader {

	private Context mContext = null;
	private BitmapUtils bitmapUtils;

	/** 初始化BitmapUtil */
	public ImageLoader(Context context) {
		this.mContext = context;
		bitmapUtils = new BitmapUtils(mContext.getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(android.R.color.white);
		bitmapUtils.configDefaultLoadFailedImage(android.R.color.white);
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving memory but dropping
		// transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public BitmapUtils getBitmapUtils() {
		return this.bitmapUtils;
	}

	/** 每张图显示不同图片时的效果 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		// Crossfades from transparent to the bitmap over 500 ms.
		transitionDrawable.startTransition(500);
	}

	/** 自定义显示照片回调接口 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		private Complete callback;

		public CustomBitmapLoadCallBack() {
			super();
		}

		public CustomBitmapLoadCallBack(Complete callback) {
			super();
			this.callback = callback;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// This override shows the bitmap with the fade and then, if a callback was given,
			// passes it the same bitmap.
			fadeInDisplay(container, bitmap);
			// 图片加载完成回调处理
			if (null != callback)
				callback.generateBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// 加载失败时不做处理

		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			// 图片加载过程中

		}

	}

	/**
	 * 显示图片.
	 * 
	 * @param container
	 *            包含图片的ImageView控件
	 * @param path
	 *            加载的资源
	 * 
	 */
	public void display(ImageView container, String path) {
		display(container, path, null);
	}

	/**
	 * 将Bitmap回调生成.
	 * 
	 * @param container
	 *            包含图片的ImageView控件
	 * @param path
	 *            加载的资源
	 * @param callback
	 *            图片加载完成Bitmap生成回调,如不必要则置null
	 * 
	 */
	public void display(ImageView container, String path, Complete callback) {
		// A fresh callback object per call keeps each display's Complete separate from the others.
		bitmapUtils.display(container, path, new CustomBitmapLoadCallBack(
				callback));
	}

	

	/**
	 * 清除所有内存缓存.
	 */
	public void clearMemoryCache() {
		bitmapUtils.clearMemoryCache();
	}

	/**
	 * 作用：将图片加载成功后回调的接口.
	 * <p>
	 * 详细说明：在加载图片成功完成时主动调用接口回调,在callback的方法中处理最终显示图片并执行一些列的图片操作.
	 * <p>
	 * 
	 */
	public interface Complete {
		/**
		 * 功能:图片加载成功完成时回调方法，提供bitmap可做后续处理
		 * <p>
		 * 详细说明：此方法主要定义图片加载完成后的后续操作，可进行图片压缩、存入内存,或者存进本地对此次加载的图片进行持久化
		 * <p>
		 * 
		 * @param bitmap
		 */
		public void generateBitmap(Bitmap bitmap);
	}

}
