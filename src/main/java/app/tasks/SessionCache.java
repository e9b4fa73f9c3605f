/*
 * Wraps SessionStore for the launcher and keeps the last loaded session in a map under "session".
 * loadCredentials reads prefs and mirrors the result into the map, saveCredentials writes prefs
 * and drops the map entry, and init empties the map after ApiUrls.attach. It also posts the
 * index-outcome notice under one fixed notification id.
 */
package app.tasks;

import android.app.NotificationManager;
import android.content.Context;

import com.vellenix.tv.M3UCacheService;
import com.vellenix.tv.M3UIndexForegroundService;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The launcher's credential store (the session in prefs "iptv", SessionStore, with the last read kept
 * in memory) and the notice that the list index finished or failed.
 */
public final class SessionCache {
    public static final Lazy<ConcurrentHashMap<String, LoginConfig>> cache = LazyKt.lazy(() -> new ConcurrentHashMap<String, LoginConfig>());

    private SessionCache() {
    }

    public static void init(Context context) {
        ApiUrls.attach(context);
        // Cleared on init, so no session from before survives in memory.
        cache.getValue().clear();
    }

    public static LoginConfig loadCredentials(Context context) {
        LoginConfig info = SessionStore.load(context);
        if (info != null) {
            cache.getValue().put("session", info);
        } else {
            // A missing session removes the entry, so the map never keeps a session that prefs no
            // longer hold.
            cache.getValue().remove("session");
        }
        return info;
    }

    public static void saveCredentials(Context context, String dns, String user, String pass, String dnsListJson, String nome, String whatsapp, String vencimento) {
        SessionStore.save(context, dns, user, pass, dnsListJson, nome, whatsapp, vencimento);
        // Dropped rather than replaced, so the map never holds values older than the new save.
        cache.getValue().remove("session");
    }

    /** After UiTask 11 recorded the index's outcome: "Lista atualizada", or the failure notice when cache_pronto is false. */
    public static void notifyIndexFinished(M3UIndexForegroundService service) {
        if (service.getSharedPreferences("iptv", Context.MODE_PRIVATE).getBoolean("cache_pronto", false)) {
            notifyIndex(service, "Lista atualizada");
        } else {
            notifyIndexFailed(service);
        }
    }

    public static void notifyIndexFailed(M3UIndexForegroundService service) {
        notifyIndex(service, "Não foi possível atualizar a lista");
    }

    private static void notifyIndex(Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Success and failure use the same id, so a later notice replaces the earlier one
            // instead of adding a second.
            manager.notify(M3UCacheService.NOTIFICATION_ID + 2, M3UCacheService.notification(context, text, false));
        }
    }
}
