/*
 * Binds one recommendation card to its screen and item, so a click on that card hands exactly this
 * item to HomeActivity.openRecommended.
 */
package app.tasks;

import android.view.View;

import com.vellenix.tv.HomeActivity;

/**
 * Click on a Home recommendation card (kind 4): opens the recommended title through
 * HomeActivity.openRecommended.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeActivity activity;
    public final RecommendedItem item;

    public HomeClickListener(HomeActivity activity, int kind, RecommendedItem item) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not consulted; the item fixed at construction decides what opens, so
        // each card needs its own listener.
        activity.openRecommended(item);
    }
}
