/*
 * Centres a season or episode button in its horizontal row.
 */
package tasks;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.vellenix.tv.SeriesDetailsActivity;

/**
 * Scrolls a row of the series details screen so the given button sits in the middle: kind 0 the
 * season row, kind 1 the episode row. Posted to the row, so it runs after layout.
 */
public final class ScrollTask implements Runnable {
    public final View view;
    public final SeriesDetailsActivity activity;
    public final int kind;

    public ScrollTask(View view, SeriesDetailsActivity activity, int kind) {
        this.view = view;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        HorizontalScrollView scroll = this.kind == 0 ? this.activity.seasonScroll : this.activity.episodesScroll;
        // A row that has not been set leaves nothing to scroll.
        if (scroll == null) {
            return;
        }
        // A button 200 px wide at left 500 in a 1000 px row gives 500 - (1000 - 200) / 2 = 100;
        // getLeft is measured within the button's parent.
        int target = this.view.getLeft() - (scroll.getWidth() - this.view.getWidth()) / 2;
        // Buttons near the start would need a negative offset, so it is clamped to 0.
        scroll.smoothScrollTo(Math.max(0, target), 0);
    }
}
