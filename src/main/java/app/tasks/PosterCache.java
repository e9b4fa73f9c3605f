/*
 * Keeps poster and backdrop images as files under the cache directory and starts their downloads.
 * cachePoster checks the request, claims the key in inFlight and hands a kind 2 BackgroundTask to
 * a two-thread pool; fileFor gives the path for a key.
 */
package app.tasks;

import android.content.Context;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;

/** Posters and backdrops kept on disk (cacheDir/posters/<key>.webp); BackgroundTask kind 2 downloads one. */
public final class PosterCache {
    /**
     * Lazy, so the pool and the HTTP client are built only when the first download is asked for.
     */
    public static final Lazy<ExecutorService> instance = LazyKt.lazy(() -> Executors.newFixedThreadPool(2));
    public static final Lazy<OkHttpClient> httpClient = LazyKt.lazy(() -> new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build());
    public static final Set<String> inFlight = ConcurrentHashMap.newKeySet();

    private PosterCache() {
    }

    public static File fileFor(Context context, String key) {
        File dir = new File(context.getCacheDir(), "posters");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Every character other than a letter, digit, dot, underscore or hyphen becomes "_": key
        // "tt 12/3" gives "tt_12_3.webp".
        return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_") + ".webp");
    }

    /** Downloads the image into the cache once; a second request for the same key while one runs is dropped. */
    public static void cachePoster(Context context, String url, String key) {
        if (url == null || url.trim().isEmpty() || key == null || key.trim().isEmpty()) {
            return;
        }
        String lockKey = key.trim();
        // add returns false when the key is already present, so while it stays in inFlight,
        // further requests for it return at once.
        if (!inFlight.add(lockKey)) {
            return;
        }
        instance.getValue().execute(new BackgroundTask(context, lockKey, url.trim(), lockKey, 2));
    }
}
