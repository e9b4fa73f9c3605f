/*
 * Runs on the series player after the subtitle toggle: focus goes back to the subtitle button and
 * the control highlights are redrawn to match it.
 */
package app.tasks;

import com.vellenix.tv.SeriesPlayerActivity;

/**
 * Series player: after the subtitle toggle, keeps the key focus on the subtitle button and
 * redraws the control highlights.
 */
public final class PlayerUiRunnable implements Runnable {
    public final SeriesPlayerActivity activity;
    public final int kind;

    public PlayerUiRunnable(SeriesPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SeriesPlayerActivity act = this.activity;
        if (act.btnSubtitle != null) {
            act.btnSubtitle.requestFocus();
        }
        // Runs even when btnSubtitle is null, so the highlights are redrawn in every case.
        act.refreshButtonStyles();
    }
}
