// Adapter: helpers.WindowInsetsHelper is the platform's Window.setDecorFitsSystemWindows and WindowInsetsController.setSystemBarsBehavior (R8 API-30 outlines), under the name the decompiled callers use.
package helpers;

import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static void configureWindow(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void configureController(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
