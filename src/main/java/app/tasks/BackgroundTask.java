/*
 * Runs one of five background jobs chosen by kind, and each job casts the four generic fields to
 * the types it expects. Kinds 0 and 4 open the player screen for a movie. Kind 1 records a live
 * stream into a user-picked document tree. Kind 2 downloads and caches a poster image. Kind 3
 * re-checks saved login details for the splash screen. The casts sit outside each job's try block,
 * so building a task with the wrong object types throws ClassCastException from run. Any other
 * kind returns without doing anything.
 */
package app.tasks;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveRecordingService;
import com.vellenix.tv.PlayerActivity;
import com.vellenix.tv.SplashActivity;

import kotlin.io.CloseableKt;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Request;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.UUID;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the job in run; values 0 to 4 are handled.
     */
    public final int kind;
    /**
     * Context of the job: HomeActivity for 0, LiveRecordingService for 1, any Activity for 2,
     * SplashActivity for 3 and MovieLookup for 4.
     */
    public final Object owner;
    /**
     * Playback URL for kinds 0 and 4, recording name for 1, cache key for 2 and SharedPreferences
     * for 3.
     */
    public final Object payload;
    /**
     * Preferred movie entry for kinds 0 and 4, stream address for 1, download address for 2 and
     * ProgressBar for 3.
     */
    public final Object extra;
    /**
     * Fallback movie entry for kinds 0 and 4, document tree URI string for 1, in-flight lock key
     * for 2 and status TextView for 3.
     */
    public final Object target;

    public BackgroundTask(Object owner, Object payload, Object extra, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                HomeActivity home = (HomeActivity) owner;
                String urlReal = (String) payload;
                MovieItem2 item = (MovieItem2) target;
                MovieItem2 chosen = (MovieItem2) extra;
                try {
                    // Any exception while building or starting the intent is swallowed, so a
                    // failed launch leaves the current screen as it is with no message.
                    Intent intent = new Intent(home, PlayerActivity.class);
                    intent.putExtra("url", urlReal);
                    // Values of the chosen entry take precedence over the item's own
                    String title = chosen != null ? chosen.title : null;
                    intent.putExtra("title", title != null ? title : item.title);
                    // Only null falls back. For example, if chosen has a null image and item has
                    // "a.png", both logo and cover become "a.png"; the same image fills both
                    // extras.
                    String image = chosen != null ? chosen.image : null;
                    intent.putExtra("logo", image != null ? image : item.image);
                    intent.putExtra("cover", image != null ? image : item.image);
                    home.startActivity(intent);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 1: {
                LiveRecordingService service = (LiveRecordingService) owner;
                String url = (String) payload;
                String streamUrl = (String) extra;
                String treeUri = (String) target;
                // Lowers the thread to Android's background priority (10) so the long copy loop
                // yields to UI work.
                android.os.Process.setThreadPriority(10);
                // The same id is used for the active-recording preferences and for the
                // RecordingEntry saved at the end.
                String recordingId = UUID.randomUUID().toString();
                Uri uri = null;
                String fileName = null;
                BufferedInputStream inputStream = null;
                BufferedOutputStream outputStream = null;
                // Declared outside the try block so the catch block can decide whether to keep or
                // delete the partial file.
                long bytesWritten = 0;
                try {
                    Uri tree = Uri.parse(treeUri);
                    // Resolves the tree root's document URI, under which createDocument makes a
                    // new MPEG-TS document named by fileNameFor(url).
                    Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
                    fileName = LiveRecordingService.fileNameFor(url);
                    uri = DocumentsContract.createDocument(service.getContentResolver(), parentUri, "video/mp2t", fileName);
                    if (uri == null) {
                        throw new IllegalStateException("N\u00e3o foi poss\u00edvel criar o arquivo no Drive");
                    }
                    String uriString = uri.toString();
                    // Marks the recording as active before any bytes arrive. The finally block
                    // removes these keys on every outcome, so they exist only while this job runs.
                    service.getSharedPreferences("recording_store", Context.MODE_PRIVATE).edit()
                            .putString("active_id", recordingId)
                            .putString("active_name", url)
                            .putString("active_uri", uriString)
                            .putLong("active_started_at", System.currentTimeMillis())
                            .apply();
                    service.showStatus("Gravando ".concat(url));
                    OutputStream openOutputStream = service.getContentResolver().openOutputStream(uri, "w");
                    if (openOutputStream == null) {
                        throw new IllegalStateException("N\u00e3o foi poss\u00edvel abrir o arquivo no destino");
                    }
                    // Output is buffered in 64 KiB while input is read in 16 KiB chunks, which
                    // batches writes to the content provider.
                    outputStream = new BufferedOutputStream(openOutputStream, 65536);
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(streamUrl);
                    requestBuilder.header("User-Agent", "PLAYBOX-APP/1.0");
                    // execute blocks this thread until the response headers arrive; the body is
                    // then streamed inside the loop.
                    Response response = ((OkHttpClient) service.httpClient.getValue()).newCall(requestBuilder.build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            throw new IllegalStateException("Falha " + response.code());
                        }
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            throw new IllegalStateException("Stream vazio");
                        }
                        inputStream = new BufferedInputStream(responseBody.source().inputStream(), 32768);
                        byte[] buffer = new byte[16384];
                        long lastStatusAt = 0;
                        long lastFlushAt = 0;
                        // The loop ends on a stop request or at end of stream (read returns -1).
                        // Any other exception leaves through the catch below, which closes the
                        // response first.
                        while (!service.stopRequested.get()) {
                            int read;
                            try {
                                read = inputStream.read(buffer);
                            } catch (SocketTimeoutException timeout) {
                                // A read timeout only ends the recording once a stop was requested
                                if (service.stopRequested.get()) {
                                    break;
                                }
                                read = 0;
                            }
                            if (read < 0) {
                                break;
                            }
                            // A timeout sets read to 0, which skips writing and goes straight back
                            // to checking the stop flag.
                            if (read != 0) {
                                outputStream.write(buffer, 0, read);
                                bytesWritten += read;
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                // Flushes at most once per 1500 ms instead of after every chunk,
                                // limiting data lost on failure. lastFlushAt starts at 0 and
                                // elapsedRealtime counts from boot, so the first chunk is flushed
                                // at once.
                                if (elapsedRealtime - lastFlushAt >= 1500) {
                                    try {
                                        outputStream.flush();
                                    } catch (Exception ignored) {
                                    }
                                    lastFlushAt = elapsedRealtime;
                                }
                                // Refreshes the notification text at most every 2000 ms with the
                                // running size, formatted by humanSize.
                                if (elapsedRealtime - lastStatusAt >= 2000) {
                                    service.showStatus("Gravando " + url + " \u2022 " + LiveRecordingService.humanSize(bytesWritten));
                                    lastStatusAt = elapsedRealtime;
                                }
                            }
                        }
                    } catch (Throwable th) {
                        // closeFinally closes the response and attaches any close failure to th as
                        // suppressed before th is rethrown to the outer catch.
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(response, null);
                    try {
                        outputStream.flush();
                    } catch (Exception ignored) {
                    }
                    // Recordings of 64 KiB or less are discarded
                    if (bytesWritten > 65536) {
                        String savedUri = uri.toString();
                        long currentTimeMillis = System.currentTimeMillis();
                        // The status is "stopped" when a stop request ended the loop and "done"
                        // when the stream ended. For example, 65,537 bytes are kept and 65,536
                        // bytes are deleted.
                        ApiUrls.saveRecording(service, new RecordingEntry(recordingId, url, fileName, savedUri, currentTimeMillis, bytesWritten, "video/mp2t", service.stopRequested.get() ? "stopped" : "done"));
                    } else {
                        try {
                            DocumentsContract.deleteDocument(service.getContentResolver(), uri);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    // A failure is logged; a partial file over 64 KiB keeps a recording entry with
                    // status "failed", a smaller one is deleted.
                    Log.w("LiveRecordingService", "Grava\u00e7\u00e3o interrompida: " + url, e);
                    if (bytesWritten > 65536) {
                        // bytesWritten only grows after the document was created, so uri is set
                        // whenever this branch runs.
                        ApiUrls.saveRecording(service, new RecordingEntry(recordingId, url, fileName, uri.toString(), System.currentTimeMillis(), bytesWritten, "video/mp2t", "failed"));
                    }
                    // If the failure came before createDocument returned a document, uri is null
                    // and nothing is deleted.
                    if (bytesWritten <= 65536 && uri != null) {
                        try {
                            DocumentsContract.deleteDocument(service.getContentResolver(), uri);
                        } catch (Exception ignored) {
                        }
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Runs on every outcome: clears the active-recording keys, runs the service
                    // cleanup, removes the foreground notification and stops the service, so each
                    // recording job ends its service.
                    SharedPreferences.Editor edit = service.getSharedPreferences("recording_store", Context.MODE_PRIVATE).edit();
                    edit.remove("active_id");
                    edit.remove("active_name");
                    edit.remove("active_uri");
                    edit.remove("active_started_at");
                    edit.apply();
                    service.cleanup();
                    service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                    service.stopSelf();
                }
                return;
            }
            case 2: {
                Activity activity = (Activity) owner;
                String key = (String) payload;
                String u = (String) extra;
                String lockKey = (String) target;
                try {
                    // A cached file over 1400 bytes counts as complete and skips the download; a
                    // smaller one is fetched again. The finally block still releases lockKey on
                    // this early return.
                    File cacheFile = PosterCache.fileFor(activity, key);
                    if (cacheFile.exists() && cacheFile.length() > 1400) {
                        return;
                    }
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(u);
                    requestBuilder.get();
                    ResponseBody responseBody = ((OkHttpClient) PosterCache.httpClient.getValue()).newCall(requestBuilder.build()).execute().body();
                    if (responseBody == null) {
                        return;
                    }
                    byte[] bytes = responseBody.bytes();
                    if (bytes.length == 0) {
                        return;
                    }
                    // Decoding checks that the bytes form an image; data that cannot be decoded
                    // returns without touching the cache.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        return;
                    }
                    // Writing to a ".tmp" sibling first means the cache path only receives a fully
                    // written file, through the rename below.
                    File tempFile = new File(cacheFile.getAbsolutePath() + ".tmp");
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        try {
                            // Re-encodes the poster as WEBP at quality 85.
                            bitmap.compress(Bitmap.CompressFormat.WEBP, 85, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(fileOutputStream, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(fileOutputStream, null);
                        // Only a written file above 1 KiB replaces the cached one
                        if (tempFile.exists() && tempFile.length() > 1024) {
                            try {
                                if (cacheFile.exists()) {
                                    cacheFile.delete();
                                }
                            } catch (Exception ignored) {
                            }
                            tempFile.renameTo(cacheFile);
                            return;
                        }
                    } catch (Exception e) {
                        // Any write failure removes the temp file and leaves the existing cache
                        // file untouched.
                        tempFile.delete();
                        return;
                    }
                    // A temp file of 1024 bytes or less ends here; it is deleted and any older
                    // cache file stays.
                    tempFile.delete();
                } catch (Exception ignored) {
                } finally {
                    // lockKey is removed from inFlight on every exit, including early returns and
                    // errors, so a later request for the same poster can start a new download.
                    PosterCache.inFlight.remove(lockKey);
                }
                return;
            }
            case 3: {
                SplashActivity activity = (SplashActivity) owner;
                SharedPreferences prefs = (SharedPreferences) payload;
                ProgressBar progress = (ProgressBar) extra;
                TextView status = (TextView) target;
                // Runs off the UI thread. The result always goes back through StatusRunnable on the
                // UI thread, including the incomplete-credentials case.
                Credentials credentials = CredentialStore.load(activity);
                LoginResult loginResult;
                if (!credentials.isComplete()) {
                    loginResult = new LoginResult("Credenciais incompletas");
                } else {
                    // Success without revocation saves the credentials again with the returned
                    // expiry. Revocation erases them. Any other failure leaves them stored.
                    loginResult = CredentialStore.verify(credentials.server, credentials.username, credentials.password);
                    if (loginResult.success && !loginResult.revoked) {
                        String label = credentials.label;
                        String description = credentials.description;
                        CredentialStore.save(activity, credentials.server, credentials.username, credentials.password, label, description, credentials.settings, loginResult.expiry);
                    } else if (loginResult.revoked) {
                        CredentialStore.clear(activity);
                    }
                }
                activity.runOnUiThread(new StatusRunnable(activity, loginResult));
                return;
            }
            case 4: {
                MovieLookup launcher = (MovieLookup) owner;
                Activity activity = launcher.activity;
                String urlReal = (String) payload;
                MovieItem2 item = (MovieItem2) target;
                MovieItem2 chosen = (MovieItem2) extra;
                try {
                    // Same intent as kind 0, but started from the lookup object's activity;
                    // exceptions are likewise swallowed.
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("url", urlReal);
                    String title = chosen != null ? chosen.title : null;
                    intent.putExtra("title", title != null ? title : item.title);
                    String image = chosen != null ? chosen.image : null;
                    intent.putExtra("logo", image != null ? image : item.image);
                    intent.putExtra("cover", image != null ? image : item.image);
                    activity.startActivity(intent);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
        }
    }
}
