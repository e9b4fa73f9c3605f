/*
 * A posted runnable that sets the first focus only if the screen is still open and the user has
 * not already moved into the rows.
 */
package tasks;

import android.view.View;

import com.vellenix.tv.SeriesDetailsActivity;

/**
 * First focus on the series details screen, shortly after it opens: unless the season or episode
 * rows already took focus, the selected season button, else the favourite heart.
 */
public final class SeriesDelayedTask implements Runnable {
    public final SeriesDetailsActivity activity;
    public final int kind;

    public SeriesDelayedTask(SeriesDetailsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SeriesDetailsActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        // Focus already inside either row is left alone.
        if (activity.seasonContainer.hasFocus() || activity.episodesContainer.hasFocus()) {
            return;
        }
        View target = activity.selectedSeasonView;
        // When no season button is selected, the heart takes focus.
        if (target == null) {
            target = activity.btnFavHeartSerie;
        }
        target.requestFocus();
    }
}
