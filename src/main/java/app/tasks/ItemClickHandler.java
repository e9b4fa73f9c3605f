/*
 * Routes item clicks from the streaming screen's two adapter views to StreamingBrowseActivity,
 * with the action chosen by the kind fixed at construction, so one class serves both lists.
 */
package app.tasks;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.StreamingBrowseActivity;

/**
 * Clicks on the streaming screen: kind 0 (provider list) shows that provider and moves focus to
 * its posters; kind 1 (poster grid) opens the series.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final StreamingBrowseActivity activity;
    public final int kind;

    public ItemClickHandler(StreamingBrowseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Any kind other than 0 takes the poster branch, and the adapter position goes to the
        // activity unchanged.
        if (this.kind == 0) {
            this.activity.selectCategory(position, true);
        } else {
            this.activity.openSeriesDetails(position);
        }
    }
}
