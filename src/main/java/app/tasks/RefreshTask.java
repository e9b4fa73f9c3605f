/*
 * Updates the full-screen player's channel card on every run, and reloads its guide only when
 * SharedPlayerManager.currentTitle differs from the title seen last time.
 */
package app.tasks;

import android.app.Activity;

import com.vellenix.tv.PlayerActivityTv;

/**
 * Pushes the shared player's current channel into the attached full-screen player: the channel
 * card, and the now/next guide when the channel changed since the last refresh.
 */
public final class RefreshTask implements Runnable {
    /**
     * Kept across runs, so the comparison only works while the same instance is run again.
     * Starting from "", a title "A" refreshes the guide once, and later runs with "A" only update
     * the card.
     */
    public String lastTitle = "";

    @Override
    public final void run() {
        Activity activity = SharedPlayerManager.activity;
        if (!(activity instanceof PlayerActivityTv)) {
            return;
        }
        PlayerActivityTv playerActivity = (PlayerActivityTv) activity;
        try {
            playerActivity.updateChannelInfo();
            String title = SharedPlayerManager.currentTitle;
            if (!title.equals(this.lastTitle)) {
                this.lastTitle = title;
                playerActivity.refreshEpgInfo();
            }
        } catch (Exception ignored) {
        }
    }
}
