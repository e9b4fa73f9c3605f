/*
 * Pairs a TextView with a ProgressBar, so code can hold and update one label and its bar as a
 * single value.
 */
package app.tasks;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A label and its progress bar, updated together.
 */
public final class ProgressTarget {
    public final TextView label;
    public final ProgressBar bar;

    public ProgressTarget(TextView label, ProgressBar bar) {
        this.label = label;
        this.bar = bar;
    }
}
