package app.tasks;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

/**
 * Deferred action chosen by mode: 0 unlocks a Live category and selects it, 1 launches a movie,
 * and any other value finds the next regex match from a position.
 */
public final class BrowseAction extends Lambda implements Function0 {
    public final int mode;
    public final int $pos$1;
    public final String $stream;
    public final Object this$0;

    /**
     * This constructor always builds mode 1, the movie launch.
     */
    public BrowseAction(int i, MoviesActivity moviesActivity, String str) {
        super(0);
        this.mode = 1;
        this.$pos$1 = i;
        this.this$0 = moviesActivity;
        this.$stream = str;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((LiveActivity) this.this$0).adultUnlockedSet.add(this.$stream);
                ((LiveActivity) this.this$0).selectCategory(this.$pos$1);
                return Unit.INSTANCE;
            case 1:
                MoviesActivity moviesActivity = (MoviesActivity) this.this$0;
                int i = this.$pos$1;
                // The index is rechecked when the action runs, because the movie list may have
                // changed since it was created.
                if (i >= 0 && i < moviesActivity.movies.size()) {
                    int i2 = MoviesActivity.INITIAL_INDEX;
                    MoviesActivity moviesActivity2 = (MoviesActivity) this.this$0;
                    moviesActivity2.launchMovie(this.$pos$1, this.$stream);
                }
                return Unit.INSTANCE;
            default:
                // In this branch this$0 must be a Regex. $stream is the input text and
                // $pos$1 the start index.
                return ((Regex) this.this$0).find(this.$stream, this.$pos$1);
        }
    }

    public BrowseAction(Object obj, String str, int i, int i2) {
        super(0);
        this.mode = i2;
        this.this$0 = obj;
        this.$stream = str;
        this.$pos$1 = i;
    }
}
