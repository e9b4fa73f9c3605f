package app.tasks;

import android.content.Context;

import java.util.Map;

/** ApiUrls under the name the login, settings and recordings screens use (all state is ApiUrls'). */
public class CacheStore extends ApiUrls {
    public static final CacheStore INSTANCE = new CacheStore();
    public static final String LOG_TAG = "CacheStore";

    public static String apiUrl(String name) {
        return ApiUrls.endpoint(name);
    }

    public static String buildUrl(String dns, Map params) {
        return ApiUrls.buildUrl(dns, params);
    }

    public static void remove(Context context, String uri) {
        ApiUrls.removeDriveRecording(context, uri);
    }
}
