package app.tasks;

import androidx.media3.common.Player;

import com.vellenix.tv.SeriesPlayerActivity;

public final class SeriesPlayerListener implements Player.Listener {

    public final SeriesPlayerActivity activity;

    public SeriesPlayerListener(SeriesPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            // Track selection is applied once the player reports ready, then the button switches
            // to the pause icon.
            activity.applyTrackSelection();
            activity.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        }

        if (state == Player.STATE_ENDED) {
            // The episode is marked finished before playNext, so completion is recorded for the
            // episode that just ended.
            activity.markEpisodeFinished();
            activity.playNext();
        }
    }
}
