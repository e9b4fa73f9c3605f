/*
 * Reacts to the selected row of a category list changing; any mode except 3 casts the stored
 * Activity to MoviesActivity.
 */
package app.tasks;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;

/**
 * Selection moving on a category list. Mode 1 (MoviesActivity) shows the newly selected category
 * at once; mode 3 (SeriesActivity) waits 180 ms for the selection to settle (SeriesRunnable kind
 * 2).
 */
public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Activity activity;

    public ItemSelectedListener(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (this.mode == 3) {
            SeriesActivity series = (SeriesActivity) this.activity;
            // Records the row, marks it pending and drops earlier posts, so only the last move
            // within 180 ms runs; for example, rows 1, 2 and 3 passed quickly leave a single run
            // for row 3.
            series.pendingPosition = position;
            series.pendingAction = true;
            series.pendingHandler.removeCallbacksAndMessages(null);
            series.pendingHandler.postDelayed(new SeriesRunnable(series, 2), 180L);
            return;
        }
        MoviesActivity act = (MoviesActivity) this.activity;
        // Moving onto the current category does nothing; otherwise the search is cleared and the
        // category is loaded with false, where the click path passes true.
        if (position == act.selectedCategory) {
            return;
        }
        act.selectedCategory = position;
        act.categoriasAdapter.notifyDataSetChanged();
        act.clearSearch();
        act.selectCategory(position, false);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
