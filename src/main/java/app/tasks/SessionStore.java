/*
 * Reads and writes the session keys in prefs "iptv". save replaces nulls with "" (and with "[]"
 * for dns_list) before writing, load rebuilds a LoginConfig from the same keys, and clear removes
 * them. Every access goes through prefs(), which first attaches ApiUrls to the context.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in session in prefs "iptv": host (the chosen DNS), user, pass, dns_list (JSON array),
 * nome, whatsapp, vencimento. The series screens read host/user/pass from here. Each save (login, the
 * splash re-check, the launcher) also writes the expiry as Premium's header shows it: home_cache
 * "user_vencimento_text", "Vence em dd/MM/yyyy" ("Vence em --" when blank).
 */
public final class SessionStore {
    public static final String PREFS = "iptv";

    private SessionStore() {
    }

    public static SharedPreferences prefs(Context context) {
        ApiUrls.attach(context);
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String dns, String user, String pass, String dnsListJson, String nome, String whatsapp, String vencimento) {
        // apply() writes to disk asynchronously, while the in-memory prefs show the new values at
        // once.
        prefs(context).edit()
                .putString("host", dns == null ? "" : dns)
                .putString("user", user == null ? "" : user)
                .putString("pass", pass == null ? "" : pass)
                .putString("dns_list", dnsListJson == null ? "[]" : dnsListJson)
                .putString("nome", nome == null ? "" : nome)
                .putString("whatsapp", whatsapp == null ? "" : whatsapp)
                .putString("vencimento", vencimento == null ? "" : vencimento)
                .apply();
        // Written to a separate prefs file, so clear() leaves this header text in place; a blank
        // vencimento such as "   " gives "Vence em --".
        context.getSharedPreferences("home_cache", Context.MODE_PRIVATE).edit()
                .putString("user_vencimento_text", "Vence em " + (vencimento == null || vencimento.trim().isEmpty() ? "--" : vencimento.trim())).apply();
    }

    /** The stored session, or null when nothing is stored. */
    public static LoginConfig load(Context context) {
        SharedPreferences p = prefs(context);
        // Returns null only when host, user and pass are all absent; if any one exists, missing
        // keys come back as "" and dns_list as "[]".
        if (!p.contains("host") && !p.contains("user") && !p.contains("pass")) {
            return null;
        }
        return new LoginConfig(p.getString("host", ""), p.getString("user", ""), p.getString("pass", ""), p.getString("dns_list", "[]"),
                p.getString("nome", ""), p.getString("whatsapp", ""), p.getString("vencimento", ""));
    }

    public static void clear(Context context) {
        // Removes only these seven keys; other entries in "iptv", such as cache_pronto, stay.
        prefs(context).edit().remove("host").remove("user").remove("pass").remove("dns_list").remove("nome").remove("whatsapp").remove("vencimento").apply();
    }
}
