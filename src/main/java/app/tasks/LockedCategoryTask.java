package app.tasks;

import com.vellenix.tv.SeriesActivity;

import functions.Callable;
import kotlin.Unit;

/**
 * Runs after the PIN unlocked a category of the Series screen: the selected category is loaded
 * again, now unlocked.
 */
public final class LockedCategoryTask implements Callable {
    public final SeriesActivity activity;
    public final int kind;

    public LockedCategoryTask(SeriesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        this.activity.selectCategory(this.activity.selectedCategory);
        return Unit.INSTANCE;
    }
}
