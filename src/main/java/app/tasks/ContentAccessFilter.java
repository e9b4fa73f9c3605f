/*
 * Keeps one process-wide set of access rules in a volatile static. The rules are seeded from the
 * JSON stored in the content_access_rules preferences and refreshed in the background when they
 * are not loaded or the last fetch is at least five minutes old. currentRules triggers that
 * refresh and returns the present rules, or an unloaded placeholder; filterBlocked uses them to
 * drop series whose category or id is blocked. Keys from the JSON and from items both pass through
 * normalizeKey, so matching ignores surrounding spaces and letter case. Fetches are queued on one
 * worker thread and guarded by the refreshing flag.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

/** Aplica as regras de acesso a conteúdo publicadas pela API. */
public abstract class ContentAccessFilter {

    /**
     * Null until rules are first parsed; each update replaces the whole object.
     */
    public static volatile AccessRules rules;
    public static volatile boolean refreshing;
    public static final OkHttpClient httpClient;
    public static final ExecutorService executor;

    // Cliente HTTP com timeouts de 6 segundos e sem nova tentativa em falha de conexão.
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(6L, unit);
        builder.readTimeout(6L, unit);
        builder.writeTimeout(6L, unit);
        builder.retryOnConnectionFailure(false);
        httpClient = builder.build();
        // A single worker thread, so queued rule fetches run one after another in submission
        // order.
        executor = Executors.newSingleThreadExecutor();
    }

    public static void refreshRules(Context context) {
        Context applicationContext = context.getApplicationContext();
        SharedPreferences prefs = applicationContext.getSharedPreferences("content_access_rules", Context.MODE_PRIVATE);
        String json = prefs.getString("json", "");
        if (json == null) {
            json = "";
        }
        AccessRules current = rules;
        // Seeds memory from storage only while nothing is loaded, so a saved copy can be used
        // before any network fetch completes.
        if ((current == null || !current.loaded) && !StringsKt.isBlank(json)) {
            rules = parseRules(json);
        }
        if (refreshing) {
            return;
        }
        // Age of the last fetch in ms; with no stored fetch_at the age equals the current time,
        // which is far beyond the 300000 ms (five minute) window.
        long fetchAt = System.currentTimeMillis() - prefs.getLong("fetch_at", 0L);
        AccessRules latest = rules;
        if (latest != null && latest.loaded && fetchAt < 300000L) {
            return;
        }
        // A blank value means nothing to fetch with, so no task is queued and refreshing stays
        // false.
        String baseUrl = SessionFetcher.mac(applicationContext);
        if (StringsKt.isBlank(baseUrl)) {
            return;
        }
        // Set before queueing, so later callers stop at the refreshing check above.
        refreshing = true;
        executor.execute(new UiTask(baseUrl, 4, prefs));
    }

    // Sem regras carregadas, a lista volta sem filtro.
    public static List filterBlocked(Context context, List list) {
        Intrinsics.checkNotNullParameter(context, "context");
        AccessRules currentRules = currentRules(context);
        // Unloaded rules, including those from a parse error, let the whole list through.
        if (!currentRules.loaded) {
            return list;
        }
        Set blockedCategories = currentRules.blockedSeriesCategories;
        Set blockedIds = currentRules.blockedSeriesIds;
        boolean allowAll = currentRules.allowAllSeries;
        // When series are not all allowed and nothing specific is listed, everything is hidden:
        // allow_all_series false with empty lists returns an empty list.
        if (!allowAll && blockedIds.isEmpty() && blockedCategories.isEmpty()) {
            return CollectionsKt.emptyList();
        }
        ArrayList filtered = new ArrayList();
        for (Object next : list) {
            SeriesItem2 item = (SeriesItem2) next;
            // An item stays if its normalized category is not blocked and its id is blank or not
            // blocked; even with allow_all_series true, a blocked category still removes its
            // items.
            if ((allowAll || !blockedIds.isEmpty() || !blockedCategories.isEmpty()) && !blockedCategories.contains(normalizeKey(item.category))) {
                String seriesId = item.seriesId;
                if (StringsKt.isBlank(seriesId) || !blockedIds.contains(normalizeKey(seriesId))) {
                    filtered.add(next);
                }
            }
        }
        return filtered;
    }

    public static String normalizeKey(String value) {
        String trimmed;
        if (value != null) {
            trimmed = StringsKt.trim(value).toString();
        } else {
            trimmed = null;
        }
        // Null becomes an empty string, so "  Drama " gives "drama" and null gives ""; Locale.US
        // keeps lowercasing the same on any device locale.
        String nonNull = trimmed == null ? "" : trimmed;
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String lowercased = nonNull.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowercased, "toLowerCase(...)");
        return lowercased;
    }

    // Parsea o JSON de regras; qualquer erro resulta em regras não carregadas.
    public static AccessRules parseRules(String json) {
        AccessRules rules;
        try {
            JSONObject rulesJson = new JSONObject(json);
            // A status other than "ok" (case-insensitive) gives rules built with true, unlike the
            // false returned when parsing throws.
            if (!StringsKt.equals(rulesJson.optString("status"), "ok", true)) {
                return new AccessRules(true);
            }
            // Missing allow flags default to true and missing arrays to empty sets, so a bare ok
            // response allows everything.
            rules = new AccessRules(rulesJson.optBoolean("allow_all_movies", true), rulesJson.optBoolean("allow_all_series", true), rulesJson.optBoolean("allow_all_live", true), parseIdSet(rulesJson.optJSONArray("blocked_movie_ids")), parseIdSet(rulesJson.optJSONArray("blocked_series_ids")), parseIdSet(rulesJson.optJSONArray("blocked_live_ids")), parseIdSet(rulesJson.optJSONArray("blocked_movie_categories")), parseIdSet(rulesJson.optJSONArray("blocked_series_categories")), parseIdSet(rulesJson.optJSONArray("blocked_live_categories")), true);
        } catch (Exception exception) {
            rules = new AccessRules(false);
        }
        return rules;
    }

    // Dispara uma atualização de regras e retorna as atuais (ou não-carregadas).
    public static AccessRules currentRules(Context context) {
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        refreshRules(applicationContext);
        AccessRules accessRules = rules;
        // Returns a fresh unloaded object instead of null when nothing has been parsed yet.
        return accessRules == null ? new AccessRules(false) : accessRules;
    }

    public static Set parseIdSet(JSONArray array) {
        if (array == null) {
            return SetsKt.emptySet();
        }
        LinkedHashSet ids = new LinkedHashSet();
        int count = array.length();
        for (int index = 0; index < count; index++) {
            // Entries are normalized and blanks dropped; the set then merges ids that differ only
            // in case or surrounding spaces.
            String id = normalizeKey(array.optString(index, ""));
            if (!StringsKt.isBlank(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
