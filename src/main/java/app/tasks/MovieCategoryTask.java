/*
 * Deferred call that runs MoviesActivity.search with the stored query when invoked. kind picks a
 * switch branch, but every branch makes the same search call and returns the same coroutine
 * marker, so the outcome does not depend on kind.
 */
package app.tasks;

import com.vellenix.tv.MoviesActivity;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MovieCategoryTask extends Lambda implements Function0 {

    public final int kind;

    public final MoviesActivity activity;

    public final String query;

    public MovieCategoryTask(int kind, MoviesActivity activity, String query) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final Object invoke() {
        MoviesActivity moviesActivity = this.activity;
        String query = this.query;
        // Any kind other than 0 and 1 takes the default branch, so every int value is accepted.
        switch (this.kind) {
            case 0: {
                moviesActivity.search(query);
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
            case 1: {
                moviesActivity.search(query);
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
            default: {
                moviesActivity.search(query);
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
        }
    }
}
