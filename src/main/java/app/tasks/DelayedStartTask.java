/*
 * Sets the streaming screen's first focus, returning at once when the activity is finishing or
 * initialFocusDone is already true.
 */
package app.tasks;

import com.vellenix.tv.StreamingBrowseActivity;

/**
 * First focus on the streaming screen, once the views are laid out: the poster grid when results
 * are already there, else the provider list on the current provider.
 */
public final class DelayedStartTask implements Runnable {
    public final int kind;
    public final StreamingBrowseActivity activity;

    public DelayedStartTask(int kind, StreamingBrowseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        StreamingBrowseActivity activity = this.activity;
        if (activity.isFinishing() || activity.initialFocusDone) {
            return;
        }
        if (!activity.items.isEmpty()) {
            activity.gridView.requestFocus();
        } else {
            // Selecting categoryIndex before requesting focus makes the focus land on the current
            // provider rather than on the list's first row.
            activity.categoryList.setSelection(activity.categoryIndex);
            activity.categoryList.requestFocus();
        }
    }
}
