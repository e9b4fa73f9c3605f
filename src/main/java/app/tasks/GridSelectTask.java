/*
 * Reads the activity's grid when it runs. If the grid has items, it either focuses the first card
 * or repaints the focus style of the visible children.
 */
package app.tasks;

import android.view.View;
import android.widget.GridView;

import com.vellenix.tv.KidsContentActivity;

/**
 * Focus work on the Kids grid: 0 and 1 move focus into the grid on its first card (from the list
 * or the search field), 2 and 5 highlight the selected card after the grid was refilled (a list
 * from memory or a page of results) without taking focus.
 */
public final class GridSelectTask implements Runnable {
    public final KidsContentActivity activity;
    public final int mode;

    public GridSelectTask(KidsContentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        KidsContentActivity act = this.activity;
        GridView grid = act.grid;
        // An empty grid has nothing to select or style.
        if (grid.getCount() <= 0) {
            return;
        }
        switch (this.mode) {
            case 0:
            case 1: {
                grid.requestFocus();
                grid.setSelection(0);
                View first = grid.getChildAt(0);
                // getChildAt returns null when no child views exist yet, for example before
                // layout, so the styling is skipped then.
                if (first != null) {
                    KidsContentActivity.applyCardFocus(act, first, true);
                }
                return;
            }
            // Every mode other than 0 and 1 lands here.
            default: {
                int selected = grid.getSelectedItemPosition();
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View child = grid.getChildAt(i);
                    // Children are only the visible views, and child i shows position firstVisible
                    // + i. Example: first visible 20, selected 23; only child 3 gets the focused
                    // style, and only while the grid itself has focus.
                    KidsContentActivity.applyCardFocus(act, child, grid.hasFocus() && grid.getFirstVisiblePosition() + i == selected);
                }
                return;
            }
        }
    }
}
