/*
 * Runnable that applies one of two deferred refreshes to a PosterAdapter, chosen by mode: 0
 * notifies a full data change, and any other value refreshes the leading items.
 */
package app.tasks;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Deferred refresh work for a {@link PosterAdapter}.
 */
public final class DeferredUpdate implements Runnable {
    public final int mode;
    public final PosterAdapter adapter;

    public DeferredUpdate(PosterAdapter posterAdapter, int mode) {
        this.mode = mode;
        this.adapter = posterAdapter;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                PosterAdapter adapter = this.adapter;
                Activity activity = adapter.activity;
                // Cleared before notifying, even when the activity is finishing or destroyed, so a
                // later change can schedule a fresh notification.
                adapter.notifyPending = false;
                try {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {}
                break;
            }
            default: {
                PosterAdapter adapter = this.adapter;
                ArrayList items = adapter.items;
                if (!items.isEmpty() && adapter.refreshState != 0) {
                    // Reset before refreshing so this work runs once per nonzero state. With ten
                    // items, items 0 to 5 are refreshed; with three items, only 0 to 2.
                    adapter.refreshState = 0;
                    // refresh at most the first six items
                    int count = Math.min(items.size(), 6);
                    for (int i = 0; i < count; i++) {
                        adapter.refreshItem(i);
                    }
                }
                break;
            }
        }
    }
}
