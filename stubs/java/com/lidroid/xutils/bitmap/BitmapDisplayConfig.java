/*
 * Stand-in for xUtils 2 (not the real library): drawables and bitmap format BitmapUtils uses when displaying.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

    /** 加载中显示，null 时不改 */
    public Drawable loadingDrawable;
    /** 加载失败时交给 onLoadFailed */
    public Drawable loadFailedDrawable;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
