/*
 * Stand-in for xUtils 2 (not the real library): display callback of BitmapUtils, called on the main thread.
 * By default it sets the bitmap (or the failed drawable) on an ImageView container.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> {

    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        }
    }

    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        }
    }

    /** 此替身不报告进度，不会调用 */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }
}
