/*
 * Kotlin Function0 given to the PIN prompt as its success action; invoke reloads whatever
 * selectedCategory holds when it runs, not a category captured at creation, and returns Unit as
 * Function0 requires.
 */
package app.tasks;

import com.vellenix.tv.SeriesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs after the PIN unlocked a category of the Series screen: the selected category is loaded
 * again, now unlocked.
 */
public final class LockedCategoryTask implements Function0 {
    public final SeriesActivity activity;
    public final int kind;

    public LockedCategoryTask(SeriesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.activity.selectCategory(this.activity.selectedCategory);
        return Unit.INSTANCE;
    }
}
