/*
 * A single Runnable whose kind selects one of thirteen unrelated jobs, such as UI updates, poster
 * preloading and server message calls. The jobs are mostly small steps handed to a thread or
 * handler. target, arg and extra are untyped slots, and each case casts them to what it expects,
 * so their meaning depends on kind. The two three-String and MAC constructors fix kind to 8 and 9
 * and fill the slots in their own order. Network jobs use ActivityTracker's shared OkHttpClient.
 * Kind 8 clears ActivityTracker.busy when it ends, and kind 1 clears ApiUrls.loading.
 */
package app.tasks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Lazy;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.PaymentActivity;
import com.vellenix.tv.Premium4UnifiedActivity;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    /**
     * Picks the case in run(); a value outside 0 to 12 does nothing.
     */
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object arg;

    /**
     * Here the third argument becomes arg and the second becomes extra. This is the reverse of the
     * order used by the Object-only constructor below.
     */
    public TaskRunnable(Activity activity, Object extra, String arg, int kind) {
        this.kind = kind;
        this.target = activity;
        this.extra = extra;
        this.arg = arg;
    }

    /**
     * Stores arg and extra in parameter order, the reverse of the Activity constructor above, so
     * the caller must match the order its kind reads.
     */
    public TaskRunnable(Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * Kind 8 always: the MAC goes in arg, the preferences in target and the activity in extra.
     */
    public TaskRunnable(String mac, SharedPreferences sharedPreferences, Activity activity) {
        this.kind = 8;
        this.arg = mac;
        this.target = sharedPreferences;
        this.extra = activity;
    }

    /**
     * Kind 9 always: the token is kept in target, the one slot free for it.
     */
    public TaskRunnable(String mac, String messageId, String messageToken) {
        this.kind = 9;
        this.arg = mac;
        this.extra = messageId;
        this.target = messageToken;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                ConfigActivity configActivity = (ConfigActivity) this.target;
                String serverName = (String) this.arg;
                String serverWhatsapp = (String) this.extra;
                configActivity.serverName = serverName;
                configActivity.serverWhatsapp = serverWhatsapp;
                // The fields are set before saveSettings so the saved settings hold the new
                // values; the toast follows the save.
                configActivity.saveSettings();
                Toast.makeText(configActivity, "Salvo", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                MovieItem2 movieItem2 = (MovieItem2) this.extra;
                ApiUrls apiUrls = ApiUrls.instance;
                HomeActivity homeActivity = (HomeActivity) this.target;
                String fallback = (String) this.arg;
                try {
                    // Details are cached and applied in order, and preload has its own try so a
                    // preload failure does not stop applyDetails or the UI update.
                    MovieDetails details = homeActivity.loadDetails(movieItem2, fallback);
                    ApiUrls.cacheResult(details);
                    try {
                        MovieDetails.preload(homeActivity, details);
                    } catch (Exception ignored) {
                    }
                    homeActivity.applyDetails(details, movieItem2);
                    homeActivity.runOnUiThread(new HomeUpdateTask(homeActivity, movieItem2));
                } catch (Exception ignored) {
                    apiUrls.finishLoading();
                    return;
                } catch (Throwable th) {
                    apiUrls.finishLoading();
                    throw th;
                }
                // The success path clears ApiUrls.loading directly under the ApiUrls lock instead
                // of calling finishLoading.
                synchronized (apiUrls) {
                    ApiUrls.loading = false;
                }
                return;
            }
            case 2: {
                InitialSplashActivity initialSplashActivity = (InitialSplashActivity) this.target;
                String info = (String) this.arg;
                SplashAuthResult splashCredentials = (SplashAuthResult) this.extra;
                // Opening the screen is skipped once the splash is inactive, finishing or
                // destroyed.
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.openBlockedScreen(initialSplashActivity, info, splashCredentials.details);
                    return;
                }
                return;
            }
            case 3: {
                InitialSplashActivity initialSplashActivity = (InitialSplashActivity) this.target;
                SplashAuthResult splashCredentials = (SplashAuthResult) this.arg;
                XtreamAccountStatus xtreamAccountStatus = (XtreamAccountStatus) this.extra;
                // Same lifecycle guard as kind 2; the credentials and expiration text are used
                // only when the splash can still proceed.
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.proceedWithCredentials(initialSplashActivity, splashCredentials.dns, splashCredentials.user, splashCredentials.pass, xtreamAccountStatus.expirationText);
                    return;
                }
                return;
            }
            case 4: {
                MoviesAdapter moviesAdapter = (MoviesAdapter) this.target;
                ConcurrentHashMap loadingPosters = moviesAdapter.loadingPosters;
                String poster = (String) this.arg;
                String key = (String) this.extra;
                try {
                    // preload loads the poster at the adapter's poster size without a target view.
                    Glide.with(moviesAdapter.context).load(poster).apply(moviesAdapter.requestOptions).preload(moviesAdapter.posterWidth, moviesAdapter.posterHeight);
                    return;
                } catch (Exception ignored) {
                    return;
                } finally {
                    // Runs whether the preload returns or throws, so the key never stays marked as
                    // loading in loadingPosters.
                    loadingPosters.remove(key);
                }
            }
            case 5: {
                PaymentActivity paymentActivity = (PaymentActivity) this.target;
                PaymentCard paymentCard = (PaymentCard) this.arg;
                Exception exc = (Exception) this.extra;
                // A finishing or destroyed activity is left alone; each view is null-checked
                // because the card may lack it.
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    View progressView = paymentCard.progressView;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    TextView statusText = paymentCard.statusText;
                    if (statusText != null) {
                        String message = exc.getMessage();
                        if (message == null) {
                            // An exception without a message is shown as "Erro: Falha".
                            message = "Falha";
                        }
                        statusText.setText("Erro: ".concat(message));
                    }
                    TextView timerText = paymentCard.timerText;
                    if (timerText != null) {
                        timerText.setText("--:--");
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                PaymentActivity paymentActivity = (PaymentActivity) this.target;
                PaymentCard paymentCard = (PaymentCard) this.arg;
                Bitmap bitmap = (Bitmap) this.extra;
                // Same guard as kind 5; on success the progress and placeholder views are hidden
                // and the QR bitmap is shown.
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    View progressView = paymentCard.progressView;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    ImageView qrImage = paymentCard.qrImage;
                    if (qrImage != null) {
                        qrImage.setImageBitmap(bitmap);
                    }
                    TextView statusText = paymentCard.statusText;
                    if (statusText != null) {
                        statusText.setText("Aguardando pagamento...");
                    }
                    View placeholderView = paymentCard.placeholderView;
                    if (placeholderView != null) {
                        placeholderView.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.target;
                String category = (String) this.arg;
                // extra is cast to List without checking its element type.
                premium4UnifiedActivity.showChannels(category, (java.util.List) this.extra);
                return;
            }
            case 8: {
                String mac = (String) this.arg;
                SharedPreferences sharedPreferences = (SharedPreferences) this.target;
                Activity activity = (Activity) this.extra;
                try {
                    FormBody form = new FormBody.Builder().add("mac", mac).build();
                    Request.Builder builder = new Request.Builder();
                    builder.url(ApiUrls.endpoint("get_mac_message.php"));
                    builder.method("POST", form);
                    Request request = builder.build();
                    OkHttpClient client = ActivityTracker.httpClient;
                    // getClass() throws NullPointerException when httpClient is null, which the
                    // catch below absorbs.
                    client.getClass();
                    Response response = client.newCall(request).execute();
                    // The response is closed either way; a failure is passed along while closing
                    try {
                        ResponseBody content = response.body();
                        String body = content != null ? content.string() : null;
                        if (body == null) {
                            body = "";
                        }
                        // A failed HTTP status, a blank body or show_message false ends the job
                        // with no dialog.
                        if (response.isSuccessful()) {
                            if (!StringsKt.isBlank(body)) {
                                JSONObject jSONObject = new JSONObject(body);
                                if (jSONObject.optBoolean("show_message", false)) {
                                    String rawId = jSONObject.optString("message_id", "");
                                    String messageId = StringsKt.trim(rawId).toString();
                                    if (!StringsKt.isBlank(messageId)) {
                                        String rawToken = jSONObject.optString("message_token", "");
                                        String messageToken = StringsKt.trim(rawToken).toString();
                                        // A blank token falls back to messageId, so e.g. id "42"
                                        // with no token is deduplicated as "42".
                                        if (StringsKt.isBlank(messageToken)) {
                                            messageToken = messageId;
                                        }
                                        // A message whose token equals the stored
                                        // last_message_token is not shown again.
                                        if (!Intrinsics.areEqual(sharedPreferences.getString("last_message_token", ""), messageToken)) {
                                            String rawTitle = jSONObject.optString("title", "Mensagem do servidor");
                                            String title = StringsKt.trim(rawTitle).toString();
                                            if (StringsKt.isBlank(title)) {
                                                title = "Mensagem do servidor";
                                            }
                                            String rawMessage = jSONObject.optString("message", "");
                                            String message = StringsKt.trim(rawMessage).toString();
                                            if (!StringsKt.isBlank(message)) {
                                                // auto_close_seconds wins, then tempo, then 5,
                                                // clamped to 1..30; e.g. 45 becomes 30 and 0 becomes
                                                // 1.
                                                int seconds = RangesKt.coerceIn(jSONObject.optInt("auto_close_seconds", jSONObject.optInt("tempo", 5)), 1, 30);
                                                // The dialog is posted to
                                                // ActivityTracker.mainHandler with the MAC, id and
                                                // token.
                                                ActivityTracker.mainHandler.post(new MessageDialogTask(activity, mac, messageId, messageToken, title, message, seconds));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable th) {
                        // closeFinally closes the response and keeps any close failure attached to
                        // the original throwable.
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(response, null);
                    return;
                } catch (Exception ignored) {
                    return;
                } finally {
                    // busy is cleared on every exit, including errors, so a later check can start.
                    ActivityTracker.busy = false;
                }
            }
            case 9: {
                String mac = (String) this.arg;
                String messageId = (String) this.extra;
                String messageToken = (String) this.target;
                try {
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("mac", mac);
                    builder.add("message_id", messageId);
                    builder.add("message_token", messageToken);
                    FormBody form = builder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(ApiUrls.endpoint("ack_mac_message.php"));
                    requestBuilder.method("POST", form);
                    Request request = requestBuilder.build();
                    OkHttpClient client = ActivityTracker.httpClient;
                    client.getClass();
                    // The acknowledgement's response is closed unread; its status and any failure
                    // are ignored.
                    client.newCall(request).execute().close();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 10: {
                PosterAdapter posterAdapter = (PosterAdapter) this.target;
                ConcurrentHashMap loadingPosters = posterAdapter.loadingPosters;
                String poster = (String) this.arg;
                String name = (String) this.extra;
                try {
                    Glide.with(posterAdapter.context).load(poster).apply(posterAdapter.requestOptions).preload(posterAdapter.posterWidth, posterAdapter.posterHeight);
                    return;
                } catch (Exception ignored) {
                    return;
                } finally {
                    // As in kind 4, the name is removed from loadingPosters whether or not
                    // preloading worked.
                    loadingPosters.remove(name);
                }
            }
            case 11: {
                EpgChannelAdapter posterHolder = (EpgChannelAdapter) this.target;
                String urlPoster = (String) this.arg;
                String key = (String) this.extra;
                try {
                    Lazy lazyHolder = PosterCache.instance;
                    // Caching failures are swallowed, so a missing poster just stays uncached.
                    PosterCache.cachePoster(posterHolder.context, urlPoster, key);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 12: {
                CardAdapter backdropHolder = (CardAdapter) this.target;
                String urlPoster = (String) this.arg;
                String key = (String) this.extra;
                try {
                    Lazy lazyHolder = PosterCache.instance;
                    // Same as kind 11 but uses the CardAdapter's context; errors are ignored.
                    PosterCache.cachePoster(backdropHolder.context, urlPoster, key);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
        }
    }
}
