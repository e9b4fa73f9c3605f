/*
 * Warms Glide's caches for a set of image URLs while the splash activity is up. If the activity is
 * active and neither finishing nor destroyed, each URL is preloaded with DiskCacheStrategy.ALL and
 * no animation. Every mode value runs the same preload.
 */
package app.tasks;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellenix.tv.InitialSplashActivity;

import java.util.Collection;
import java.util.LinkedHashSet;
import kotlin.jvm.internal.Intrinsics;

public final class ImagePreloadRunnable implements Runnable {
    public final int mode;
    public final InitialSplashActivity activity;
    public final LinkedHashSet urls;

    public ImagePreloadRunnable(InitialSplashActivity initialSplashActivity, LinkedHashSet urls, int mode) {
        this.mode = mode;
        this.activity = initialSplashActivity;
        this.urls = urls;
    }

    @Override
    public final void run() {
        Collection<String> urls = this.urls;
        InitialSplashActivity initialSplashActivity = this.activity;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                // Liveness is checked once before the loop, not per URL. Any exception from a
                // single request, including from Glide.with, is swallowed and the loop moves on.
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    // A LinkedHashSet keeps insertion order and holds no duplicates, so each URL
                    // is requested once, in the order it was added.
                    for (String url : urls) {
                        try {
                            Glide.with(initialSplashActivity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().preload();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    for (String url : urls) {
                        try {
                            Glide.with(initialSplashActivity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().preload();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }
                return;
        }
    }
}
