/*
 * Keeps the ads state in static fields shared by every screen.
 */
package helper;

import android.content.Context;

/**
 * The app-wide ads switch. A screen initialises it with its context and sets whether ads may show
 * there; the login screen turns them off.
 */
public final class AdsHelper {
    public static Context appContext;
    /**
     * Volatile, so a value written on one thread is seen by reads on other threads.
     */
    public static volatile boolean enabled;

    private AdsHelper() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void configure(Context context, boolean showAds) {
        // Only the first call stores a context; later calls just update enabled.
        if (appContext == null) {
            initialize(context);
        }
        enabled = showAds;
    }
}
