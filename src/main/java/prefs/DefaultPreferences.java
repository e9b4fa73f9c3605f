/*
 * Writes a single string value into shared preferences.
 */
package prefs;

import android.content.Context;

/** The app's default preferences (the settings' start-tab choice, "inicio"). */
public final class DefaultPreferences {
    private DefaultPreferences() {
    }

    public static void putString(Context context, String key, String value) {
        // The <package>_preferences file is the one PreferenceManager's default preferences use;
        // apply saves it asynchronously.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
