/*
 * Runs one timed step of the live player, picked by kind. The speed tick (kind 1) reposts itself
 * on switchHandler every 500 ms, and the guide tick (kind 2) on epgHandler every 15 s. Each loop
 * runs until its callbacks are removed from that handler. Kinds 0 and 1 share updateSpeed, which
 * only writes views that exist.
 */
package app.tasks;

import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.PlayerActivityTv;

/**
 * Timed steps of the full-screen live player. Kind 0: one pass of the speed overlay (bar and
 * speed text), clearing fadePosted; kind 1: the speed tick, every 500 ms while the overlay shows;
 * kind 2: the guide tick, every 15 s, moves the programme bar and reloads the guide when the
 * programme has ended; kind 3: gives the player view the key focus once the switch is queued.
 */
public final class ActivityTask implements Runnable {
    public final PlayerActivityTv activity;
    public final int kind;

    public ActivityTask(PlayerActivityTv activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlayerActivityTv act = this.activity;
        switch (this.kind) {
            case 0:
                act.fadePosted = false;
                updateSpeed(act);
                return;
            case 1:
                if (act.speedOverlay != null && act.speedOverlay.getVisibility() == 0) {
                    updateSpeed(act);
                    // sampleIndex counts the ticks shown. The bar target then grows by a sixth of
                    // the distance left, at least 1, capped at 95: 40 becomes 50, 94 becomes 95,
                    // and 95 stays 95.
                    act.sampleIndex++;
                    // The bar creeps toward 100 while the overlay is up; hiding fills it.
                    act.targetProgress = Math.min(95, act.targetProgress + Math.max(1, (100 - act.targetProgress) / 6));
                }
                // Rescheduled even while the overlay is hidden, so the loop keeps running and
                // resumes updating the next time it shows.
                act.switchHandler.postDelayed(this, 500L);
                return;
            case 2:
                act.updateEpgProgress();
                if (act.epgEndMillis > 0L && System.currentTimeMillis() >= act.epgEndMillis) {
                    // Asked once per programme end; the reply sets the new window.
                    act.epgEndMillis = 0L;
                    act.refreshEpgInfo();
                }
                act.epgHandler.postDelayed(this, 15000L);
                return;
            default:
                if (act.playerView != null) {
                    act.playerView.requestFocus();
                }
        }
    }

    /**
     * Sets the bar to targetProgress and the speed text from formatSpeed at the current elapsed
     * time. Any exception is swallowed, so the caller always reaches its postDelayed and the loop
     * survives.
     */
    private static void updateSpeed(PlayerActivityTv act) {
        try {
            ProgressBar bar = act.switchProgress;
            if (bar != null) {
                bar.setProgress(act.targetProgress);
            }
            TextView speed = act.speedView;
            if (speed != null) {
                speed.setText(PlayerActivityTv.formatSpeed(act, SystemClock.elapsedRealtime()));
            }
        } catch (Exception ignored) {
        }
    }
}
