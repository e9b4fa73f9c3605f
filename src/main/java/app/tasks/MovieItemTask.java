package app.tasks;

import com.vellenix.tv.MoviesActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Background job for one movie. Mode 0 records it in continue-watching, and any other mode removes
 * it and then refreshes through the main handler.
 */
public final class MovieItemTask implements Runnable {
    public final int mode;
    public final MoviesActivity this$0;
    public final MovieItem2 item;

    public MovieItemTask(MoviesActivity moviesActivity, MovieItem2 movieItem, int i) {
        this.mode = i;
        this.this$0 = moviesActivity;
        this.item = movieItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MovieItem2 movieItem = this.item;
        MoviesActivity moviesActivity = this.this$0;
        switch (this.mode) {
            case 0:
                int i = MoviesActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(movieItem, "$item");
                try {
                    ContentRepository contentRepository = moviesActivity.helper;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    String str = movieItem.id;
                    String str2 = movieItem.name;
                    // Missing name, key and image are stored as empty strings. id is passed on
                    // unchanged.
                    if (str2 == null) {
                        str2 = "";
                    }
                    String str3 = movieItem.key;
                    if (str3 == null) {
                        str3 = "";
                    }
                    String str4 = movieItem.image;
                    contentRepository.saveContinueWatching("movie", str, str2, str3, str4 != null ? str4 : "", 0L);
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                int i2 = MoviesActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(movieItem, "$item");
                try {
                    ContentRepository contentRepository2 = moviesActivity.helper;
                    if (contentRepository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    contentRepository2.deleteContinueWatching("movie", movieItem.key);
                } catch (Exception unused2) {
                }
                // The post runs even when the delete failed, so the refresh always happens on the
                // main thread.
                moviesActivity.mainHandler.post(new DelayedRunnable(moviesActivity, 6));
                return;
        }
    }
}
