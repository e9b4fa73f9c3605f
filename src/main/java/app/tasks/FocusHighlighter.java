/*
 * Focus listener for a category label that marks the label selected while it has focus and
 * rebuilds the target view's background. The background stays highlighted while focused or while
 * index equals the owning activity's current category. That keeps the chosen category marked after
 * focus moves away. kind picks how the activity is cast and which field holds the current
 * position: 0 for LiveActivity, 1 for MoviesActivity, and any other value for SeriesActivity.
 */
package app.tasks;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;

public final class FocusHighlighter implements View.OnFocusChangeListener {
    public final TextView label;
    public final View target;
    public final Activity activity;
    public final int index;
    /**
     * Must match the real type of activity, since each case casts it without a check.
     */
    public final int kind;

    public FocusHighlighter(TextView textView, View view, Activity activity, int index, int kind) {
        this.kind = kind;
        this.label = textView;
        this.target = view;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int index = this.index;
        TextView label = this.label;
        View target = this.target;
        Activity activity = this.activity;
        switch (this.kind) {
            case 0: {
                LiveActivity liveActivity = (LiveActivity) activity;
                label.setSelected(hasFocus);
                // E.g. with returnCategoryPos 3, item 3 stays highlighted after losing focus,
                // while item 4 loses its highlight.
                boolean highlighted = hasFocus || index == liveActivity.returnCategoryPos;
                target.setBackground(DrawableUtils.buildBackground(liveActivity, highlighted, 14, 1, 2, DrawableUtils.palette(liveActivity).accentColor, 0.0f, null, null, 448));
                return;
            }
            case 1: {
                MoviesActivity moviesActivity = (MoviesActivity) activity;
                label.setSelected(hasFocus);
                // Uses selectedCategory in place of returnCategoryPos; the buildBackground call is
                // otherwise the same in all three cases.
                boolean highlighted = hasFocus || index == moviesActivity.selectedCategory;
                target.setBackground(DrawableUtils.buildBackground(moviesActivity, highlighted, 14, 1, 2, DrawableUtils.palette(moviesActivity).accentColor, 0.0f, null, null, 448));
                return;
            }
            default: {
                SeriesActivity seriesActivity = (SeriesActivity) activity;
                label.setSelected(hasFocus);
                boolean highlighted = hasFocus || index == seriesActivity.selectedCategory;
                target.setBackground(DrawableUtils.buildBackground(seriesActivity, highlighted, 14, 1, 2, DrawableUtils.palette(seriesActivity).accentColor, 0.0f, null, null, 448));
                return;
            }
        }
    }
}
