/*
 * Key listener for one episode card that acts only on key-down. Every other key passes through, so
 * normal focus movement works between the first and last cards.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;

import com.vellenix.tv.SeriesDetailsActivity;

/**
 * Remote-control handler for one episode card. OK or Enter plays the episode; Left on the first
 * card and Right on the last one are consumed, so focus stays in the episode row.
 */
public final class EpisodeKeyListener implements View.OnKeyListener {
    public final SeriesDetailsActivity activity;
    public final int index;

    public EpisodeKeyListener(SeriesDetailsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key-up returns false, so each press is handled once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            EpisodeListLoader.playEpisode(this.activity, this.index);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Returning true consumes the key and stops focus leaving to the left of card 0.
            return this.index == 0;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // The last card has index childCount - 1; with 8 cards, index 7 consumes Right. With
            // no container, Right is never consumed.
            return this.activity.episodesContainer != null && this.index >= this.activity.episodesContainer.getChildCount() - 1;
        }
        return false;
    }
}
