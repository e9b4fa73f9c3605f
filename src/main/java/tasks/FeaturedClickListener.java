/*
 * Runs the catalogue search on the activity's executor and hands the result, which may be null,
 * back to the main thread through mainHandler as a UiTask.
 */
package tasks;

import android.view.View;

import app.tasks.MovieItem2;
import app.tasks.SeriesItem2;
import app.tasks.TmdbEntry;
import app.tasks.UiTask;

import com.vellenix.tv.Premium4UnifiedActivity;

import java.util.List;

/**
 * A Premium home card (kind 2): looks its TMDB title up in the local catalogue off the main thread,
 * trying each search term of buildSearchTerms, and opens the series (UiTask 21) or movie
 * (UiTask 22) it finds; not found, those tasks say so.
 */
public final class FeaturedClickListener implements View.OnClickListener {
    public final View card;
    public final Premium4UnifiedActivity activity;
    public final TmdbEntry entry;
    public final int kind;

    public FeaturedClickListener(View card, Premium4UnifiedActivity activity, TmdbEntry entry, int kind) {
        this.card = card;
        this.activity = activity;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        final Premium4UnifiedActivity activity = this.activity;
        final TmdbEntry entry = this.entry;
        activity.executor.execute(() -> {
            // Only a mediaType of exactly "tv" searches series; any other value, null included,
            // searches movies.
            boolean series = "tv".equals(entry.mediaType);
            Object found = null;
            try {
                for (String term : Premium4UnifiedActivity.buildSearchTerms(entry.title)) {
                    if (series) {
                        // Page 0 with size 1 keeps only the first hit.
                        List<SeriesItem2> hits = activity.repo.searchSeriesPaged(0, 1, term);
                        found = hits.isEmpty() ? null : hits.get(0);
                    } else {
                        MovieItem2 movie = activity.repo.findMovieByTitle(term);
                        found = movie;
                    }
                    // Terms are tried in order, and the first one with a hit wins.
                    if (found != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Any query error counts as not found, so a UiTask is still posted.
                found = null;
            }
            // Kind 21 is used for a series search and 22 for a movie search, and the task is
            // posted whatever the outcome.
            activity.mainHandler.post(new UiTask(found, series ? 21 : 22, activity));
        });
    }
}
