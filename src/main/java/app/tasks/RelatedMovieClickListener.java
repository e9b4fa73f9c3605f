/*
 * Opens a related movie's details screen with its title, url, logo, movie_id and category as
 * extras, then closes the current details screen.
 */
package app.tasks;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.MovieDetailsActivity;

/**
 * Click on a related movie: opens its details in place of the current ones.
 */
public final class RelatedMovieClickListener implements View.OnClickListener {
    public final MovieDetailsActivity activity;
    public final MovieItem2 item;

    public RelatedMovieClickListener(MovieDetailsActivity activity, MovieItem2 item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        MovieDetailsActivity act = this.activity;
        MovieItem2 movie = this.item;
        Intent intent = new Intent(act, MovieDetailsActivity.class);
        // Each null field is sent as "", so the new screen always finds a string under every extra
        // key.
        intent.putExtra("title", movie.title != null ? movie.title : "");
        intent.putExtra("url", movie.url != null ? movie.url : "");
        intent.putExtra("logo", movie.logo != null ? movie.logo : "");
        intent.putExtra("movie_id", movie.movieId != null ? movie.movieId : "");
        intent.putExtra("category", movie.category != null ? movie.category : "");
        act.startActivity(intent);
        // finish() closes the old details screen, so Back skips it and browsing through related
        // movies does not stack screens.
        act.finish();
    }
}
