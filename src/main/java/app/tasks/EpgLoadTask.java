/*
 * Runs in three steps: the load, a cache decision under the memoryCache lock, and a post to
 * mainHandler. Views are therefore touched only on the main thread.
 */
package app.tasks;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Loads the programme on air for one channel off the UI thread (ChannelsAdapter.loadNowPlaying),
 * keeps it in the adapter's memory cache and hands it to every row waiting for it (UiUpdateTask
 * kind 3). A refresh of an entry that was still fresh (stale false) that finds nothing keeps the
 * entry shown.
 */
public final class EpgLoadTask implements Runnable {
    public final boolean stale;
    public final ChannelsAdapter adapter;
    public final String key;
    public final String name;
    public final TextView textView;
    public final String tag;
    public final ProgressBar progressBar;

    public EpgLoadTask(boolean stale, ChannelsAdapter adapter, String key, String name, TextView textView, String tag, ProgressBar progressBar) {
        this.stale = stale;
        this.adapter = adapter;
        this.key = key;
        this.name = name;
        this.textView = textView;
        this.tag = tag;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        EpgCache epg;
        try {
            epg = this.adapter.loadNowPlaying(this.name, this.key);
        } catch (Exception e) {
            // A failed load becomes an empty entry stamped with the current time, so it is cached
            // like any other result instead of propagating.
            epg = new EpgCache("", 0L, 0L, System.currentTimeMillis());
        }
        synchronized (this.adapter.memoryCache) {
            EpgCache shown = (EpgCache) this.adapter.memoryCache.get(this.key);
            // Example: stale is false, an entry is cached, and the new title is null, empty or
            // whitespace; the cached entry is kept and shown. In every other case, including a
            // first load with nothing cached, the new entry replaces it.
            if (!this.stale && shown != null && (epg.title == null || epg.title.trim().isEmpty())) {
                epg = shown;
            } else {
                this.adapter.memoryCache.put(this.key, epg);
            }
        }
        // Removing the key serves the current waiters exactly once; later requests start a new
        // list. A key with no waiters gets an empty list.
        List waiting = (List) this.adapter.pendingLoads.remove(this.key);
        if (waiting == null) {
            waiting = Collections.emptyList();
        }
        // The update runs on the main thread with the final entry, whether it is new or kept.
        this.adapter.mainHandler.post(new UiUpdateTask(waiting, this.textView, this.tag, this.adapter, this.progressBar, epg, this.key));
    }
}
