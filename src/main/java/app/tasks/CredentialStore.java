/*
 * Reads, writes and clears the saved session through SessionStore, and checks a login against the
 * server's player API over one shared OkHttp client. load turns the stored preference keys into a
 * Credentials value, while save and clear hand straight to SessionStore. verify builds the request
 * URL with ApiUrls, reads user_info from the JSON answer and turns it into a LoginResult. Besides
 * the client, nothing here keeps state of its own.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The stored session (SessionStore's prefs) and its check against the IPTV server's player_api.php. */
public final class CredentialStore {
    /**
     * One client serves every verify call, so its connection pool is shared. A connect over 10 s
     * or a read over 15 s throws and ends as the connection error.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private CredentialStore() {
    }

    public static Credentials load(Context context) {
        SharedPreferences p = SessionStore.prefs(context);
        // Missing keys become empty strings and a missing DNS list becomes the empty JSON array,
        // so a fresh install yields no null field for isComplete to trim.
        return new Credentials(p.getString("host", ""), p.getString("user", ""), p.getString("pass", ""), p.getString("dns_list", "[]"),
                p.getString("nome", ""), p.getString("whatsapp", ""), p.getString("vencimento", ""));
    }

    public static void save(Context context, String server, String username, String password, String label, String description, String settings, String expiry) {
        SessionStore.save(context, server, username, password, label, description, settings, expiry);
    }

    public static void clear(Context context) {
        SessionStore.clear(context);
    }

    /**
     * Asks player_api.php with the credentials. auth=1 and status Active: valid, with exp_date as
     * dd/MM/yyyy. auth=0 or a Banned/Disabled/Expired account: revoked. No answer: a plain failure.
     */
    public static LoginResult verify(String server, String username, String password) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("password", password);
        try (Response response = CLIENT.newCall(new Request.Builder().url(ApiUrls.buildUrl(server, params)).get().build()).execute()) {
            // A non-2xx status is reported with its code, for example "Servidor respondeu 404".
            if (!response.isSuccessful() || response.body() == null) {
                return new LoginResult("Servidor respondeu " + response.code());
            }
            JSONObject info = new JSONObject(response.body().string()).optJSONObject("user_info");
            if (info == null) {
                return new LoginResult("Resposta inválida do servidor");
            }
            String status = info.optString("status");
            // A missing auth reads as 0, so an answer without it counts as revoked. Status is
            // matched ignoring case, and a missing status passes.
            if (info.optInt("auth", 0) != 1 || status.equalsIgnoreCase("Banned") || status.equalsIgnoreCase("Disabled") || status.equalsIgnoreCase("Expired")) {
                return new LoginResult(false, true, "", "Acesso não autorizado");
            }
            String expDate = info.optString("exp_date");
            String expiry = "";
            // exp_date is taken as Unix seconds and multiplied by 1000 for Date. A non-numeric or
            // empty value leaves expiry empty. The formatter is built per call and uses the
            // device's default time zone.
            if (expDate.matches("\\d+")) {
                expiry = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(Long.parseLong(expDate) * 1000L));
            }
            return new LoginResult(true, false, expiry, "");
        } catch (Exception e) {
            return new LoginResult("Erro de conexão");
        }
    }
}
