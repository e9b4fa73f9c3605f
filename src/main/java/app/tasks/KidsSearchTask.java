/*
 * Holds the query text as it stood when posted and passes exactly that text to applySearch, so the
 * search applied is the text at post time, not at run time.
 */
package app.tasks;

import com.vellenix.tv.KidsContentActivity;

/**
 * The Kids search field has settled: the query is applied to the selected category.
 */
public final class KidsSearchTask implements Runnable {
    public final KidsContentActivity activity;
    public final String query;
    public final int mode;

    public KidsSearchTask(KidsContentActivity activity, String query, int mode) {
        this.activity = activity;
        this.query = query;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.activity.applySearch(this.query);
    }
}
