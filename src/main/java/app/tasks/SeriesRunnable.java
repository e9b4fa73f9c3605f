/*
 * Runs after the Series grid has laid out. Kind 2 applies the waiting category choice. Every other
 * kind asks the poster adapter to fetch what is now visible, and kind 1 first scrolls back to the
 * top.
 */
package app.tasks;

import android.widget.GridView;

import com.vellenix.tv.SeriesActivity;

/**
 * Deferred work on the Series screen, posted so it runs after the grid's layout. kind 1 follows a
 * new category page (back to the first poster), kind 4 a search page; both then fetch the posters
 * now visible. kind 2 applies a list selection that waited in pendingPosition.
 */
public final class SeriesRunnable implements Runnable {
    public final SeriesActivity activity;
    public final int kind;

    public SeriesRunnable(SeriesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SeriesActivity activity = this.activity;
        switch (this.kind) {
            case 2: {
                int position = activity.pendingPosition;
                // Cleared before selecting, so the same waiting choice is not applied twice; -1
                // means nothing is waiting.
                activity.pendingPosition = -1;
                activity.pendingAction = false;
                // Selecting the category already shown is skipped, which avoids reloading the same
                // page.
                if (position >= 0 && position != activity.selectedCategory) {
                    activity.selectCategory(position);
                }
                return;
            }
            default: {
                GridView grid = activity.gridSeries;
                PosterAdapter adapter = activity.seriesAdapter;
                if (grid == null || adapter == null) {
                    return;
                }
                if (this.kind == 1) {
                    grid.setSelection(0);
                }
                // Uses the grid's current first and last visible positions, for example 0 to 11
                // after a reset to the top.
                adapter.prefetchRange(grid.getFirstVisiblePosition(), grid.getLastVisiblePosition());
                return;
            }
        }
    }
}
