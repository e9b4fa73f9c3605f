/*
 * Holds the text captured when it was posted and passes it to searchChannels only while
 * LiveActivity.active is true; when the flag is false, the queued search is dropped.
 */
package app.tasks;

import com.vellenix.tv.LiveActivity;

/**
 * Posted by the Live search box 450 ms after the last change (SearchTextWatcher case 2): searches
 * the channels for the text if it is still the current one.
 */
public final class LiveSearchTask implements Runnable {
    public final LiveActivity activity;
    public final String query;
    public final int kind;

    public LiveSearchTask(LiveActivity activity, String query, int kind) {
        this.activity = activity;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.activity.active) {
            this.activity.searchChannels(this.query);
        }
    }
}
