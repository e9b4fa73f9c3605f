/*
 * Click handler for the movie details screen. One class serves three buttons, and the kind chosen
 * at construction picks the action. Kind 0 plays the movie: it starts the player screen with the
 * prewarmed flag when the resolved URL already matches; otherwise it disables the play button,
 * posts a delayed main-thread task and submits a background task, both built on the same activity.
 * Kind 1 opens the live screen. Any other kind looks the movie up by title, toggles it as a
 * favourite and then refreshes the favourite display.
 */
package app.tasks;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MovieDetailsActivity;
import com.vellenix.tv.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MovieActionListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 play, 1 open the live screen, any other value toggle
     * favourite.
     */
    public final int kind;
    public final MovieDetailsActivity activity;

    public MovieActionListener(int kind, MovieDetailsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (kind) {
            case 0:
                MovieDetailsActivity movieDetailsActivity = activity;
                Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
                String resolvedUrl = movieDetailsActivity.resolvedUrl;
                // The prewarmed player is reused only when the resolved URL equals
                // PlayerManager.currentUrl and neither is blank. Otherwise the URL is
                // resolved again.
                if (!StringsKt.isBlank(resolvedUrl) && !StringsKt.isBlank(PlayerManager.currentUrl) && Intrinsics.areEqual(PlayerManager.currentUrl, resolvedUrl)) {
                    // Failures to start the player are swallowed, so a click that cannot open it
                    // does nothing visible.
                    try {
                        Intent data = new Intent(movieDetailsActivity, (Class<?>) PlayerActivity.class).putExtra("url", resolvedUrl).putExtra("title", movieDetailsActivity.title).putExtra("logo", movieDetailsActivity.logoUrl);
                        movieDetailsActivity.startActivity(data.putExtra("use_prewarmed_player", true));
                    } catch (Exception unused) {
                    }
                } else {
                    // btnPlay is a late-initialised field; reading it before it is set throws
                    // instead of returning null.
                    View playButton = movieDetailsActivity.btnPlay;
                    if (playButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                        throw null;
                    }
                    // Disabled so the button takes no further clicks until something enables it
                    // again.
                    playButton.setEnabled(false);
                    // Both tasks wrap the same activity. Kind 0 runs on the main thread after 1000
                    // ms; kind 1 runs on the executor's thread straight away.
                    movieDetailsActivity.mainHandler.postDelayed(new MovieDetailsTask(0, movieDetailsActivity), 1000L);
                    movieDetailsActivity.executor.execute(new MovieDetailsTask(1, movieDetailsActivity));
                }
                break;
            case 1:
                MovieDetailsActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.startActivity(new Intent(activity, LiveActivity.class));
                } catch (Exception unused2) {
                }
                break;
            default:
                MovieDetailsActivity detailsActivity = this.activity;
                Intrinsics.checkNotNullParameter(detailsActivity, "this$0");
                // Stays null when the lookup throws or finds nothing; then nothing is toggled and
                // the favourite state is not refreshed.
                MovieItem2 movieItem = null;
                try {
                    ContentRepository contentRepository = detailsActivity.repo;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    movieItem = contentRepository.findMovieByTitle(detailsActivity.title);
                } catch (Exception unused3) {
                }
                if (movieItem != null) {
                    try {
                        ContentRepository repository = detailsActivity.repo;
                        if (repository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // Toggled under type movie using the found item's own title, url, logo and
                        // group, not the activity's fields.
                        repository.toggleFavorite("movie", movieItem.title, movieItem.url, movieItem.logo, movieItem.group);
                    } catch (Exception unused4) {
                    }
                    // Runs even when the toggle threw, because that exception is swallowed just
                    // above.
                    detailsActivity.refreshFavoriteState();
                }
                break;
        }
    }
}
