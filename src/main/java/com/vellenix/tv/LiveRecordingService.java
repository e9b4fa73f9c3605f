/*
 * Runs a live-stream recording as a foreground service. onStartCommand reads the extras, posts the
 * ongoing notification and starts one worker thread: either a BackgroundTask writing to a picked
 * folder, or recordLocal copying into a local file. The stopRequested flag is the only link
 * between the main thread and the worker. The stop action and onDestroy set it, the copy loop
 * polls it between reads, and cleanup clears it. The worker reference guards against a second
 * recording, and recordLocal resets it, drops the foreground state and stops the service however
 * the copy ends.
 */
package com.vellenix.tv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks.BackgroundTask;
import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Records a live channel while it runs as a foreground service. Start it with the extras
 * channel_name and stream_url, and tree_uri for a folder chosen with the system picker
 * (ACTION_OPEN_DOCUMENT_TREE; BackgroundTask kind 1 writes there). Without a tree the stream goes
 * to Movies/Recordings in the app's external storage, where the recordings list finds it. The
 * action "stop" ends the recording; the file is kept when more than 64 KiB were written.
 */
public final class LiveRecordingService extends Service {
    public static final String ACTION_STOP = "stop";
    public static final int NOTIFICATION_ID = 4711;
    public static final String CHANNEL_ID = "live_recording";
    /**
     * Written from the main thread and read by the worker once per buffer, so it must stay atomic;
     * a stop takes effect only after the current read returns or times out.
     */
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Built on first use by the worker thread, not when the service is created; the 20 s read
     * timeout is what lets a stalled stream return to the loop and see the stop flag.
     */
    public final Lazy<OkHttpClient> httpClient = LazyKt.lazy(() -> new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .build());
    /**
     * Non-null and alive while a recording runs, and onStartCommand refuses a new start in that
     * state; within this class only cleanup clears it, and a dead thread also passes the isAlive
     * check.
     */
    public Thread worker;

    /** "Canal_Nome_20240131_2130.ts": the channel name without characters a file name cannot hold. */
    public static String fileNameFor(String channelName) {
        // Drops path separators, reserved characters and control whitespace, then turns runs of
        // whitespace into underscores; for example " Canal: Um/Dois " trims, loses ':' and '/' to
        // become "Canal UmDois", then "Canal_UmDois".
        String base = (channelName == null ? "" : channelName).trim().replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "").replaceAll("\\s+", "_");
        // A null, blank or all-forbidden name falls back to "canal", so the file name never starts
        // with the underscore.
        if (base.isEmpty()) base = "canal";
        // The cap applies before the 16-character timestamp part and ".ts" are added, so the whole
        // name stays under 80 characters.
        if (base.length() > 60) base = base.substring(0, 60);
        // The stamp is in local time to the second, so two starts of one channel within the same
        // second produce the same name.
        return base + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".ts";
    }

    /** "900 B", "1.5 KB", "12.3 MB", "1.2 GB". */
    public static String humanSize(long bytes) {
        if (bytes < 1024L) return bytes + " B";
        // The first division happens before the loop, so the value is already in KB; for example
        // 1,572,864 bytes gives 1536.0 KB, and one pass of the loop turns that into 1.5 MB.
        double value = bytes / 1024.0;
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // The loop stops at TB, so larger sizes show as a big TB figure instead of indexing past
        // the array.
        while (value >= 1024.0 && unit < units.length - 1) {
            value /= 1024.0;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop intent only raises the flag; the worker notices it, settles the file and stops
        // the service itself, so this path never calls stopSelf.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            this.stopRequested.set(true);
            return START_NOT_STICKY;
        }
        // A start while a recording thread is alive is ignored, extras included, so only one
        // recording runs at a time.
        if (this.worker != null && this.worker.isAlive()) {
            return START_NOT_STICKY;
        }
        final String name = intent == null ? null : intent.getStringExtra("channel_name");
        final String streamUrl = intent == null ? null : intent.getStringExtra("stream_url");
        final String treeUri = intent == null ? null : intent.getStringExtra("tree_uri");
        if (streamUrl == null || streamUrl.trim().isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final String channelName = name == null ? "" : name;
        // Clears a stop left over from an earlier stop intent or from onDestroy, so the new loop
        // does not exit on its first check.
        this.stopRequested.set(false);
        // The notification must be up before the worker starts; showStatus later reposts under the
        // same id, so progress replaces this notification.
        startForeground(NOTIFICATION_ID, buildNotification("Gravando " + channelName));
        // A non-blank tree_uri selects BackgroundTask kind 1 with the same name and URL; otherwise
        // recordLocal runs on its own thread.
        if (treeUri != null && !treeUri.trim().isEmpty()) {
            this.worker = new Thread(new BackgroundTask(this, channelName, streamUrl, treeUri, 1));
        } else {
            this.worker = new Thread(() -> recordLocal(channelName, streamUrl));
        }
        this.worker.start();
        // Not sticky: if the process is killed, the recording is not restarted.
        return START_NOT_STICKY;
    }

    /** The same copy loop as BackgroundTask kind 1, into a local file. */
    public final void recordLocal(String channelName, String streamUrl) {
        // 10 is Process.THREAD_PRIORITY_BACKGROUND, which keeps the copy below UI work.
        android.os.Process.setThreadPriority(10);
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Recordings");
        File file = new File(dir, fileNameFor(channelName));
        long bytesWritten = 0L;
        // The active recording is published before the download begins; the finally block removes
        // the same three keys whatever happens.
        getSharedPreferences("recording_store", Context.MODE_PRIVATE).edit()
                .putString("active_name", channelName)
                .putString("active_uri", file.getAbsolutePath())
                .putLong("active_started_at", System.currentTimeMillis())
                .apply();
        try {
            // The result of mkdirs is not checked; if the folder is missing, FileOutputStream
            // throws and the catch below logs it.
            if (!dir.exists()) dir.mkdirs();
            Request request = new Request.Builder().url(streamUrl).header("User-Agent", "PLAYBOX-APP/1.0").build();
            // Both resources close when the loop ends, which flushes the 64 KiB output buffer
            // before the size check in finally.
            try (Response response = this.httpClient.getValue().newCall(request).execute();
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file), 65536)) {
                // A non-2xx answer or a missing body is thrown to the catch below, leaving an
                // empty file that finally deletes.
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("Falha " + response.code());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IllegalStateException("Stream vazio");
                }
                BufferedInputStream in = new BufferedInputStream(body.byteStream(), 32768);
                byte[] buffer = new byte[16384];
                long lastStatusAt = 0L;
                while (!this.stopRequested.get()) {
                    int read;
                    try {
                        read = in.read(buffer);
                    } catch (SocketTimeoutException timeout) {
                        read = 0;
                    }
                    // A return of -1 means the server closed the stream, and the recording ends
                    // just as if it had been stopped.
                    if (read < 0) break;
                    if (read == 0) continue;
                    out.write(buffer, 0, read);
                    bytesWritten += read;
                    long now = SystemClock.elapsedRealtime();
                    // The notification is refreshed at most every 2 s; lastStatusAt starts at 0,
                    // so the first chunk updates it at once.
                    if (now - lastStatusAt >= 2000L) {
                        showStatus("Gravando " + channelName + " \u2022 " + humanSize(bytesWritten));
                        lastStatusAt = now;
                    }
                }
            }
        } catch (Exception e) {
            // Every failure ends here, including network errors in the middle of the copy; bytes
            // already written still count for the keep-or-delete decision.
            Log.w("LiveRecordingService", "Grava\u00e7\u00e3o interrompida: " + channelName, e);
        } finally {
            // Only files larger than 65,536 bytes are kept; for example a failed connect (0 bytes)
            // or a stream stopped at 40 KiB leaves no file behind.
            if (bytesWritten <= 65536L) {
                file.delete();
            }
            getSharedPreferences("recording_store", Context.MODE_PRIVATE).edit()
                    .remove("active_name").remove("active_uri").remove("active_started_at").apply();
            // The state is reset before the foreground state is dropped and the service stops, so
            // a start arriving afterwards is not blocked by a stale worker.
            cleanup();
            this.stopForeground(Service.STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
    }

    public final Notification buildNotification(String text) {
        // This runs on every status update, so on API 26+ the channel is created again each time;
        // creating an existing channel id again does not duplicate it.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Grava\u00e7\u00e3o", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Ongoing, so the user cannot swipe it away while the recording runs.
        return builder.setContentTitle("Grava\u00e7\u00e3o ao vivo")
                .setContentText(text)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setOngoing(true)
                .build();
    }

    /** The foreground notification text: what is being recorded and how much. */
    public final void showStatus(String text) {
        // Posting failures are swallowed so that a notification problem never interrupts the copy
        // loop.
        try {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification(text));
        } catch (Exception ignored) {
        }
    }

    /** Ends the recording state: no thread left, the flag cleared for the next start. */
    public final void cleanup() {
        // Runs on the worker thread itself, from recordLocal's finally block.
        this.worker = null;
        this.stopRequested.set(false);
    }

    @Override
    public void onDestroy() {
        // The worker is asked to stop but not joined; it finishes its current read and its finally
        // block after onDestroy returns.
        this.stopRequested.set(true);
        super.onDestroy();
    }
}
