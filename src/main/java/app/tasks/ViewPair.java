package app.tasks;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A row's programme label and progress bar waiting for one channel's now-playing load
 * (ChannelsAdapter.pendingLoads; UiUpdateTask kind 3 rebinds them). The bar may be null.
 */
public final class ViewPair {
    public final TextView label;
    public final ProgressBar progress;

    public ViewPair(TextView label, ProgressBar progress) {
        this.label = label;
        this.progress = progress;
    }
}
