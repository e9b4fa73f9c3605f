/*
 * Ignores scroll-state changes. On every scroll callback it computes the last visible position and
 * calls the screen's prefetch and paging helpers. The activity is cast by kind, so kind and
 * activity must match.
 */
package app.tasks;

import android.app.Activity;
import android.widget.AbsListView;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.StreamingBrowseActivity;

/**
 * Paging trigger of the poster grids, chosen by kind: 0 Kids, 2 Movies, 3 Series, 4 Streaming. Each
 * screen's adapter prefetches the visible posters and its maybeLoadMore decides, from the last visible cell, whether the next page is due.
 */
public final class GridScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Activity activity;

    public GridScrollListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty or not-yet-laid-out grid reports zero counts; skipping it avoids a last index
        // of -1.
        if (visibleItemCount <= 0 || totalItemCount <= 0) {
            return;
        }
        // Example: first visible 12 with 6 visible gives a last visible position of 17.
        int lastVisible = firstVisibleItem + visibleItemCount - 1;
        switch (this.kind) {
            case 0: {
                KidsContentActivity kids = (KidsContentActivity) this.activity;
                kids.adapter.preloadImages(firstVisibleItem, lastVisible);
                KidsContentActivity.maybeLoadMore(kids, lastVisible);
                return;
            }
            case 2:
                // Movies only checks paging here; no prefetch call is made.
                MoviesActivity.maybeLoadMore((MoviesActivity) this.activity, lastVisible);
                return;
            case 3: {
                SeriesActivity series = (SeriesActivity) this.activity;
                series.seriesAdapter.prefetchRange(firstVisibleItem, lastVisible);
                SeriesActivity.maybeLoadMore(series, lastVisible);
                return;
            }
            // Any kind other than 0, 2 and 3, including 1, takes this branch and casts to
            // StreamingBrowseActivity.
            default: {
                StreamingBrowseActivity streaming = (StreamingBrowseActivity) this.activity;
                streaming.adapter.prefetchRange(firstVisibleItem, lastVisible);
                StreamingBrowseActivity.maybeLoadMore(streaming, lastVisible);
                return;
            }
        }
    }
}
