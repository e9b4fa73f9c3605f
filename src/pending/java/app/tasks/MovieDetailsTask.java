package app.tasks;

import android.content.Intent;

import com.vellenix.tv.MovieDetailsActivity;
import com.vellenix.tv.PlayerActivity;

import java.util.ArrayList;

/**
 * Work for the movie details screen, chosen by kind: 0 re-enables Play, 1 resolves the stream URL
 * in the background, 2 starts the player with it, 3 shows the related movies, 4 loads the extra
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
                // The catalogue's URL for this title wins; the URL the screen was opened with is
                // kept when there is no match.
                try {
                    MovieItem2 match = act.repo.findMovieByTitle(act.title);
                    if (match != null && match.info != null && !b1.q_2.J(match.info)) {
                        act.resolvedUrl = b1.i_2.m0(match.info).toString();
                    }
                } catch (Exception ignored) {
                }
                act.postToUi(new MovieDetailsTask(2, act));
                return;
            }
            case 2: {
                if (b1.q_2.J(act.resolvedUrl)) {
                    act.btnPlay.setEnabled(true);
                    return;
                }
                try {
                    Intent intent = new Intent(act, PlayerActivity.class);
                    intent.putExtra("url", act.resolvedUrl);
                    intent.putExtra("title", act.title);
                    intent.putExtra("logo", act.logoUrl);
                    intent.putExtra("cover", act.logoUrl);
                    act.startActivity(intent);
                } catch (Exception ignored) {
                }
                return;
            }
            case 3:
                new BackgroundTask2(act, 3, this.related).invoke();
                return;
            case 4: {
                String info = "";
                try {
                    info = act.fetchExtraInfo();
                } catch (Exception ignored) {
                }
                act.extraInfo = info;
                act.postToUi(new MovieDetailsTask(5, act));
                return;
            }
            default:
                act.txtExtraInfo.setText(act.extraInfo);
                return;
        }
    }
}
