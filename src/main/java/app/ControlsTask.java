/*
 * Runs one step of the series player's controls, picked by kind. Kind 0 posts the playback task on
 * startHandler, and kind 2 only restyles the buttons. Every other kind is the hide check, which
 * reposts itself on hideHandler until controlsHideDeadline has passed, then hides playerBar,
 * clears controlsVisible and gives the player view focus.
 */
package app;

import android.os.SystemClock;
import android.view.View;

import com.vellenix.tv.SeriesPlayerActivity;

import app.tasks.SeriesPlaybackTask;

/**
 * Series player steps. Kind 0: starts the 10 s playback heartbeat (SeriesPlaybackTask mode 0);
 * kind 2: redraws the control highlights; kind 3: hides the control bar once the hold deadline
 * (holdControlsUntil) has passed, or checks again at the deadline.
 */
public final class ControlsTask implements Runnable {
    public final SeriesPlayerActivity activity;
    public final int kind;

    public ControlsTask(SeriesPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SeriesPlayerActivity act = this.activity;
        switch (this.kind) {
            case 0:
                act.startHandler.post(new SeriesPlaybackTask(act, 0));
                return;
            case 2:
                act.refreshButtonStyles();
                return;
            default:
                // Example: with the deadline 3000 ms ahead, this same task is posted again 3000 ms
                // later. If the deadline was pushed back in the meantime, that run waits again
                // instead of hiding.
                long wait = act.controlsHideDeadline - SystemClock.elapsedRealtime();
                if (wait > 0L) {
                    act.hideHandler.postDelayed(this, wait);
                    return;
                }
                if (act.playerBar != null) {
                    act.playerBar.setVisibility(View.GONE);
                }
                act.controlsVisible = false;
                if (act.playerView != null) {
                    act.playerView.requestFocus();
                }
                act.refreshButtonStyles();
        }
    }
}
