/*
 * Runs as a Function0 on the details screen's worker thread, and its results reach the UI only
 * through posts to activity.handler. Both kinds use findSeries, which matches the catalogue by
 * serieName. Kind 1 then calls loadEpisodes, which picks the fresh cache, the server or the stale
 * cache, and addEpisodes flattens the reply into EpisodeItem rows with stream URLs. Every failure
 * ends in an empty result instead of an exception reaching the caller.
 */
package tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.tasks.DispatchRunnable;
import app.tasks.EpisodeItem;
import app.tasks.SessionFetcher;

import com.bumptech.glide.Glide;
import com.vellenix.tv.SeriesDetailsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Background work of the series details screen, run on its own thread.
 * kind 0 looks up the series' poster in the catalogue (table series) when none was passed in.
 * kind 1 loads the seasons and episodes: the series id comes from the intent or the catalogue, the
 * episode list from the IPTV server's get_series_info for the saved session, kept for 6 hours in
 * files/iptv_cache/episodes_<id>.json (an older copy is used when the server cannot be reached).
 * The episodes go to placeholderValue and the season numbers to DispatchRunnable kind 0.
 */
public final class SeriesTask extends Lambda implements Function0 {
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, compared with the age of the cache file's modification
     * time.
     */
    public static final long CACHE_MAX_AGE_MS = 6L * 60L * 60L * 1000L;

    public final SeriesDetailsActivity activity;
    public final int kind;

    public SeriesTask(SeriesDetailsActivity activity, int kind) {
        super(0);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        final SeriesDetailsActivity activity = this.activity;
        if (this.kind == 0) {
            String[] row = findSeries(activity);
            final String poster = row == null ? "" : row[1];
            // No row, or a blank poster, posts nothing and leaves the current image.
            if (!poster.trim().isEmpty()) {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // posterUrl is updated too, so a later favourite toggle stores this
                            // poster.
                            activity.posterUrl = poster;
                            Glide.with(activity).load(poster).apply(activity.posterOptions).into(activity.imgSeriePoster);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            return Unit.INSTANCE;
        }
        String seriesId = activity.getIntent().getStringExtra("series_id");
        seriesId = seriesId == null ? "" : seriesId.trim();
        // An id passed in the intent wins; the catalogue is searched only when that id is missing
        // or blank.
        if (seriesId.isEmpty()) {
            String[] row = findSeries(activity);
            seriesId = row == null ? "" : row[0].trim();
        }
        List episodes = Collections.emptyList();
        if (!seriesId.isEmpty()) {
            try {
                // Any failure leaves the empty list, so the screen receives no episodes and no
                // seasons.
                episodes = loadEpisodes(activity, seriesId);
            } catch (Exception ignored) {
            }
        }
        // TreeSet sorts the seasons and removes duplicates, and seasons of -1 or 0 are dropped:
        // episode seasons 2, 1, 2, -1 give [1, 2].
        TreeSet seasons = new TreeSet();
        for (Object entry : episodes) {
            int season = ((EpisodeItem) entry).season;
            if (season > 0) {
                seasons.add(Integer.valueOf(season));
            }
        }
        // Assigned before the post, so DispatchRunnable finds the episodes already set.
        activity.placeholderValue = episodes;
        activity.handler.post(new DispatchRunnable(activity, 0, new ArrayList(seasons)));
        return Unit.INSTANCE;
    }

    /** series_id and poster of the catalogue row with this series name, or null. */
    public static final String[] findSeries(SeriesDetailsActivity activity) {
        try {
            SQLiteDatabase db = activity.repo.dbHelper.getReadableDatabase();
            // COLLATE NOCASE matches the name ignoring ASCII case. ORDER BY series_id = '' sorts
            // false (0) before true (1), which puts rows with a non-empty id ahead of rows whose
            // id is ''.
            Cursor cursor = db.rawQuery("SELECT series_id, poster FROM series WHERE serie = ? COLLATE NOCASE ORDER BY series_id = '' LIMIT 1", new String[]{activity.serieName.trim()});
            try {
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(0);
                    String poster = cursor.getString(1);
                    return new String[]{id == null ? "" : id, poster == null ? "" : poster};
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        // A database error also ends here as null, the same as no matching row.
        return null;
    }

    public static final List loadEpisodes(SeriesDetailsActivity activity, String seriesId) throws Exception {
        HashMap session = new SessionFetcher(activity, 1).readSession();
        String dns = value(session, "dns");
        while (dns.endsWith("/")) {
            dns = dns.substring(0, dns.length() - 1);
        }
        String user = value(session, "username");
        String pass = value(session, "password");
        File cache = activity.episodesCacheFile(seriesId);
        String json = null;
        // A cache younger than 6 hours is used without any network request.
        if (cache.isFile() && System.currentTimeMillis() - cache.lastModified() < CACHE_MAX_AGE_MS) {
            json = read(cache);
        }
        // Without a server address, the network step is skipped.
        if (json == null && !dns.isEmpty()) {
            String url = dns + "/player_api.php?username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8")
                    + "&action=get_series_info&series_id=" + URLEncoder.encode(seriesId, "UTF-8");
            String body = activity.httpGet(url);
            // Only a body starting with '{' is kept and cached, so an empty or non-object reply
            // never overwrites the file.
            if (body != null && body.trim().startsWith("{")) {
                json = body;
                write(cache, body);
            }
        }
        // Reached when no dns is set or the reply was null or not an object; a cached copy of any
        // age is then used.
        if (json == null && cache.isFile()) {
            json = read(cache);
        }
        ArrayList result = new ArrayList();
        if (json == null) {
            return result;
        }
        String base = dns + "/series/" + URLEncoder.encode(user, "UTF-8") + "/" + URLEncoder.encode(pass, "UTF-8") + "/";
        // A missing episodes key gives null and so an empty list; JSON that does not parse throws
        // up to invoke.
        Object episodes = new JSONObject(json).opt("episodes");
        if (episodes instanceof JSONObject) {
            JSONObject bySeason = (JSONObject) episodes;
            Iterator keys = bySeason.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Keys are season numbers as text; the key's number becomes the fallback season,
                // or -1 for a non-numeric key.
                addEpisodes(result, bySeason.optJSONArray(key), toInt(key), base);
            }
        } else if (episodes instanceof JSONArray) {
            JSONArray seasons = (JSONArray) episodes;
            for (int i = 0; i < seasons.length(); i++) {
                Object season = seasons.opt(i);
                if (season instanceof JSONArray) {
                    // The array form has no season key, so the fallback is -1 and only each
                    // episode's own season counts.
                    addEpisodes(result, (JSONArray) season, -1, base);
                } else if (season instanceof JSONObject) {
                    // A lone episode object is wrapped in a one-element array so addEpisodes can
                    // be reused.
                    JSONArray one = new JSONArray();
                    one.put(season);
                    addEpisodes(result, one, -1, base);
                }
            }
        }
        return result;
    }

    private static void addEpisodes(ArrayList result, JSONArray list, int seasonKey, String base) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject ep = list.optJSONObject(i);
            if (ep == null) {
                continue;
            }
            String id = ep.optString("id", "").trim();
            // The id forms the stream URL, so episodes without one are skipped.
            if (id.isEmpty()) {
                continue;
            }
            int season = toInt(ep.optString("season", ""));
            // The episode's own season wins when it is positive; a missing, 0 or unparsable season
            // falls back to seasonKey.
            if (season <= 0) {
                season = seasonKey;
            }
            String ext = ep.optString("container_extension", "").trim();
            // The extension is added with its dot only when present: id 55 with "mp4" gives base +
            // "55.mp4", and with no extension base + "55".
            String url = base + id + (ext.isEmpty() ? "" : "." + ext);
            result.add(new EpisodeItem(season, toInt(ep.optString("episode_num", "")), ep.optString("title", ""), url, id));
        }
    }

    private static int toInt(String text) {
        try {
            // Input is trimmed, and any failure, null included, returns -1: " 3 " gives 3 and "S1"
            // gives -1.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String value(HashMap session, String key) {
        // A null session or a missing key reads as "", and values are trimmed.
        Object value = session == null ? null : session.get(key);
        return value == null ? "" : value.toString().trim();
    }

    private static String read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reading stops at the end of the stream (-1); a failure anywhere returns null, which
            // callers treat as no cache.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String text) {
        // Write errors are ignored; the body already fetched is still used for this call.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
