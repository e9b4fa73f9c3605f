package app.tasks;

import android.app.Activity;

/**
 * The navigation section a screen belongs to (the football screen is SPORTS); a screen marks its
 * section when it opens. The Premium home's tabs are tasks.HomeTab.
 */
public enum SportCategory {
    SPORTS;

    /** The section of the screen opened last. */
    public static Enum current;

    public static void enter(Activity activity, Enum section) {
        current = section;
    }
}
