/*
 * Each public method resolves one outside host through get, which reads a string preference from
 * the hosts prefs file and falls back to a compiled-in string resource; nothing is cached, so
 * every call rereads the preference and sees an override at once.
 */
package com.vellenix.tv;

import android.content.Context;

/**
 * The outside hosts the app calls, one setting each: a string resource holding the host the code
 * names, which a preference in "hosts" (same key as the resource name) overrides, so that runs and
 * tests point the app at another server.
 */
public final class Hosts {
    public static final String PREFS = "hosts";

    public static String panel(Context context) {
        return get(context, "host_panel", R.string.host_panel);
    }

    public static String tmdb(Context context) {
        return get(context, "host_tmdb", R.string.host_tmdb);
    }

    public static String tmdbImages(Context context) {
        return get(context, "host_tmdb_images", R.string.host_tmdb_images);
    }

    public static String epg(Context context) {
        return get(context, "host_epg", R.string.host_epg);
    }

    public static String sports(Context context) {
        return get(context, "host_sports", R.string.host_sports);
    }

    private static String get(Context context, String key, int resId) {
        // The resource is loaded on every call because it is the default argument, even when the
        // preference exists; a stored empty string is returned as it is, not replaced by the
        // resource.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, context.getString(resId));
    }
}
