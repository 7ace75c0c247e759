/*
 * Stand-in for xUtils 2 (not the real library): loads an http(s) URL or a local file path with BitmapFactory on a
 * small shared thread pool and hands the result to the callback on the main thread. Small in-memory cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "BitmapUtils");
        thread.setDaemon(true);
        return thread;
    });

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    /** 控件当前要显示的地址（控件被列表复用时丢弃旧结果），只在主线程访问 */
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    /** 暂停期间积压的任务，只在主线程访问 */
    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private boolean paused;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void configDefaultLoadingImage(int resId) {
        defaultConfig.loadingDrawable = context.getResources().getDrawable(resId);
    }

    @SuppressWarnings("deprecation")
    public void configDefaultLoadFailedImage(int resId) {
        defaultConfig.loadFailedDrawable = context.getResources().getDrawable(resId);
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.bitmapConfig = config;
    }

    public void clearMemoryCache() {
        CACHE.evictAll();
    }

    /** 须在主线程调用 */
    public <T extends View> void display(final T container, final String uri, DefaultBitmapLoadCallBack<T> callBack) {
        final DefaultBitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
        final BitmapDisplayConfig config = defaultConfig;
        pending.put(container, uri);
        if (TextUtils.isEmpty(uri)) {
            cb.onLoadFailed(container, uri, config.loadFailedDrawable);
            return;
        }
        // Only the in-memory cache is checked before loading; xUtils 2 also keeps a disk cache
        // that it looks in before downloading, which this stub lacks.
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (config.loadingDrawable != null && container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(config.loadingDrawable);
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable task = () -> {
            final Bitmap bitmap = load(uri, config.bitmapConfig);
            mainHandler.post(() -> {
                if (bitmap != null) {
                    CACHE.put(uri, bitmap);
                }
                if (!uri.equals(pending.get(container))) {
                    return;
                }
                pending.remove(container);
                if (bitmap != null) {
                    cb.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                } else {
                    cb.onLoadFailed(container, uri, config.loadFailedDrawable);
                }
            });
        };
        if (paused) {
            waiting.add(task);
        } else {
            EXECUTOR.execute(task);
        }
    }

    /** 须在主线程调用 */
    public void pauseTasks() {
        paused = true;
    }

    /** 须在主线程调用 */
    public void resumeTasks() {
        paused = false;
        for (Runnable task : waiting) {
            EXECUTOR.execute(task);
        }
        waiting.clear();
    }

    /** 在后台线程解码，失败返回 null */
    private static Bitmap load(String uri, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    conn.disconnect();
                }
            }
            // 文件不存在时直接失败（Robolectric 的 BitmapFactory 对不存在的路径也会给出位图）
            return new File(uri).isFile() ? BitmapFactory.decodeFile(uri, options) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
