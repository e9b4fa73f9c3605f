/*
 * Keeps process-wide poller state in static fields; the class is never instantiated. The
 * single-thread executor runs poll jobs one after another. busy is volatile, so a flag set on one
 * thread is seen on the others. track replaces current with a weak reference, which does not keep
 * a closed activity from being collected.
 */
package app.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shared state of the server-message poller (executor, HTTP client, main-thread handler, busy flag)
 * and the catalogue screen in front (track).
 */
public final class ActivityTracker {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static volatile boolean busy;
    public static volatile WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static void track(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
