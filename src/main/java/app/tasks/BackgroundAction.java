/*
 * Runs one of three background jobs chosen by kind and always returns Unit. Kind 0 posts the
 * config screen's MAC address, client name, whatsapp and stored preferences as a form to
 * update_profile.php, applies the theme, and on an "ok" reply writes the returned name and
 * whatsapp into the local user table. Kind 1 stops the recording player and deletes the recording
 * through its document Uri, or through its File when there is no Uri. Kind 2 renames one File to
 * another. invoke does blocking network, database and file work, and reports results only by
 * posting runnables back to the activity (runOnUiThread for kind 0, the activity's handler for
 * kinds 1 and 2).
 */
package app.tasks;

import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.media3.common.Player;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.RecordingPlayerActivity;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import org.json.JSONObject;

import okhttp3.Request;
import core.DatabaseHelper;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * A Function0 with three modes picked by kind. The fields mean (ConfigActivity, client name, whatsapp)
 * for 0, (activity, Uri, File) for 1, (source File, target File, activity) for 2.
 */
public final class BackgroundAction extends Lambda implements Function0 {
    /**
     * Selects the branch in invoke; any value other than 0, 1 or 2 makes invoke do nothing.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundAction(Object first, Object second, Object third, int kind) {
        // Arity 0 matches Function0: invoke takes no arguments and reads everything from the three
        // fields.
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0: {
                ConfigActivity configActivity = (ConfigActivity) first;
                String clientName = (String) second;
                String whatsapp = (String) third;
                try {
                    // A blank MAC address skips the whole request and posts no runnable, so the
                    // screen gets no feedback in that case.
                    String macAddress = configActivity.getMacAddress();
                    if (!StringsKt.isBlank(macAddress)) {
                        configActivity.syncQualityPrefs();
                        // The fallback is applied twice, as the getString default and again when
                        // the call yields null, so lang is never null when added to the form.
                        String lang = configActivity.getAppSettings().getString("app_lang", "pt_BR");
                        if (lang == null) {
                            lang = "pt_BR";
                        }
                        String timezoneSetting = configActivity.getAppSettings().getString("app_timezone", "America/Sao_Paulo");
                        String timezone = timezoneSetting != null ? timezoneSetting : "America/Sao_Paulo";
                        String themeSetting = configActivity.getHomeCache().getString("theme_mode", "auto");
                        String themeMode = themeSetting != null ? themeSetting : "auto";
                        // The normalized manual theme is both sent to the server and, in manual
                        // mode, applied locally after the request.
                        String normalizeTheme = ConfigActivity.normalizeTheme(configActivity.getHomeCache().getString("theme_manual", "premium_2"));
                        FormBody.Builder query = new FormBody.Builder();
                        query.add("mac", macAddress);
                        query.add("nome_cliente", clientName);
                        query.add("whatsapp", whatsapp);
                        // prefs is re-read and null-checked before each flag; if it was never
                        // initialized the Kotlin helper throws, the outer catch handles it, and
                        // outcome 3 is posted.
                        SharedPreferences prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // Each boolean is sent as "1" or "0". Every default is true except q_auto,
                        // so a missing q_auto key sends "0" while a missing q_sd sends "1".
                        query.add("show_channel_quality", prefs.getBoolean("show_channel_quality", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("autoplay", prefs.getBoolean("autoplay", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("fullscreen", prefs.getBoolean("fullscreen", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("adult_block_enabled", prefs.getBoolean("adult_block_enabled", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("q_auto", prefs.getBoolean("q_auto", false) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("q_sd", prefs.getBoolean("q_sd", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("q_hd", prefs.getBoolean("q_hd", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("q_fhd", prefs.getBoolean("q_fhd", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("q_hdr", prefs.getBoolean("q_hdr", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("q_uhd", prefs.getBoolean("q_uhd", true) ? "1" : "0");
                        prefs = configActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        query.add("q_4k", prefs.getBoolean("q_4k", true) ? "1" : "0");
                        query.add("app_lang", lang);
                        query.add("app_timezone", timezone);
                        query.add("theme_mode", themeMode);
                        query.add("theme_manual", normalizeTheme);
                        FormBody form = query.build();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(CacheStore.apiUrl("update_profile.php"));
                        requestBuilder.method("POST", form);
                        Request request = requestBuilder.build();
                        // execute below is synchronous, so any network failure throws here and
                        // ends in the outer catch with outcome 3.
                        OkHttpClient httpClient = (OkHttpClient) configActivity.httpClient.getValue();
                        Response response = httpClient.newCall(request).execute();
                        ResponseBody body = response.body();
                        String responseText;
                        // A missing body, or a null string from it, becomes "", which the blank
                        // check below treats as an empty reply.
                        if (body != null) {
                            responseText = body.string();
                        } else {
                            responseText = null;
                        }
                        if (responseText == null) {
                            responseText = "";
                        }
                        // The response is closed only after the body text has been read into
                        // responseText.
                        response.close();
                        // The theme is applied before the reply is examined, so it changes even
                        // when the server later reports an error; it is skipped only if the
                        // request itself threw. Errors while applying a manual theme are ignored.
                        if (themeMode.equals("manual")) {
                            try {
                                CacheStore.themeManager.applyTheme(ConfigActivity.normalizeTheme(normalizeTheme));
                            } catch (Exception e) {
                            }
                        } else {
                            configActivity.applyAutoTheme();
                        }
                        // Outcome codes passed to ConfigSaveRunnable: 1 for a blank reply, 2 for a
                        // status other than "ok", 3 for any exception, which includes a non-JSON
                        // reply rejected by the JSONObject constructor.
                        if (StringsKt.isBlank(responseText)) {
                            configActivity.runOnUiThread(new ConfigSaveRunnable(configActivity, 1));
                        } else {
                            JSONObject json = new JSONObject(responseText);
                            if (!Intrinsics.areEqual(json.optString("status"), "ok")) {
                                configActivity.runOnUiThread(new ConfigSaveRunnable(configActivity, 2));
                            } else {
                                // When data exists but lacks a key, optString keeps the value that
                                // was submitted. When data is missing altogether, both values
                                // become "", e.g. a reply of {"status":"ok"} stores an empty name
                                // and whatsapp.
                                JSONObject data = json.optJSONObject("data");
                                String newClientName;
                                if (data != null) {
                                    newClientName = data.optString("nome_cliente", clientName);
                                } else {
                                    newClientName = null;
                                }
                                if (newClientName == null) {
                                    newClientName = "";
                                }
                                String newWhatsapp;
                                if (data != null) {
                                    newWhatsapp = data.optString("whatsapp", whatsapp);
                                } else {
                                    newWhatsapp = null;
                                }
                                if (newWhatsapp == null) {
                                    newWhatsapp = "";
                                }
                                // The UPDATE has no WHERE clause, so every row of user gets the
                                // new values. Database errors are swallowed so the UI update below
                                // still runs; try-with-resources closes the helper.
                                try (DatabaseHelper helper = new DatabaseHelper(configActivity, 1)) {
                                    helper.getWritableDatabase()
                                            .execSQL("UPDATE user SET nome_cliente = ?, whatsapp = ?",
                                                    new String[]{newClientName, newWhatsapp});
                                } catch (Exception e) {
                                }
                                // The UI receives the same values that were written to the
                                // database.
                                configActivity.runOnUiThread(new ProfileUiTask(configActivity, newClientName, newWhatsapp, 0));
                            }
                        }
                    }
                } catch (Exception e) {
                    configActivity.runOnUiThread(new ConfigSaveRunnable(configActivity, 3));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // pause, stop and clearMediaItems each have their own try, so a failure in one
                // (including an uninitialized player) does not skip the others or the deletion.
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) first;
                try {
                    Player player = recordingPlayerActivity.player;
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                    player.pause();
                } catch (Exception ignored) {
                }
                try {
                    Player player = recordingPlayerActivity.player;
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                    player.stop();
                } catch (Exception ignored) {
                }
                try {
                    Player player = recordingPlayerActivity.player;
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                    player.clearMediaItems();
                } catch (Exception ignored) {
                }
                // A non-null Uri takes priority and the File is used only when the Uri is null;
                // with neither, or when a delete call throws, success is false.
                Uri uri = (Uri) second;
                try {
                    boolean success;
                    if (uri != null) {
                        try {
                            success = DocumentsContract.deleteDocument(recordingPlayerActivity.getContentResolver(), uri);
                        } catch (Exception e) {
                            success = false;
                        }
                    } else {
                        File file = (File) third;
                        if (file != null) {
                            try {
                                success = file.delete();
                            } catch (Exception e) {
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    }
                    // The cache entry keyed by the Uri string is removed whether or not deletion
                    // succeeded; the File path removes no cache entry.
                    if (uri != null) {
                        CacheStore.remove(recordingPlayerActivity, uri.toString());
                    }
                    // DeleteResultRunnable reports the success flag; FileOpErrorRunnable with 0
                    // covers exceptions outside the delete calls, such as one thrown by
                    // CacheStore.remove.
                    recordingPlayerActivity.handler.post(new DeleteResultRunnable(success, recordingPlayerActivity));
                } catch (Exception e) {
                    recordingPlayerActivity.handler.post(new FileOpErrorRunnable(0, recordingPlayerActivity));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // The field order differs from kind 1: first is the source File, second the target
                // File, third the activity.
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) third;
                File file = (File) second;
                try {
                    // renameTo reports most failures as false, which goes to RenameResultRunnable
                    // together with the target file; only a thrown exception leads to
                    // FileOpErrorRunnable with 1.
                    boolean success = ((File) first).renameTo(file);
                    recordingPlayerActivity.handler.post(new RenameResultRunnable(success, recordingPlayerActivity, file));
                } catch (Exception e) {
                    recordingPlayerActivity.handler.post(new FileOpErrorRunnable(1, recordingPlayerActivity));
                }
                return Unit.INSTANCE;
            }
            default: {
                return Unit.INSTANCE;
            }
        }
    }
}
