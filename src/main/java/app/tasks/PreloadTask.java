/*
 * Prepares a channel URL in the spare player without playing it and records which list index it
 * holds. The sequence number is checked on the calling thread and again on the main thread. Only a
 * run whose number still matches stores the player and index under SharedPlayerManager.lock.
 */
package app.tasks;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Prepares the next channel in a second player without playing it, so a channel switch to it can
 * start at once. A newer preload request (preloadSequence) makes this one stop.
 */
public final class PreloadTask implements Runnable {
    public final int sequence;
    public final Context context;
    public final String url;
    public final int index;

    public PreloadTask(int sequence, Context context, String url, int index) {
        this.sequence = sequence;
        this.context = context;
        this.url = url;
        this.index = index;
    }

    @Override
    public final void run() {
        if (this.sequence != SharedPlayerManager.preloadSequence) {
            return;
        }
        // The player is created and used on the main thread, like the main player.
        SharedPlayerManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because a newer preload may have been requested while this
                // runnable waited in the main queue.
                if (sequence != SharedPlayerManager.preloadSequence) {
                    return;
                }
                try {
                    ExoPlayer player;
                    synchronized (SharedPlayerManager.lock) {
                        player = SharedPlayerManager.preloadPlayer;
                    }
                    if (player == null) {
                        player = SharedPlayerManager.INSTANCE.createPlayer(context.getApplicationContext(), true);
                    }
                    player.setPlayWhenReady(false);
                    // true resets the position to the new item's default instead of keeping the
                    // previous item's position.
                    player.setMediaItem(MediaItem.fromUri(Uri.parse(url)), true);
                    player.prepare();
                    synchronized (SharedPlayerManager.lock) {
                        // Player and index are written together under the lock, so a reader never
                        // pairs one channel's player with another's index.
                        SharedPlayerManager.preloadPlayer = player;
                        SharedPlayerManager.preloadIndex = index;
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
