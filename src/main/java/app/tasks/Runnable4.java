/*
 * Fills the series-details screen from one metadata match. Each view is updated only when it
 * exists, and metaLoaded is set last, so it turns true only when every step before it finished
 * without throwing.
 */
package app.tasks;

import com.bumptech.glide.Glide;
import com.vellenix.tv.Hosts;
import com.vellenix.tv.SeriesDetailsActivity;

/**
 * Series details: the first TMDB match stops the spinner and fills the synopsis, the rating
 * (TMDB 0..10 shown on the 5-star scale), the original language and the backdrop.
 */
public final class Runnable4 implements Runnable {
    public final SeriesDetailsActivity activity;
    public final String overview;
    public final double rating;
    public final String language;
    public final String backdrop;

    public Runnable4(SeriesDetailsActivity activity, String overview, double rating, String language, String backdrop) {
        this.activity = activity;
        this.overview = overview;
        this.rating = rating;
        this.language = language;
        this.backdrop = backdrop;
    }

    @Override
    public final void run() {
        SeriesDetailsActivity act = this.activity;
        try {
            if (act.loadingMeta != null) {
                act.loadingMeta.setVisibility(android.view.View.GONE);
            }
            if (act.txtSerieOverview != null) {
                act.txtSerieOverview.setText(this.overview);
            }
            // For example, a 0..10 rating of 8.4 becomes 4.2 on the five-star scale.
            act.setRating((float) (this.rating / 2.0));
            if (act.txtAudio != null && !this.language.trim().isEmpty()) {
                // Locale.ROOT makes the upper-casing independent of the device language, so "pt"
                // always shows as "PT".
                act.txtAudio.setText(this.language.toUpperCase(java.util.Locale.ROOT));
            }
            if (act.imgBackdrop != null && !this.backdrop.trim().isEmpty()) {
                // The backdrop path is appended to the image host and a 1280-wide size segment.
                Glide.with(act).load(Hosts.tmdbImages(act) + "/t/p/w1280" + this.backdrop).apply(act.backdropOptions).into(act.imgBackdrop);
            }
            act.metaLoaded = true;
        } catch (Exception ignored) {
        }
    }
}
