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
            // Track selection is applied once the player reports ready, then the button shows
            // pause while playback goes on and play while it is paused.
            activity.applyTrackSelection();
            activity.btnPlayPause.setImageResource(activity.player.getPlayWhenReady() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }

        if (state == Player.STATE_ENDED) {
            // The episode is marked finished before playNext, so completion is recorded for the
            // episode that just ended.
            activity.markEpisodeFinished();
            activity.playNext();
        }
    }
}
