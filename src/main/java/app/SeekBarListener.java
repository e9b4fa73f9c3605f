/*
 * Links the seek bar to the series player. A user drag keeps the controls shown through
 * showControls(false). Starting a touch sets isPaused; releasing clears it and seeks to the same
 * fraction of the episode's duration.
 */
package app;

import android.widget.SeekBar;

import androidx.media3.common.Player;

import com.vellenix.tv.SeriesPlayerActivity;

/**
 * Seek bar of the series player (0..100 % of the episode). While the user drags it, isPaused keeps
 * the progress loop from moving it; on release the player seeks to the chosen point.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SeriesPlayerActivity activity;
    public final int kind;

    public SeekBarListener(SeriesPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.activity.showControls(false);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.isPaused = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        SeriesPlayerActivity act = this.activity;
        act.isPaused = false;
        Player player = act.player;
        if (player == null) {
            return;
        }
        // The target is duration × progress / max: a 1,800,000 ms episode at progress 25 of 100
        // seeks to 450,000 ms. Math.max keeps a max of 0 from dividing by zero, and an unknown or
        // zero duration skips the seek.
        long duration = player.getDuration();
        if (duration > 0L) {
            player.seekTo(duration * seekBar.getProgress() / Math.max(1, seekBar.getMax()));
        }
    }
}
