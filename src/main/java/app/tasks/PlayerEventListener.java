/*
 * Clears PlayerManager.active when the player it was built for becomes ready or reports an error.
 * Events from any player other than the one PlayerManager holds now are ignored.
 */
package app.tasks;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerEventListener implements Player.Listener {

    public final ExoPlayer player;

    public PlayerEventListener(ExoPlayer player) {
        this.player = player;
    }

    /* Events of a player that is no longer the managed one are ignored */
    @Override
    public void onPlaybackStateChanged(int state) {
        if (PlayerManager.player != player) return;
        // Other states, such as buffering or ended, leave the flag as it is.
        if (state == Player.STATE_READY) PlayerManager.active = false;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (PlayerManager.player != player) return;
        PlayerManager.active = false;
    }
}
