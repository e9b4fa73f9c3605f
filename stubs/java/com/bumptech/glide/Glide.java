// Stand-in for Glide 4 (com.bumptech.glide.Glide), not the library: the entry point and the shared loader state.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class Glide {
    /** Loads run here, off the UI thread. */
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "glide-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    /** Decoded bitmaps, keyed by model, size, format and transformation. */
    static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 64L * 1024 * 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The request each view shows now; read and written on the main thread only. */
    static final Map<View, Object> VIEW_REQUESTS = new WeakHashMap<>();

    private static OkHttpClient httpClient;

    private static final Glide INSTANCE = new Glide();

    private Glide() {
    }

    public static Glide get(Context context) {
        return INSTANCE;
    }

    /** The stand-in keeps no disk cache: it drops the decoded bitmaps, so every model is fetched again. */
    public void clearDiskCache() {
        // This stub accepts a call from any thread, whereas Glide throws when clearDiskCache runs
        // on the main thread.
        MEMORY_CACHE.evictAll();
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }

    public static RequestManager with(View view) {
        // No lifecycle is tied to the view here, so unlike Glide, requests are not paused or
        // cleared when the view's activity or fragment stops or is destroyed.
        return new RequestManager(view.getContext());
    }

    static synchronized OkHttpClient httpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
