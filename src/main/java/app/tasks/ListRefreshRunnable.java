/*
 * Asks the series screen's category adapter to redraw, so the list shows data changed since it was
 * last drawn.
 */
package app.tasks;

import com.vellenix.tv.SeriesActivity;

/**
 * Posted on the series screen's hintHandler after a category count was stored (UiTask default
 * branch): redraws the category list so the new count shows.
 */
public final class ListRefreshRunnable implements Runnable {
    public final int kind;
    public final SeriesActivity activity;

    public ListRefreshRunnable(SeriesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityListAdapter adapter = activity.categoryAdapter;
        // A null categoryAdapter makes the run change nothing, so a post that arrives before an
        // adapter is set does not fail.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
