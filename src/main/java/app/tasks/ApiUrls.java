/*
 * Builds panel and Xtream addresses, tracks the Home theme and keeps a list of recordings, with
 * all state in static fields guarded by the class lock or the single instance. attach, or failing
 * that context(), supplies the context. apiBase recomputes baseUrl from Hosts.panel on every call.
 * Theme setters write through applyTheme to home_cache, and each recording change loads the JSON
 * list, edits it and stores it whole.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellenix.tv.Hosts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The panel API's addresses (base from Hosts.panel, so runs and tests can point it elsewhere), the
 * Home theme store (API theme, manual theme, current theme in prefs home_cache), the last fetched
 * details, and the stored list of recordings saved to Google Drive (prefs recording_store). All state is
 * static, so ApiUrls.instance, themeManager, current and CacheStore.INSTANCE act as one object.
 */
public class ApiUrls {
    /**
     * The three names are one object, so the synchronized instance methods all share one lock
     * whichever alias is used.
     */
    public static final ApiUrls instance = new ApiUrls();
    public static final ApiUrls themeManager = instance;
    public static final ApiUrls current = instance;

    /** The panel's site root (the API lives under baseUrl + "/api/"); refreshed whenever an address is built. */
    public static String baseUrl = "";
    public static volatile boolean loading;
    public static volatile Object lastDetails;
    public static volatile boolean lowMemoryMode;
    public static volatile boolean initialized;

    private static Context appContext;
    private static String apiTheme = "premium_2";
    private static String manualTheme = "premium_2";
    private static String themeMode = "auto";
    private static String theme = "premium_2";

    /** Remembers the application context; every app class that opens a database or the session calls it. */
    public static synchronized void attach(Context context) {
        // Only the first non-null context is kept, and its application context is preferred so no
        // activity is held. Later calls only refresh baseUrl.
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
        try {
            apiBase();
        } catch (Exception ignored) {
        }
    }

    static {
        // Runs at class load, so baseUrl is filled before first use when a context is already
        // reachable; any failure leaves its initial value.
        try {
            apiBase();
        } catch (Exception ignored) {
        }
    }

    static synchronized Context context() {
        // If attach was never called, the current Application is fetched through ActivityThread by
        // reflection; any failure leaves the context null.
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }

    /** The panel API base, ending in "/api/". */
    public static String apiBase() {
        Context context = context();
        String base = context == null ? "" : Hosts.panel(context);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        String root = base.endsWith("/api/") ? base.substring(0, base.length() - 5) : base.substring(0, base.length() - 1);
        baseUrl = root;
        return base;
    }

    public static String endpoint(String name) {
        return apiBase() + name;
    }

    public static String buildUrl(String name) {
        return endpoint(name);
    }

    /** An Xtream player_api.php address on a DNS of the IPTV service, with the parameters encoded. */
    public static String buildUrl(String dns, Map params) {
        StringBuilder url = new StringBuilder(dns == null ? "" : dns.trim());
        while (url.length() > 0 && url.charAt(url.length() - 1) == '/') {
            url.setLength(url.length() - 1);
        }
        url.append("/player_api.php");
        char sep = '?';
        try {
            for (Object rawEntry : params.entrySet()) {
                Map.Entry entry = (Map.Entry) rawEntry;
                url.append(sep).append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
                sep = '&';
            }
        } catch (java.io.UnsupportedEncodingException impossible) {
            // Every Java platform must support UTF-8, so this exception is not expected; if it
            // occurs, it is rethrown unchecked.
            throw new IllegalStateException(impossible);
        }
        return url.toString();
    }

    // ------------------------------------------------------------------ details of the item being opened

    public static void cacheResult(Object details) {
        lastDetails = details;
    }

    public final void finishLoading() {
        synchronized (this) {
            loading = false;
        }
    }

    // ------------------------------------------------------------------ caches

    public final void initialize() {
        initialized = true;
    }

    public final void enableLowMemoryMode() {
        lowMemoryMode = true;
    }

    // ------------------------------------------------------------------ Home theme

    private static SharedPreferences homeCache() {
        Context context = context();
        return context == null ? null : context.getSharedPreferences("home_cache", Context.MODE_PRIVATE);
    }

    /** Reads the stored theme choice (home_cache: theme_mode, theme_manual, theme_api). */
    public final synchronized void load() {
        SharedPreferences prefs = homeCache();
        if (prefs == null) {
            return;
        }
        themeMode = prefs.getString("theme_mode", "auto");
        manualTheme = prefs.getString("theme_manual", "premium_2");
        apiTheme = prefs.getString("theme_api", "premium_2");
        // The mode decides which stored name becomes current: "manual" takes theme_manual, and any
        // other mode takes theme_api.
        theme = "manual".equals(themeMode) ? manualTheme : apiTheme;
    }

    public final synchronized void setApiTheme(String name) {
        apiTheme = name;
        // A panel theme is always remembered, but it becomes current only while no theme has been
        // chosen manually.
        if (!"manual".equals(themeMode)) {
            applyTheme(name);
        }
    }

    public final synchronized void setManualTheme(String name) {
        manualTheme = name;
        // A manual choice switches the mode, so later setApiTheme calls stop changing the current
        // theme.
        themeMode = "manual";
        applyTheme(name);
    }

    public final void setTheme(String name) {
        setApiTheme(name);
    }

    /** Makes the theme current and stores it as home_cache "theme". */
    public final synchronized void applyTheme(String name) {
        theme = name;
        SharedPreferences prefs = homeCache();
        if (prefs != null) {
            prefs.edit().putString("theme", name).apply();
        }
    }

    public final synchronized String getTheme() {
        return theme;
    }

    // ------------------------------------------------------------------ recordings saved to Google Drive

    private static SharedPreferences recordings(Context context) {
        return context.getSharedPreferences("recording_store", Context.MODE_PRIVATE);
    }

    /**
     * The synchronized static methods share the class lock, so the load, edit and store steps in
     * saveRecording cannot interleave with another change; the nested load call re-enters that
     * lock.
     */
    public static synchronized List<RecordingEntry> loadDriveRecordings(Context context) {
        ArrayList<RecordingEntry> out = new ArrayList<>();
        try {
            // The list is kept as one JSON array string under "drive", and a missing key reads as
            // an empty array. Missing fields come back as "" or 0 from optString and optLong, so
            // ids and uris are never null. If parsing fails, the entries read before the failure
            // are still returned.
            JSONArray arr = new JSONArray(recordings(context).getString("drive", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                out.add(new RecordingEntry(item.optString("recordingId"), item.optString("channelName"), item.optString("fileName"), item.optString("uri"),
                        item.optLong("createdAt"), item.optLong("sizeBytes"), item.optString("mimeType"), item.optString("status")));
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    private static void storeDriveRecordings(Context context, List<RecordingEntry> entries) {
        JSONArray arr = new JSONArray();
        try {
            for (RecordingEntry entry : entries) {
                // If building fails part-way, the entries already added are still written, and the
                // written list replaces the previous one entirely.
                arr.put(new JSONObject().put("recordingId", entry.recordingId).put("channelName", entry.channelName).put("fileName", entry.fileName)
                        .put("uri", entry.uri).put("createdAt", entry.createdAt).put("sizeBytes", entry.sizeBytes).put("mimeType", entry.mimeType).put("status", entry.status));
            }
        } catch (Exception ignored) {
        }
        recordings(context).edit().putString("drive", arr.toString()).apply();
    }

    /** Adds the recording, replacing an entry with the same id. */
    public static synchronized void saveRecording(Context context, RecordingEntry entry) {
        List<RecordingEntry> entries = loadDriveRecordings(context);
        // Walks backwards so each removal does not shift the entries not yet checked. The new
        // entry is appended, so a replaced recording moves to the end of the list.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).recordingId.equals(entry.recordingId)) {
                entries.remove(i);
            }
        }
        entries.add(entry);
        storeDriveRecordings(context, entries);
    }

    public static synchronized void removeDriveRecording(Context context, String uri) {
        List<RecordingEntry> entries = loadDriveRecordings(context);
        for (int i = entries.size() - 1; i >= 0; i--) {
            // Removes every entry with that uri; if none match, the list is written back
            // unchanged.
            if (entries.get(i).uri.equals(uri)) {
                entries.remove(i);
            }
        }
        storeDriveRecordings(context, entries);
    }
}
