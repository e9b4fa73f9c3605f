/*
 * Click listener bound to one card index. It calls EpisodeListLoader.playEpisode with the activity
 * and that index, the same path the OK key takes in EpisodeKeyListener.
 */
package app.tasks;

import android.view.View;

import com.vellenix.tv.SeriesDetailsActivity;

/**
 * Click on an episode card: plays the season's playlist from the card's index.
 */
public final class EpisodeClickListener implements View.OnClickListener {
    public final SeriesDetailsActivity activity;
    public final int index;

    public EpisodeClickListener(SeriesDetailsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        EpisodeListLoader.playEpisode(this.activity, this.index);
    }
}
