/*
 * Wraps one deferred action as a no-argument callback, chosen by mode. Mode 0 unlocks a category
 * in a LiveActivity and selects its position. Mode 1 opens a movie in a MoviesActivity, but only
 * while the position is still valid. Any other mode runs Regex.find on category starting at
 * position. The type of target must match the mode, or the cast in invoke() throws
 * ClassCastException.
 */
package app.tasks;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

public final class BrowseAction extends Lambda implements Function0 {
    public final int mode;
    public final int position;
    public final String category;
    public final Object target;

    /**
     * Movie launcher form: mode is always 1 and target is the MoviesActivity.
     */
    public BrowseAction(int position, MoviesActivity moviesActivity, String category) {
        super(0);
        this.mode = 1;
        this.position = position;
        this.target = moviesActivity;
        this.category = category;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            // The category is added to adultUnlockedSet before selectCategory runs, so the set
            // already holds it during that call.
            case 0:
                ((LiveActivity) this.target).adultUnlockedSet.add(this.category);
                ((LiveActivity) this.target).selectCategory(this.position);
                return Unit.INSTANCE;
            case 1:
                MoviesActivity moviesActivity = (MoviesActivity) this.target;
                int position = this.position;
                // Skips the launch when the list has shrunk since this action was built, for
                // example position 5 with only 3 movies left.
                if (position >= 0 && position < moviesActivity.movies.size()) {
                    MoviesActivity launchingActivity = (MoviesActivity) this.target;
                    launchingActivity.launchMovie(this.position, this.category);
                }
                return Unit.INSTANCE;
            default:
                // In this branch target must be a Regex. category is the input text and
                // position the start index.
                return ((Regex) this.target).find(this.category, this.position);
        }
    }

    /**
     * General form, used for mode 0 and the Regex mode. Its argument order differs from the movie
     * constructor, whose mode is always 1.
     */
    public BrowseAction(Object target, String category, int position, int mode) {
        super(0);
        this.mode = mode;
        this.target = target;
        this.category = category;
        this.position = position;
    }
}
