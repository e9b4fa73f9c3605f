/*
 * One Runnable type carries several steps of the movie details screen, picked by kind; related is
 * set only by the three-argument constructor. Kind 4 runs off the main thread, stores the fetched
 * text on the activity, then posts kind 5 to the UI. This order means extraInfo is always written
 * before kind 5 reads it.
 */
package app.tasks;

import com.vellenix.tv.MovieDetailsActivity;

import java.util.ArrayList;

/**
 * Work for the movie details screen, chosen by kind: 0 re-enables Play, 1 resolves the stream URL
 * in the background and starts the player with it, 3 shows the related movies, 4 loads the extra
 * info in the background and 5 shows it.
 */
public final class MovieDetailsTask implements Runnable {
    public final int kind;
    public final MovieDetailsActivity activity;
    public final ArrayList related;

    public MovieDetailsTask(int kind, MovieDetailsActivity activity) {
        this.kind = kind;
        this.activity = activity;
        this.related = null;
    }

    public MovieDetailsTask(MovieDetailsActivity activity, int kind, ArrayList related) {
        this.kind = kind;
        this.activity = activity;
        this.related = related;
    }

    @Override
    public final void run() {
        MovieDetailsActivity act = this.activity;
        switch (this.kind) {
            case 0:
                act.btnPlay.setEnabled(true);
                return;
            case 1: {
                // The catalogue's URL for this title wins (DispatchRunnable 5); the URL the screen was
                // opened with is kept when there is no match. BackgroundTask 4 starts the player.
                MovieItem2 item = new MovieItem2(act.title, act.logoUrl, act.resolvedUrl, act.category, act.movieId, 32);
                new DispatchRunnable(new MovieLookup(act), 5, item).run();
                return;
            }
            case 3:
                new BackgroundTask2(act, 3, this.related).invoke();
                return;
            case 4: {
                // Starting from an empty string means a failed fetch shows a blank info line.
                String info = "";
                try {
                    info = act.fetchExtraInfo();
                } catch (Exception ignored) {
                }
                act.extraInfo = info;
                // The view must be touched on the main thread, so the result is handed over
                // through postToUi.
                act.postToUi(new MovieDetailsTask(5, act));
                return;
            }
            default:
                // Kind 5, and any kind not listed above, lands here. It must run on the main
                // thread because it sets a view.
                act.txtExtraInfo.setText(act.extraInfo);
                return;
        }
    }
}
