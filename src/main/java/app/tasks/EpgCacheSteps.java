/*
 * Two static helpers run before an EPG re-import. One empties the shared in-memory schedule cache.
 * The other deletes the cached guide file on disk when it is older than a day, or at once when
 * asked.
 */
package app.tasks;

import android.content.Context;

import com.bumptech.glide.CacheFiles;

import java.io.File;

/**
 * The launcher's steps before it re-imports a stale EPG (StartupTask kind 0): the guide schedules
 * kept in memory are dropped, and an EPG cache file that is itself stale is deleted, so the import
 * finds nothing and EPGCacheService downloads the guide anew.
 */
public final class EpgCacheSteps {
    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    private static final long MAX_FILE_AGE_MS = 24 * 60 * 60 * 1000L;

    private EpgCacheSteps() {
    }

    public static void clearSchedules(Context context) {
        LruCache2 cache = EpgSchedules.scheduleCache;
        // Locks on the shared cache object, so the clear does not interleave with other code that
        // also synchronizes on it.
        synchronized (cache) {
            cache.clear();
        }
    }

    /** With all, the file goes whatever its age. */
    public static void removeStaleFile(Context context, boolean all) {
        File file = CacheFiles.epgFile(context);
        // Age is now minus last-modified. A file written 25 hours ago is 90,000,000 ms old, above
        // the limit, so it is deleted; a missing file is left alone.
        if (file.exists() && (all || System.currentTimeMillis() - file.lastModified() > MAX_FILE_AGE_MS)) {
            file.delete();
        }
    }
}
