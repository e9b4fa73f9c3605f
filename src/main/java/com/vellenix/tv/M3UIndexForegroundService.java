/*
 * Turns the downloaded files into database rows. onStartCommand enters the foreground under its
 * own notification id and runs UiTask kind 11 on a thread with prefs "iptv". buildIndex empties
 * the four catalogue tables and refills them inside one transaction. It parses lista.m3u line by
 * line into live and movie rows and collects their categories in first-seen order, then
 * indexSeries adds the series categories and series from series.json. Series indexes and the
 * update time are written only after the transaction ends.
 */
package com.vellenix.tv;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.tasks.IptvRepository;
import app.tasks.UiTask;

/**
 * Builds the database from what M3UCacheService downloaded: live channels and movies from
 * filesDir/lista.m3u (series episode lines are left to the series list), series from
 * filesDir/series.json, categories in the server's order. UiTask 11 runs the build and records the
 * outcome in prefs "iptv".
 */
public class M3UIndexForegroundService extends Service {
    /**
     * Captures lower-case hyphenated attribute names and their quoted values; for example
     * tvg-logo="x.png" gives the key tvg-logo and the value x.png. A value cannot contain a quote.
     */
    private static final Pattern ATTR = Pattern.compile("([a-z-]+)=\"([^\"]*)\"");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Uses an id one above M3UCacheService's, so the two services' notifications stay
            // separate.
            startForeground(M3UCacheService.NOTIFICATION_ID + 1, M3UCacheService.notification(this, "Organizando a lista..."));
        } catch (Exception ignored) {
        }
        new Thread(new UiTask(this, 11, getSharedPreferences("iptv", Context.MODE_PRIVATE)), "m3u-index").start();
        return START_NOT_STICKY;
    }

    public static String formatDay(long time) {
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe; the
        // day is taken in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** Replaces the catalogue tables with the downloaded lists; true when any channel, movie or series was indexed. */
    public boolean buildIndex(SharedPreferences prefs) throws Exception {
        File list = new File(getFilesDir(), "lista.m3u");
        // Without a list nothing is touched, and the old catalogue stays in place.
        if (!list.exists()) {
            return false;
        }
        IptvRepository repo = new IptvRepository(this);
        SQLiteDatabase db = repo.helper.getWritableDatabase();
        int indexed = 0;
        // The deletes and all inserts share one transaction, so a failure anywhere rolls back to
        // the previous catalogue instead of leaving empty tables.
        db.beginTransaction();
        try {
            db.delete("live", null, null);
            db.delete("movies", null, null);
            db.delete("series", null, null);
            db.delete("categories", null, null);
            // Insertion-ordered sets keep each category once, at the place of its first entry in
            // the list.
            LinkedHashSet<String> liveCats = new LinkedHashSet<>();
            LinkedHashSet<String> movieCats = new LinkedHashSet<>();
            long now = System.currentTimeMillis();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(list), StandardCharsets.UTF_8))) {
                String line;
                // Holds the latest #EXTINF line until the next URL line uses it; a second #EXTINF
                // before a URL replaces the first.
                String extinf = null;
                int position = 0;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF")) {
                        extinf = line;
                        continue;
                    }
                    // Other directives, blank lines and URLs with no #EXTINF before them are
                    // skipped.
                    if (line.isEmpty() || line.startsWith("#") || extinf == null) {
                        continue;
                    }
                    HashMap<String, String> attrs = new HashMap<>();
                    Matcher m = ATTR.matcher(extinf);
                    while (m.find()) {
                        attrs.put(m.group(1), m.group(2));
                    }
                    // The name is the text after the last comma; for example '#EXTINF:-1
                    // group-title="News",Canal A' gives "Canal A".
                    int comma = extinf.lastIndexOf(',');
                    String name = comma >= 0 ? extinf.substring(comma + 1).trim() : "";
                    // An empty title falls back to tvg-name, and stays empty when that attribute
                    // is missing.
                    if (name.isEmpty()) {
                        name = attrs.containsKey("tvg-name") ? attrs.get("tvg-name") : "";
                    }
                    String group = attrs.containsKey("group-title") ? attrs.get("group-title") : "";
                    String logo = attrs.containsKey("tvg-logo") ? attrs.get("tvg-logo") : "";
                    // Cleared so that a second URL line after a single #EXTINF is skipped.
                    extinf = null;
                    // The count includes series entries, so the stored positions have gaps where
                    // series lines were skipped.
                    position++;
                    // Episode URLs are not stored; series come only from series.json.
                    if (line.contains("/series/")) {
                        continue;
                    }
                    ContentValues v = new ContentValues();
                    v.put("name", name);
                    v.put("logo", logo);
                    v.put("url", line);
                    v.put("category", group);
                    v.put("position", position);
                    if (line.contains("/movie/")) {
                        // movie_id is the last path segment up to its first dot; for example
                        // ".../movie/u/p/1234.mp4" gives 1234.
                        String file = line.substring(line.lastIndexOf('/') + 1);
                        v.put("movie_id", file.contains(".") ? file.substring(0, file.indexOf('.')) : file);
                        // All movies in one build get the same added time.
                        v.put("added", now);
                        db.insert("movies", null, v);
                        movieCats.add(group);
                    } else {
                        // Only live rows carry tvg-id, which is stored as epg.
                        v.put("epg", attrs.containsKey("tvg-id") ? attrs.get("tvg-id") : "");
                        db.insert("live", null, v);
                        liveCats.add(group);
                    }
                    indexed++;
                    // Every 500 entries the percent moves one step up from 60, capped at 90; entry
                    // 15,000 reaches 90.
                    if (position % 500 == 0) {
                        prefs.edit().putInt("download_percent", Math.min(90, 60 + position / 500)).apply();
                    }
                }
            }
            // Categories are inserted after the rows, with each type numbered from 0 in first-seen
            // order.
            insertCategories(db, "live", liveCats);
            insertCategories(db, "movie", movieCats);
            // Series rows count towards the same indexed total.
            indexed += indexSeries(db);
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful this rolls everything back, and the exception then
            // propagates to the caller.
            db.endTransaction();
        }
        // Runs outside the transaction, after the data has been committed.
        repo.createSeriesIndexes();
        repo.putMeta("index_updated_at", String.valueOf(System.currentTimeMillis()));
        return indexed > 0;
    }

    private static void insertCategories(SQLiteDatabase db, String type, Iterable<String> names) {
        int position = 0;
        for (String name : names) {
            // Null and empty names are skipped without using up a position number.
            if (name == null || name.isEmpty()) {
                continue;
            }
            ContentValues v = new ContentValues();
            v.put("type", type);
            v.put("name", name);
            v.put("position", position++);
            db.insert("categories", null, v);
        }
    }

    private int indexSeries(SQLiteDatabase db) throws Exception {
        File file = new File(getFilesDir(), "series.json");
        if (!file.exists()) {
            return 0;
        }
        // Reads the whole file into memory, expecting the categories/series object that
        // M3UCacheService writes.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        HashMap<String, String> categoryNames = new HashMap<>();
        LinkedHashSet<String> order = new LinkedHashSet<>();
        JSONArray categories = json.optJSONArray("categories");
        // A missing categories array leaves the map empty, so every series gets category "".
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            // The map turns ids into names for the series rows; order holds names, so two ids
            // sharing one name produce a single category.
            categoryNames.put(c.optString("category_id"), c.optString("category_name"));
            order.add(c.optString("category_name"));
        }
        insertCategories(db, "series", order);
        JSONArray series = json.optJSONArray("series");
        int count = 0;
        long now = System.currentTimeMillis();
        for (int i = 0; series != null && i < series.length(); i++) {
            JSONObject s = series.getJSONObject(i);
            ContentValues v = new ContentValues();
            v.put("serie", s.optString("name"));
            v.put("poster", s.optString("cover"));
            String category = categoryNames.get(s.optString("category_id"));
            v.put("category", category == null ? "" : category);
            v.put("series_id", s.optString("series_id"));
            String rating = s.optString("rating");
            // Only values made of digits and dots count as a rating; an empty or other value
            // leaves the column unset.
            if (rating.matches("[0-9.]+")) {
                v.put("rating", Double.parseDouble(rating));
            }
            v.put("added", now);
            // The position is the index in the server's array, so the stored order follows the
            // server.
            v.put("position", i);
            db.insert("series", null, v);
            count++;
        }
        return count;
    }
}
