/*
 * Fetches a server's catalogue in the background and then hands it on for indexing. onStartCommand
 * enters the foreground and, guarded by the running flag, starts a TaskRunnable2 thread.
 * processIntent does the work: it reads host, user and pass from prefs "iptv", streams the M3U
 * through download, fetches series categories and series with get, writes both into series.json
 * and starts M3UIndexForegroundService. Every failure goes through fail, which resets the progress
 * keys and records an error code.
 */
package com.vellenix.tv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks.ApiUrls;
import app.tasks.TaskRunnable2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the channel/movie list (M3U, get.php) of the chosen server into filesDir/lista.m3u and
 * the series list (player_api.php get_series) into filesDir/series.json, then hands on to
 * M3UIndexForegroundService, which fills the database. Progress goes to prefs "iptv":
 * download_running, download_phase (download_live, download_series, index, done), download_percent,
 * download_error.
 */
public class M3UCacheService extends Service {
    public static final int NOTIFICATION_ID = 4101;
    public static final String CHANNEL_ID = "cache";

    /**
     * Set by the first start; while it is true, further starts run no second download.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * The 60 s read timeout applies to each read, not to the whole download, so a slow but steady
     * list still completes.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    /** The foreground notification the list and index services show. */
    public static Notification notification(Context context, String text) {
        return notification(context, text, true);
    }

    /**
     * Passing false for ongoing lets the user dismiss the notification; the two-argument form
     * always passes true.
     */
    public static Notification notification(Context context, String text, boolean ongoing) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Atualização da lista", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setContentTitle("Vellenix TV").setContentText(text).setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(ongoing).build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // This runs before the running check, so every start, duplicates included, calls
            // startForeground as startForegroundService requires; failures are ignored so the
            // download still proceeds.
            startForeground(NOTIFICATION_ID, notification(this, "Baixando a lista..."));
        } catch (Exception ignored) {
        }
        // compareAndSet checks and claims in one step, so two quick starts cannot launch two
        // downloads.
        if (!this.running.compareAndSet(false, true)) {
            return START_NOT_STICKY;
        }
        new Thread(new TaskRunnable2(this, startId, intent, 1), "m3u-cache").start();
        return START_NOT_STICKY;
    }

    /**
     * Removes the foreground notification but leaves the service itself running.
     */
    public void onWorkFinished() {
        try {
            stopForeground(true);
        } catch (Exception ignored) {
        }
    }

    public void processIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("iptv", Context.MODE_PRIVATE);
        ApiUrls.attach(this);
        String dns = prefs.getString("host", "");
        String user = prefs.getString("user", "");
        String pass = prefs.getString("pass", "");
        // All three credentials are required; if any is empty, the run ends as no_session without
        // touching the network.
        if (dns.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            fail(prefs, "no_session");
            return;
        }
        // Marks the cache as not ready while the list is being replaced, and clears download_error
        // from any earlier run.
        prefs.edit().putBoolean("download_running", true).putBoolean("cache_pronto", false).putString("download_phase", "download_live")
                .putInt("download_percent", 1).putString("download_error", "").apply();
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("username", user);
            params.put("password", pass);
            params.put("type", "m3u_plus");
            params.put("output", "ts");
            // The URL is built as for player_api.php and then pointed at get.php with the same
            // query, type m3u_plus and output ts.
            String m3uUrl = ApiUrls.buildUrl(dns, params).replace("/player_api.php", "/get.php");
            File list = new File(getFilesDir(), "lista.m3u");
            // The list download moves download_percent from 1 to 55.
            download(m3uUrl, list, prefs, 1, 55);

            prefs.edit().putString("download_phase", "download_series").putInt("download_percent", 56).apply();
            // The same map, without type and output, now carries the action while keeping the
            // credentials.
            params.remove("type");
            params.remove("output");
            params.put("action", "get_series_categories");
            JSONArray categories = new JSONArray(get(ApiUrls.buildUrl(dns, params)));
            // put replaces the action value, so the second request differs from the first only in
            // its action.
            params.put("action", "get_series");
            JSONArray series = new JSONArray(get(ApiUrls.buildUrl(dns, params)));
            // Both arrays are stored as one object with categories and series keys, the layout
            // indexSeries reads back.
            JSONObject seriesJson = new JSONObject().put("categories", categories).put("series", series);
            try (OutputStream out = new FileOutputStream(new File(getFilesDir(), "series.json"))) {
                out.write(seriesJson.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            // Any exception ends here as download_failed, including a JSON parse error or a failed
            // rename; lista.m3u may already have been replaced when only the series step fails.
            fail(prefs, "download_failed");
            return;
        }
        // download_running stays true at this point; the index step takes over progress from 60.
        prefs.edit().putString("download_phase", "index").putInt("download_percent", 60).apply();
        Intent index = new Intent(this, M3UIndexForegroundService.class);
        // From API 26 a service start from the background must use startForegroundService; the
        // index service calls startForeground as soon as it starts.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(index);
        } else {
            startService(index);
        }
    }

    private static void fail(SharedPreferences prefs, String error) {
        // Also resets the auto_home_update keys, so a failure ends that flow's running state too.
        prefs.edit().putBoolean("download_running", false).putString("download_phase", "done").putInt("download_percent", 0)
                .putString("download_error", error).putBoolean("auto_home_update_running", false).putLong("auto_home_update_started_at", 0L).apply();
    }

    private String get(String url) throws Exception {
        try (Response response = this.client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx answer or a missing body throws, and processIntent turns that into
            // download_failed.
            if (!response.isSuccessful() || body == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            // The whole body is read into memory as one string, ready for JSON parsing.
            return body.string();
        }
    }

    /** Streams the answer into file (through a .tmp), moving download_percent from first to last. */
    private void download(String url, File file, SharedPreferences prefs, int first, int last) throws Exception {
        // Writing to the .tmp file keeps the previous list intact until the new one is complete.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        try (Response response = this.client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length; the percent then stays at first
            // until the end.
            long total = body.contentLength();
            long done = 0;
            int shown = first;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // A linear mapping: with first 1, last 55 and half the bytes done, 1 + 54
                        // × 0.5 = 28. The multiplication happens in long before the division, so
                        // large files do not overflow.
                        int percent = first + (int) ((last - first) * done / total);
                        // Prefs are written only when the whole-number percent grows, not on every
                        // 64 KiB block.
                        if (percent > shown) {
                            shown = percent;
                            prefs.edit().putInt("download_percent", percent).apply();
                        }
                    }
                }
            }
        }
        // The old file is deleted before the rename; if the rename then fails, only the .tmp holds
        // the list.
        if (file.exists()) {
            file.delete();
        }
        if (!tmp.renameTo(file)) {
            throw new java.io.IOException("rename " + tmp);
        }
        // Sets the last value even when the length was unknown and the percent never moved.
        prefs.edit().putInt("download_percent", last).apply();
    }
}
