/*
 * Handles clicks on MoviesActivity's category list and movie grid, writing the selection state on
 * the activity itself before it hands the loading back to the activity.
 */
package app.tasks;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.MoviesActivity;
import kotlin.collections.CollectionsKt;

/**
 * Clicks on MoviesActivity's lists: mode 0 chooses a category (a blocked one asks for the PIN and
 * then loads), mode 1 opens a movie of the grid.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final MoviesActivity activity;
    public final int mode;

    public ItemClickListener(MoviesActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MoviesActivity act = this.activity;
        if (this.mode != 0) {
            act.selectMovie(position);
            return;
        }
        // getOrNull turns an out-of-range position into null, so such a click is ignored and the
        // selection is left as it was.
        String category = (String) CollectionsKt.getOrNull(act.categories, position);
        if (category == null) {
            return;
        }
        // The highlight moves before any PIN check, so a blocked row is shown selected while the
        // prompt is open.
        act.selectedCategory = position;
        act.categoriasAdapter.notifyDataSetChanged();
        if (act.isCategoryBlocked(category)) {
            act.selectCategory(position, true);
            // Once the PIN is accepted, the MovieCategoryTask (kind 0) built for this category
            // runs.
            act.requestPin(category, new MovieCategoryTask(0, act, category));
            return;
        }
        act.selectCategory(position, true);
    }
}
