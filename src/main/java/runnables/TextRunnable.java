/*
 * Posted to refresh the Series screen's status line through the static
 * SeriesActivity.updateStatusText.
 */
package runnables;

import android.widget.TextView;
import com.vellenix.tv.SeriesActivity;

/** Posted status-text refresh: kind 3 the Series catalogue's "Carregando... / Mostrando x de y" line. */
public final class TextRunnable implements Runnable {
    private final TextView status;
    private final int kind;
    private final SeriesActivity activity;

    public TextRunnable(TextView status, int kind, SeriesActivity activity) {
        this.status = status;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A finishing screen is skipped, so a run posted just before closing does nothing.
        if (activity.isFinishing()) return;
        SeriesActivity.updateStatusText(activity);
    }
}
