package app.tasks;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The warm cache of Home's featured cards (TMDB entries by card key), filled as the cards load and
 * read by the premium home while it is younger than its TTL. Callers lock on INSTANCE.
 */
public final class SplashCache {
    public static final SplashCache INSTANCE = new SplashCache();
    /** Entries older than this are dropped by prefetch (the premium home uses the same 30 minutes). */
    public static final long MAX_AGE_MS = 30L * 60L * 1000L;

    public static final HashMap<String, Object> entries = new HashMap<>();
    public static long timestamp;

    private SplashCache() {
    }

    public final synchronized void store(Context context, Map map) {
        entries.putAll(map);
        timestamp = System.currentTimeMillis();
    }

    /** Readies the cache for the next Home: an expired cache is emptied so that Home fetches afresh. */
    public final synchronized void prefetch(Context context) {
        long age = System.currentTimeMillis() - timestamp;
        if (timestamp <= 0 || age < 0 || age > MAX_AGE_MS) {
            entries.clear();
            timestamp = 0L;
        }
    }
}
