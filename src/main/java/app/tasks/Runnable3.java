/*
 * Hides the series-details metadata spinner when the lookup ends without a result. A missing
 * spinner view is skipped, and nothing else on the screen changes.
 */
package app.tasks;

import com.vellenix.tv.SeriesDetailsActivity;

/**
 * Series details, kind 1: the TMDB lookup failed or found nothing: the metadata spinner stops.
 */
public final class Runnable3 implements Runnable {
    public final SeriesDetailsActivity activity;
    public final int kind;

    public Runnable3(SeriesDetailsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.activity.loadingMeta != null) {
            this.activity.loadingMeta.setVisibility(android.view.View.GONE);
        }
    }
}
