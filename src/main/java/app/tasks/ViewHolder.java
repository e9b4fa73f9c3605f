package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one live channel row (ChannelsAdapter), kept in the row's tag.
 */
public final class ViewHolder {
    public final ImageView logo;
    public final TextView title;
    public final TextView epg;
    public final ProgressBar progress;
    public final View card;

    public ViewHolder(ImageView logo, TextView title, TextView epg, ProgressBar progress, View card) {
        this.logo = logo;
        this.title = title;
        this.epg = epg;
        this.progress = progress;
        this.card = card;
    }
}
