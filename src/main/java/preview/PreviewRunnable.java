/*
 * A posted task that colours the preview view from the theme as it is when the task runs, not when
 * it was posted.
 */
package preview;

import android.os.Handler;
import android.widget.ImageView;

import app.tasks.DrawableUtils;

import com.vellenix.tv.ConfigActivity;

/**
 * The settings screen's home-style preview (kind 1): paints the preview in the current theme's
 * accent colour. The screen may have no preview view; then nothing happens.
 */
public final class PreviewRunnable implements Runnable {
    public final ConfigActivity activity;
    public final ImageView preview;
    public final Handler handler;
    public final int kind;

    public PreviewRunnable(ConfigActivity activity, ImageView preview, Handler handler, int kind) {
        this.activity = activity;
        this.preview = preview;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A missing view or a closing screen ends the run with no change.
        if (this.preview == null || this.activity.isFinishing()) {
            return;
        }
        // The colour is resolved on each run, so a later run picks up a changed theme.
        this.preview.setBackgroundColor(DrawableUtils.resolveAccent(this.activity));
    }
}
