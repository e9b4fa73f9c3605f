/*
 * A self-rescheduling poll: each run may queue a background category reload and then posts itself
 * again on handlerUpdate. After the first post it repeats until the screen closes.
 */
package startup;

import app.tasks.LoadRunnable;

import com.vellenix.tv.MoviesActivity;

/**
 * Started with the Movies screen on its update handler (kind 2): once a minute the movie
 * categories are read again in the background (LoadRunnable mode 2), so a list updated meanwhile
 * (update button or the automatic update) shows up without leaving the screen.
 */
public final class StartupRunnable implements Runnable {
    /** Time between two checks, in ms. */
    public static final long INTERVAL_MS = 60000L;

    public final int kind;
    public final MoviesActivity activity;

    public StartupRunnable(int kind, MoviesActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MoviesActivity act = this.activity;
        // Returning here without reposting is what ends the loop.
        if (act.isFinishing() || act.isDestroyed()) {
            return;
        }
        if (!act.categories.isEmpty()) {
            try {
                // The current requestCounter value tags the reload. A failing execute is ignored
                // so the poll keeps running.
                act.getExecutor().execute(new LoadRunnable(act, act.requestCounter.get(), 2));
            } catch (Exception ignored) {
            }
        }
        act.handlerUpdate.postDelayed(this, INTERVAL_MS);
    }
}
