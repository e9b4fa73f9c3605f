/*
 * Immutable holder for what the Home screen shows about one catalogue movie. It has a static
 * helper that asks Glide to fetch the movie's two images before they are displayed.
 */
package app.tasks;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Details of a catalogue movie opened from Home (HomeActivity.loadDetails, TaskRunnable kind 1):
 * the title and overview to show, the poster and backdrop, and the catalogue entry that matched
 * the title (null when the catalogue has none).
 */
public final class MovieDetails {
    public final String title;
    public final String overview;
    public final String posterUrl;
    public final String backdropUrl;
    public final MovieItem2 match;

    public MovieDetails(String title, String overview, String posterUrl, String backdropUrl, MovieItem2 match) {
        this.title = title;
        this.overview = overview;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
        this.match = match;
    }

    /**
     * Warms Glide's cache with the backdrop and poster, so the featured area shows them at once.
     * Called off the main thread; a failure only means the images load later.
     */
    public static void preload(Context context, MovieDetails details) {
        // Null or empty URLs are skipped, so a movie without a backdrop still preloads its poster.
        // Glide's preload only queues the download; these calls do not wait for it to finish.
        if (details.backdropUrl != null && !details.backdropUrl.isEmpty()) {
            Glide.with(context).load(details.backdropUrl).preload();
        }
        if (details.posterUrl != null && !details.posterUrl.isEmpty()) {
            Glide.with(context).load(details.posterUrl).preload();
        }
    }
}
