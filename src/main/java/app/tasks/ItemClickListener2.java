/*
 * Sends item clicks from the Series screen's poster grid and category list to SeriesActivity, with
 * kind fixed per list.
 */
package app.tasks;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.SeriesActivity;

/**
 * Clicks on the Series screen. kind 0 (poster grid) opens the series; kind 1 (category list)
 * clears a search and shows the category, and on a locked category that is already shown asks
 * for the PIN.
 */
public final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    public final SeriesActivity activity;
    public final int kind;

    public ItemClickListener2(SeriesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SeriesActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.openSeriesDetails(position);
                return;
            default: {
                // Positions outside categoryNames return before the search is cleared, so a stray
                // click leaves the screen untouched.
                if (position < 0 || position >= activity.categoryNames.size()) {
                    return;
                }
                // The search flag is read before clearSearch runs, so the fact that a search was
                // showing is not lost when the search is cleared.
                boolean searching = activity.activeCategory.startsWith("__BUSCA__");
                activity.clearSearch();
                String category = (String) activity.categoryNames.get(position);
                // A click on the row already selected reloads only if a search was showing; for
                // example, with selectedCategory 2, a click on row 2 and no search reaches only
                // the PIN check, which acts only on a blocked category.
                if (position != activity.selectedCategory || searching) {
                    activity.selectCategory(position);
                } else if (activity.isCategoryBlocked(category)) {
                    activity.promptPin(category, new LockedCategoryTask(activity, 0));
                }
                return;
            }
        }
    }
}
