/*
 * Bundles what the play lookup needs: the screen that starts the player, its application context
 * for the catalogue lookup, and a main-looper Handler. Because the Handler is bound to the main
 * looper, the constructor may run on any thread.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a movie from a screen: DispatchRunnable kind 5 looks the title up in the catalogue (source)
 * and posts BackgroundTask kind 4 on handler, which starts the player from activity.
 */
public final class MovieLookup {
    public final Activity activity;
    public final Context source;
    public final Handler handler;

    public MovieLookup(Activity activity) {
        this.activity = activity;
        this.source = activity.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
    }
}
