/*
 * Holds the row position captured when it was posted, and on run shows that row's category,
 * passing false to selectCategory, whatever the list's selection is by then.
 */
package app.tasks;

import com.vellenix.tv.KidsContentActivity;

/**
 * The Kids category list has settled on a row: that category is shown.
 */
public final class KidsPositionTask implements Runnable {
    public final KidsContentActivity activity;
    public final int position;
    public final int mode;

    public KidsPositionTask(KidsContentActivity activity, int position, int mode) {
        this.activity = activity;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.activity.selectCategory(this.position, false);
    }
}
