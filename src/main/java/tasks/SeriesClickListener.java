/*
 * One listener class serves both buttons; kind is fixed at construction.
 */
package tasks;

import android.view.View;

import com.vellenix.tv.SeriesDetailsActivity;

/**
 * Buttons of the series details screen: kind 0 closes the screen; kind 1 adds the series to the
 * favourites or removes it (keyed by the series name, as the heart reads it) and redraws the heart.
 */
public final class SeriesClickListener implements View.OnClickListener {
    public final SeriesDetailsActivity activity;
    public final int kind;

    public SeriesClickListener(SeriesDetailsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SeriesDetailsActivity activity = this.activity;
        // Kind 0 finishes the screen; every other kind toggles the favourite.
        if (this.kind == 0) {
            activity.finish();
            return;
        }
        try {
            // A repository error is ignored, and the heart is redrawn either way so it matches the
            // stored state.
            activity.repo.toggleFavorite("series", activity.serieName, activity.posterUrl, "", "S\u00e9ries");
        } catch (Exception ignored) {
        }
        activity.updateFavoriteIcon();
    }
}
