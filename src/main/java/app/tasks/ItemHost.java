/*
 * Pairs the Activity that hosts a games list with a Callback that receives the GameMatch the user
 * picks.
 */
package app.tasks;

import android.app.Activity;

/** A games list's owner: the screen it sits on and what a picked game does. */
public final class ItemHost {
    public final Activity activity;
    public final Callback callback;

    public ItemHost(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public interface Callback {
        void onItemClick(GameMatch match);
    }
}
