/*
 * Runs one continue-watching change for a movie item, picked by mode. Mode 0 records the item
 * under type "movie" with a last argument of 0L. Any other mode deletes the entry by key and then
 * posts DelayedRunnable with mode 6 to the activity's mainHandler. Both modes go through the
 * activity's helper repository and swallow every exception, including the one thrown when that
 * late-initialized field is unset.
 */
package app.tasks;

import com.vellenix.tv.MoviesActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MovieItemTask implements Runnable {
    public final int mode;
    public final MoviesActivity activity;
    public final MovieItem2 item;

    public MovieItemTask(MoviesActivity moviesActivity, MovieItem2 movieItem, int mode) {
        this.mode = mode;
        this.activity = moviesActivity;
        this.item = movieItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MovieItem2 movieItem = this.item;
        MoviesActivity moviesActivity = this.activity;
        switch (this.mode) {
            case 0:
                // These checks throw before any repository call if activity or item is null.
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(movieItem, "$item");
                try {
                    ContentRepository contentRepository = moviesActivity.helper;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    String id = movieItem.id;
                    String name = movieItem.name;
                    // A null name, key or image becomes an empty string. id is passed as it is.
                    if (name == null) {
                        name = "";
                    }
                    String key = movieItem.key;
                    if (key == null) {
                        key = "";
                    }
                    String image = movieItem.image;
                    contentRepository.saveContinueWatching("movie", id, name, key, image != null ? image : "", 0L);
                    return;
                } catch (Exception unused) {
                    // A failed save leaves no trace, and this mode posts nothing either way.
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(movieItem, "$item");
                try {
                    ContentRepository contentRepository = moviesActivity.helper;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    contentRepository.deleteContinueWatching("movie", movieItem.key);
                } catch (Exception ignored) {
                }
                // Runs after the catch, so the post happens whether or not the delete worked.
                moviesActivity.mainHandler.post(new DelayedRunnable(moviesActivity, 6));
                return;
        }
    }
}
