/*
 * Bundles many small jobs into one Runnable. The integer code picks a branch in run(), and target
 * and payload carry that branch's receiver and argument, cast to the types the branch expects.
 * Some branches only update views or start activities. Others make blocking HTTP or repository
 * calls and then hand their results on by posting a further task to a handler, as code 19 does by
 * posting a code 16 task on failure. The HTTP branches read the whole body as a string, close the
 * response on every path, and clear their running flag in a finally block. Anything thrown out of
 * a branch leaves run() unchanged through sneakyThrow.
 */
package app.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.vellenix.tv.R;
import kotlin.collections.EmptyList;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.M3UIndexForegroundService;
import com.vellenix.tv.MovieDetailsActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.PaymentActivity;
import com.vellenix.tv.PixActivity;
import com.vellenix.tv.PlayerActivityTv;
import com.vellenix.tv.Premium4UnifiedActivity;
import com.vellenix.tv.RecordingPlayerActivity;
import com.vellenix.tv.RecordingsActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.SeriesDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Runnable that performs one of several UI or background actions, chosen by {@link #code}.
 */
public final class UiTask implements Runnable {
    /**
     * Selects the branch run() takes. Codes 0 to 28 have their own case, and every other value
     * falls to the default branch, which counts series categories.
     */
    public final int code;
    /**
     * The object a branch acts on, usually an activity. For codes 14, 21 and 22 and for the
     * default branch the roles swap: target holds the data (a category list or a catalog item) and
     * payload holds the activity.
     */
    public final Object target;
    /**
     * The branch's argument, whose type is fixed by code. A mismatched type fails with
     * ClassCastException only when run() casts it.
     */
    public final Object payload;

    /**
     * Shortcut for code 12: the action runs against the activity only while the activity is still
     * open.
     */
    public UiTask(MovieDetailsActivity activity, Function0 action) {
        code = 12;
        this.target = activity;
        payload = action;
    }

    /**
     * General form. The caller must pair code with the target and payload types its branch casts
     * to, because nothing is checked before run().
     */
    public UiTask(Object target, int code, Object payload) {
        this.code = code;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Every throwable from a branch, checked or not, reaches the catch at the end and leaves
        // run() as the same object, so whatever runs this task sees the original exception.
        try {
            switch (this.code) {
                // Code 0 applies an accent theme to an activity's whole view tree.
                case 0: {
                    Activity activity = (Activity) this.target;
                    AccentTheme config = (AccentTheme) this.payload;
                    DrawableUtils utils = DrawableUtils.INSTANCE;
                    Window window = activity.getWindow();
                    View decorView;
                    View rootView;
                    // If the window or its decor view is missing, rootView stays null and no theme
                    // is applied.
                    if (window != null && (decorView = window.getDecorView()) != null) {
                        rootView = decorView.getRootView();
                    } else {
                        rootView = null;
                    }
                    if (rootView != null) {
                        utils.applyTo(rootView, config);
                    }
                    return;
                }
                // Code 1 shows cached data for the football area, or an error state when there is
                // no cache.
                case 1: {
                    ClassificacaoActivity activity = (ClassificacaoActivity) this.target;
                    // The lifecycle check comes first, so nothing is rendered into an activity
                    // that is finishing or destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        String cached = (String) this.payload;
                        // A null or blank string counts as no cache: progress and list are hidden,
                        // and the error text and a toast are shown. Non-blank text that is not
                        // valid JSON throws from the JSONObject constructor and leaves run()
                        // through sneakyThrow.
                        if (cached != null && !StringsKt.isBlank(cached)) {
                            activity.cachedPayload = new JSONObject(cached);
                            // The label marks the data as cached, while the fresh-data path in
                            // code 2 renders with an empty label.
                            activity.render("cache de até 2h");
                        } else {
                            activity.progress.setVisibility(View.GONE);
                            activity.recycler.setVisibility(View.GONE);
                            TextView errorText = activity.errorText;
                            errorText.setVisibility(View.VISIBLE);
                            activity.errorText.setText("Erro ao carregar área de futebol");
                            Toast.makeText(activity, "Erro ao carregar área de futebol", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }
                // Code 2 stores freshly fetched JSON on the activity and renders it with no cache
                // label.
                case 2: {
                    ClassificacaoActivity activity = (ClassificacaoActivity) this.target;
                    JSONObject json = (JSONObject) this.payload;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.cachedPayload = json;
                        activity.render("");
                    }
                    return;
                }
                // Code 3 fills the settings screen's expiry and MAC lines. A blank expiry is shown
                // as "-", so "   " yields "Validade: -".
                case 3: {
                    ConfigActivity activity = (ConfigActivity) this.target;
                    String vencimento = (String) this.payload;
                    activity.txtValidade.setText("Validade: ".concat(StringsKt.isBlank(vencimento) ? "-" : vencimento));
                    activity.txtMac.setText("MAC: ".concat(ConfigActivity.formatMac(activity.getMacAddress())));
                    activity.setMenuLabels();
                    return;
                }
                // Code 4 is a blocking fetch of access rules for a MAC address, so it does network
                // I/O on whatever thread runs it.
                case 4: {
                    String mac = (String) this.target;
                    SharedPreferences prefs = (SharedPreferences) this.payload;
                    try {
                        // The MAC is sent as a form field in the POST body.
                        FormBody formBody = new FormBody.Builder().add("mac", mac).build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(ApiUrls.buildUrl("get_access_rules.php"));
                        builder.method("POST", formBody);
                        Request request = builder.build();
                        Response response = ContentAccessFilter.httpClient.newCall(request).execute();
                        try {
                            ResponseBody responseBody = response.body();
                            String json;
                            // A missing body becomes an empty string, which the next check treats
                            // like a failed response.
                            if (responseBody != null) {
                                json = responseBody.string();
                            } else {
                                json = null;
                            }
                            if (json == null) {
                                json = "";
                            }
                            // The rules are stored and swapped in only for a 2xx status with a
                            // non-blank body. Otherwise the stored prefs entry and
                            // ContentAccessFilter.rules keep their previous values.
                            if (response.isSuccessful() && !StringsKt.isBlank(json)) {
                                // fetch_at records when the stored JSON arrived, in epoch
                                // milliseconds.
                                prefs.edit().putString("json", json).putLong("fetch_at", System.currentTimeMillis())
                                        .apply();
                                ContentAccessFilter.rules = ContentAccessFilter.parseRules(json);
                            }
                        } catch (Throwable t) {
                            // Works like Kotlin's use block: the response is closed, any close
                            // failure is added to t as suppressed, and t is rethrown.
                            CloseableKt.closeFinally(response, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(response, null);
                    } catch (Exception e) {
                    } finally {
                        // Runs on success, on a skipped store and on any exception alike, so the
                        // refresh flag never stays set after this task ends.
                        ContentAccessFilter.refreshing = false;
                    }
                    return;
                }
                // Code 5 shows the app-update dialog at most once, and only while the home screen
                // is in the foreground.
                case 5: {
                    HomeActivity activity = (HomeActivity) this.target;
                    JSONObject update = (JSONObject) this.payload;
                    if (activity.isForeground) {
                        String title = update.optString("titulo");
                        String message = update.optString("mensagem");
                        String apkUrl = update.optString("apk_url");
                        // A missing force key defaults to true, so an update is mandatory unless
                        // the server sends false. A forced update makes the dialog non-cancelable
                        // and hides the cancel button.
                        boolean force = update.optBoolean("force", true);
                        // The flag is set before the dialog is built, so a later update task does
                        // not stack a second dialog. No shown code resets it.
                        if (!activity.updateDialogShown) {
                            activity.updateDialogShown = true;
                            Dialog dialog = new Dialog(activity);
                            dialog.setCancelable(!force);
                            dialog.setContentView(R.layout.dialog_app_update);
                            Window window = dialog.getWindow();
                            if (window != null) {
                                // Removes the default dialog background so only the layout's own
                                // background is visible.
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            // Every view lookup is null-checked, so a layout lacking one of these
                            // ids just skips that part.
                            TextView titleView = (TextView) dialog.findViewById(R.id.txtTitle);
                            if (titleView != null) {
                                titleView.setText(title);
                            }
                            TextView messageView = (TextView) dialog.findViewById(R.id.txtMessage);
                            if (messageView != null) {
                                messageView.setText(message);
                            }
                            Button updateButton = (Button) dialog.findViewById(R.id.btnUpdate);
                            Button cancelButton = (Button) dialog.findViewById(R.id.btnUpdateCancel);
                            if (cancelButton != null) {
                                // 8 is View.GONE and 0 is View.VISIBLE.
                                cancelButton.setVisibility(force ? 8 : 0);
                            }
                            if (updateButton != null) {
                                updateButton.setOnClickListener(new UpdateClickListener(dialog, activity, apkUrl, 0));
                            }
                            if (cancelButton != null) {
                                cancelButton.setOnClickListener(new DialogClickListener(dialog, activity, 0));
                            }
                            dialog.setOnDismissListener(new DismissHandler(0, activity));
                            dialog.show();
                        }
                    }
                    return;
                }
                // Code 6 fetches this device's theme from the server and tells the home screen
                // when it changed. It does blocking I/O.
                case 6: {
                    HomeActivity activity = (HomeActivity) this.target;
                    SharedPreferences prefs = (SharedPreferences) this.payload;
                    try {
                        String mac = activity.getMacAddress();
                        FormBody formBody = new FormBody.Builder().add("mac", mac).build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(ApiUrls.buildUrl("get_theme.php"));
                        builder.method("POST", formBody);
                        Request request = builder.build();
                        Response response = activity.httpClient.newCall(request).execute();
                        ResponseBody responseBody = response.body();
                        String body;
                        if (responseBody != null) {
                            try {
                                body = responseBody.string();
                            } finally {
                                // A read that fails part way still closes the response.
                                response.close();
                            }
                        } else {
                            body = null;
                        }
                        // A missing body becomes empty, and a blank body ends the task without
                        // touching prefs or the theme. The finally block still clears
                        // themeFetchRunning.
                        if (body == null) {
                            body = "";
                        }
                        response.close();
                        if (StringsKt.isBlank(body)) {
                            return;
                        }
                        // A JSON object without a theme key falls back to "premium_2" before
                        // normalizeTheme. Invalid JSON throws into the outer catch, which ends the
                        // task without output.
                        String newTheme = HomeActivity.normalizeTheme(new JSONObject(body).optString("theme", "premium_2"));
                        try {
                            // A failure in setTheme is ignored, so the prefs are still updated.
                            ApiUrls.themeManager.setTheme(newTheme);
                        } catch (Exception e) {
                        }
                        // theme_api and theme both get the new value, and time stamps the fetch in
                        // epoch milliseconds.
                        prefs.edit().putString("theme_api", newTheme).putString("theme", newTheme)
                                .putLong("time", System.currentTimeMillis()).apply();
                        // Work is posted to the main handler only when the theme differs from the
                        // activity's current one, so an unchanged theme posts nothing.
                        if (!newTheme.equals(activity.currentTheme)) {
                            activity.mainHandler.post(new HomeCommandTask(activity, newTheme, 0));
                        }
                    } catch (Exception e) {
                        return;
                    } finally {
                        // Runs on every exit, including the early return for a blank body and any
                        // exception.
                        activity.themeFetchRunning = false;
                    }
                    return;
                }
                // Code 7 sets a bitmap on an image view. It touches a view, so it must run on the
                // UI thread.
                case 7: {
                    ImageView imageView = (ImageView) this.target;
                    Bitmap bitmap = (Bitmap) this.payload;
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                // Code 8 starts the login flow once per activity after splash authentication.
                case 8: {
                    InitialSplashActivity activity = (InitialSplashActivity) this.target;
                    SplashAuthResult result = (SplashAuthResult) this.payload;
                    // The activity must be in the foreground and not finishing or destroyed;
                    // otherwise the result is dropped.
                    if (activity.isForeground && !activity.isFinishing() && !activity.isDestroyed()) {
                        String dns = result.dns;
                        String user = result.user;
                        String pass = result.pass;
                        String name = result.name;
                        String whatsapp = result.whatsapp;
                        String expiry = result.expiry;
                        ArrayList dnsList = result.dnsList;
                        // loginStarted stops a second result from starting a second login thread.
                        if (!activity.loginStarted) {
                            activity.loginStarted = true;
                            // Calls Kotlin's thread() with start true, daemon true, no class
                            // loader, no name and priority -1, which keeps the default priority.
                            // The login task runs off the calling thread.
                            ThreadsKt.thread(true, true, null, null, -1, new LaunchLoginTask(activity, dns, user, pass, name, whatsapp, expiry, dnsList));
                        }
                    }
                    return;
                }
                // Code 9 replaces the live-TV category lists with a freshly loaded list.
                case 9: {
                    LiveActivity activity = (LiveActivity) this.target;
                    ArrayList loaded = (ArrayList) this.payload;
                    ArrayList categories = activity.categories;
                    // Both lists are cleared and then filled from the same loaded list, so
                    // afterwards they hold the same items. For example, 12 loaded categories give
                    // both lists size 12 and the hint "Categorias: 12".
                    categories.clear();
                    ArrayList allCategories = activity.allCategories;
                    allCategories.clear();
                    categories.addAll(loaded);
                    allCategories.addAll(loaded);
                    activity.categoriesAdapter.notifyDataSetChanged();
                    activity.txtBuscarHint.setText("Categorias: " + categories.size());
                    activity.updateCategoryViews();
                    // The follow-up action is queued on the list view only when there is at least
                    // one category, so it runs in a later message rather than inside this one.
                    if (!categories.isEmpty()) {
                        activity.listCategories.post(new LiveActivityAction(activity, 12));
                    }
                    return;
                }
                // Code 10 hides the login content and shows the loading overlay.
                case 10: {
                    LoginActivity activity = (LoginActivity) this.target;
                    String text = (String) this.payload;
                    try {
                        activity.rootContent.setVisibility(View.INVISIBLE);
                        activity.mainCardsRow.setVisibility(View.INVISIBLE);
                        activity.loadingOverlay.setVisibility(View.VISIBLE);
                        // A blank message falls back to "Preparando acesso...".
                        activity.loadingText.setText(StringsKt.isBlank(text) ? "Preparando acesso..." : text);
                        try {
                            // If Glide throws while setting up the GIF, the catch shows the same
                            // drawable as a static image.
                            RequestBuilder<GifDrawable> gifRequest = Glide.with(activity)
                                    .asGif()
                                    .load(R.drawable.loading_spinner).dontAnimate();
                            gifRequest.into(activity.loadingGif);
                        } catch (Exception e) {
                            activity.loadingGif.setImageResource(R.drawable.loading_spinner);
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // Code 11 is the body of the index-building service. It builds the index, records
                // the outcome in prefs, notifies SessionCache and then stops the service.
                case 11: {
                    SharedPreferences prefs = (SharedPreferences) this.payload;
                    M3UIndexForegroundService service = (M3UIndexForegroundService) this.target;
                    try {
                        boolean success = service.buildIndex(prefs);
                        // Success writes cache_pronto true, percent 100 and an empty error. A
                        // false result writes percent 0 and error "index_failed". download_running
                        // false and phase "done" are written either way.
                        SharedPreferences.Editor editor = prefs.edit().putBoolean("cache_pronto", success)
                                .putBoolean("download_running", false)
                                .putString("download_phase", "done")
                                .putInt("download_percent", success ? 100 : 0)
                                .putString("download_error", success ? "" : "index_failed");
                        // The auto-update timestamp and day are recorded only on success.
                        if (success) {
                            long now = System.currentTimeMillis();
                            editor.putLong("last_auto_update_success", now);
                            editor.putString("last_auto_update_day", M3UIndexForegroundService.formatDay(now));
                        }
                        editor.apply();
                        // The iptv prefs always get auto_home_update_running cleared and its start
                        // time zeroed, and success also records last_auto_home_update_at. A
                        // failure while writing them is ignored.
                        try {
                            if (success) {
                                SharedPreferences iptvPrefs = service.getApplicationContext()
                                        .getSharedPreferences("iptv", Context.MODE_PRIVATE);
                                long now = System.currentTimeMillis();
                                iptvPrefs.edit().putLong("last_auto_home_update_at", now)
                                        .putBoolean("auto_home_update_running", false)
                                        .putLong("auto_home_update_started_at", 0L).apply();
                            } else {
                                service.getApplicationContext().getSharedPreferences("iptv", Context.MODE_PRIVATE).edit()
                                        .putBoolean("auto_home_update_running", false)
                                        .putLong("auto_home_update_started_at", 0L).apply();
                            }
                        } catch (Exception e) {
                        }
                        try {
                            // Called whether buildIndex returned true or false. notifyIndexFailed
                            // is used only on the two thrown-error paths below.
                            SessionCache.notifyIndexFinished(service);
                        } catch (Exception e) {
                        }
                    } catch (OutOfMemoryError oom) {
                        // OutOfMemoryError is an Error, not an Exception, so it needs its own
                        // catch. It records "index_oom".
                        Log.e("M3UIndexService", "OOM no indexador", oom);
                        prefs.edit().putBoolean("cache_pronto", false).putBoolean("download_running", false)
                                .putString("download_phase", "done").putInt("download_percent", 0)
                                .putString("download_error", "index_oom").apply();
                        try {
                            service.getApplicationContext().getSharedPreferences("iptv", Context.MODE_PRIVATE).edit()
                                    .putBoolean("auto_home_update_running", false)
                                    .putLong("auto_home_update_started_at", 0L).apply();
                        } catch (Exception e) {
                        }
                        try {
                            SessionCache.notifyIndexFailed(service);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        // Any other exception records "index_exception". Both error paths clear
                        // the same iptv flags as the normal path.
                        Log.e("M3UIndexService", "Erro no indexador", e);
                        prefs.edit().putBoolean("cache_pronto", false).putBoolean("download_running", false)
                                .putString("download_phase", "done").putInt("download_percent", 0)
                                .putString("download_error", "index_exception").apply();
                        try {
                            service.getApplicationContext().getSharedPreferences("iptv", Context.MODE_PRIVATE).edit()
                                    .putBoolean("auto_home_update_running", false)
                                    .putLong("auto_home_update_started_at", 0L).apply();
                        } catch (Exception e2) {
                        }
                        try {
                            SessionCache.notifyIndexFailed(service);
                        } catch (Exception e2) {
                        }
                    }
                    // Reached after all three outcomes, so the service always leaves the
                    // foreground and then stops itself.
                    try {
                        // API 24 added stopForeground(int). Older releases use the boolean form,
                        // where true also removes the notification.
                        if (Build.VERSION.SDK_INT >= 24) {
                            service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                        } else {
                            service.stopForeground(true);
                        }
                    } catch (Exception e) {
                    }
                    service.stopSelf();
                    return;
                }
                // Code 12 runs the wrapped action only if the details screen is neither finishing
                // nor closing. Any exception from the action is dropped.
                case 12: {
                    MovieDetailsActivity activity = (MovieDetailsActivity) this.target;
                    Function0 action = (Function0) this.payload;
                    if (!activity.isFinishing() && !activity.isClosing) {
                        try {
                            action.invoke();
                        } catch (Exception e) {
                        }
                    }
                    return;
                }
                // Code 13 computes related movies, caches them under the given key and hands the
                // list back through postToUi.
                case 13: {
                    MovieDetailsActivity activity = (MovieDetailsActivity) this.target;
                    String key = (String) this.payload;
                    try {
                        ArrayList related = activity.buildRelatedMovies();
                        // The put is done while holding the cache's own lock, so it does not
                        // overlap other code that locks the same map.
                        synchronized (activity.relatedCache) {
                            activity.relatedCache.put(key, related);
                        }
                        // If buildRelatedMovies throws, both the cache write and the post are
                        // skipped, so the key stays uncached.
                        activity.postToUi(new MovieDetailsTask(activity, 3, related));
                    } catch (Exception e) {
                    }
                    return;
                }
                // Code 14 fills in movie counts per category. Here target is the category list and
                // payload is the activity.
                case 14: {
                    List cats = (ArrayList) this.target;
                    MoviesActivity activity = (MoviesActivity) this.payload;
                    for (String category : (List<String>) cats) {
                        if (MoviesActivity.isRegularCategory(category)) {
                            ConcurrentHashMap countLoaded = activity.countLoaded;
                            // Categories already marked loaded are skipped, so running the task
                            // again over the same list counts only new ones.
                            if (!Boolean.TRUE.equals(countLoaded.get(category))) {
                                int total = 0;
                                try {
                                    // The adult category is counted by fetching its full list and
                                    // taking its size; every other category uses countMovies.
                                    if ("Adultos +18".equals(category)) {
                                        total = activity.repo.getAdultMovies().size();
                                    } else {
                                        total = activity.repo.countMovies(category);
                                    }
                                } catch (Exception e) {
                                }
                                // A failed count leaves total at 0, yet the category is still
                                // marked loaded, so it shows 0 and this task will not count it
                                // again.
                                activity.categoryCounts.put(category, total);
                                countLoaded.put(category, Boolean.TRUE);
                                activity.updateCategoryCount(category, new CategoryPayload(total));
                                // One refresh runnable is posted for each newly counted category.
                                activity.handler.post(new DelayedRunnable(activity, 5));
                            }
                        }
                    }
                    return;
                }
                // Code 15 closes the payment dialog and, if the activity is still alive, opens the
                // home screen. A failing dismiss does not stop the navigation.
                case 15: {
                    Dialog dialog = (Dialog) this.target;
                    PaymentActivity activity = (PaymentActivity) this.payload;
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.startActivity(new Intent(activity, HomeActivity.class));
                        activity.finish();
                    }
                    return;
                }
                // Code 16 shows a payment error and turns the action button into "Gerar novo
                // pagamento".
                case 16: {
                    PixActivity activity = (PixActivity) this.target;
                    Exception error = (Exception) this.payload;
                    activity.progress.setVisibility(View.GONE);
                    // The exception message is appended as it is, and a null message shows as
                    // "null". For example, "HTTP 500: x" gives "Erro ao gerar pagamento: HTTP 500:
                    // x".
                    activity.txtStatus.setText("Erro ao gerar pagamento: " + error.getMessage());
                    activity.txtTimer.setText("--:--");
                    activity.btnAcaoPagamento.setText("Gerar novo pagamento");
                    activity.btnAcaoPagamento.setVisibility(View.VISIBLE);
                    return;
                }
                // Code 17 shows the QR code and starts payment polling and the countdown.
                case 17: {
                    PixActivity activity = (PixActivity) this.target;
                    Bitmap qrBitmap = (Bitmap) this.payload;
                    activity.progress.setVisibility(View.GONE);
                    activity.imgQR.setVisibility(View.VISIBLE);
                    activity.imgQR.setImageBitmap(qrBitmap);
                    activity.txtStatus.setText("Aguardando pagamento...");
                    activity.btnAcaoPagamento.setVisibility(View.GONE);
                    // isPolling is set before the poll runnable is posted, so it is already true
                    // when that runnable first runs.
                    activity.isPolling = true;
                    activity.handler.post(new PixPollRunnable(activity, 0));
                    activity.startCountdown();
                    return;
                }
                // Code 18 dismisses the dialog and opens the home screen. Unlike code 15, it does
                // no lifecycle check.
                case 18: {
                    Dialog dialog = (Dialog) this.target;
                    PixActivity activity = (PixActivity) this.payload;
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                    activity.finish();
                    return;
                }
                // Code 19 creates a payment order on the server with blocking I/O. Any Exception
                // is reported by posting a code 16 task to the activity's handler.
                case 19: {
                    PixActivity activity = (PixActivity) this.target;
                    Handler handler = activity.handler;
                    JSONObject plano = (JSONObject) this.payload;
                    try {
                        String mac = PixActivity.getDeviceMac();
                        // A null android_id is sent as an empty device_id.
                        String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                        String deviceId = androidId == null ? "" : androidId;
                        activity.mac = mac;
                        // Missing plan fields default to 0 days, a value of 0.0 and the name
                        // "Plano".
                        activity.planDays = plano.optInt("dias", 0);
                        activity.planValue = plano.optDouble("valor", 0.0);
                        activity.planName = plano.optString("nome", "Plano");
                        String nome = activity.readClientField("cliente_nome", "nome");
                        String email = activity.readClientField("cliente_email", "email");
                        String cpf = activity.readClientField("cliente_cpf", "cpf");
                        String whatsapp = activity.readClientField("cliente_whatsapp", "whatsapp");

                        // The order carries the client fields, both device ids, the whole plan
                        // object as produtos and the plan value as total.
                        JSONObject order = new JSONObject();
                        order.put("nome", nome);
                        order.put("email", email);
                        order.put("cpf", cpf);
                        order.put("whatsapp", whatsapp);
                        order.put("mac", mac);
                        order.put("device_id", deviceId);
                        order.put("produtos", plano);
                        order.put("total", plano.optDouble("valor", 0.0));

                        String orderJson = order.toString();
                        RequestBody requestBody = RequestBody.create(orderJson,
                                MediaType.get("application/json"));

                        Request.Builder builder = new Request.Builder();
                        builder.url(ApiUrls.buildUrl("acme_gerar_pix.php"));
                        builder.method("POST", requestBody);
                        Request request = builder.build();

                        Response response = activity.httpClient.newCall(request).execute();
                        try {
                            ResponseBody responseBody = response.body();
                            String body;
                            if (responseBody != null) {
                                body = responseBody.string();
                            } else {
                                body = null;
                            }
                            if (body == null) {
                                body = "";
                            }

                            // A non-2xx status becomes an exception carrying the status and body,
                            // for example "HTTP 500: x".
                            if (!response.isSuccessful()) {
                                throw new Exception("HTTP " + response.code() + ": " + body);
                            }

                            JSONObject output = new JSONObject(body);
                            // A missing success key counts as false. The error text defaults to
                            // "Erro ao gerar pagamento", and ": " plus detalhes is appended when
                            // detalhes is non-blank, so error "E" with detalhes "D" gives "E: D".
                            if (!output.optBoolean("success", false)) {
                                String error = output.optString("error", "Erro ao gerar pagamento");
                                Object details = output.opt("detalhes");
                                String detailsText = (details != null && details.toString() != null) ? details.toString() : "";
                                if (!StringsKt.isBlank(detailsText)) {
                                    throw new Exception(error + ": " + detailsText);
                                }
                                throw new Exception(error);
                            }

                            activity.paymentId = output.optString("payment_id");

                            // The value is stored on the activity before the range check. Only 0
                            // to 3 pass, and a missing key defaults to -1 and fails.
                            int gateway = output.optInt("gateway", -1);
                            activity.gateway = gateway;
                            if (gateway < 0 || gateway >= 4) {
                                throw new Exception("Gateway retornado inválido");
                            }

                            // State 1 is queued before the gateway-specific handling, so it
                            // reaches the handler ahead of state 3.
                            handler.post(new PixStateRunnable(activity, 1));

                            int selectedGateway = activity.gateway;
                            // Gateways 0, 1 and 2 share handleGatewayResponse. Gateway 3 needs a
                            // non-blank approve_url, stored on the activity, before state 3 is
                            // posted.
                            if (selectedGateway == 0 || selectedGateway == 1 || selectedGateway == 2) {
                                activity.handleGatewayResponse(output);
                            } else if (selectedGateway == 3) {
                                String approveUrl = output.optString("approve_url");
                                activity.approveUrl = approveUrl;
                                if (approveUrl == null || StringsKt.isBlank(approveUrl)) {
                                    throw new Exception("PayPal não retornou URL de aprovação");
                                }
                                handler.post(new PixStateRunnable(activity, 3));
                            } else {
                                throw new Exception("Gateway não suportado");
                            }
                        } catch (Throwable t) {
                            // Same close-and-rethrow pattern as code 4. A rethrown Exception then
                            // reaches the catch below and becomes a code 16 task.
                            CloseableKt.closeFinally(response, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(response, null);
                    } catch (Exception e) {
                        // Only Exceptions end up here. An Error thrown above leaves run() through
                        // sneakyThrow instead.
                        handler.post(new UiTask(activity, 16, e));
                    }
                    return;
                }
                // Code 20 passes a player status on, and a blank status becomes "buffering".
                case 20: {
                    PlayerActivityTv activity = (PlayerActivityTv) this.target;
                    String status = (String) this.payload;
                    activity.updateStatus(StringsKt.isBlank(status) ? "buffering" : status);
                    return;
                }
                // Code 21 opens series details for a catalog item. Target is the item, which may
                // be null, and payload is the activity.
                case 21: {
                    Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.payload;
                    SeriesItem2 item = (SeriesItem2) this.target;
                    if (item != null) {
                        Intent intent = new Intent(activity, SeriesDetailsActivity.class);
                        intent.putExtra("serie", item.name);
                        intent.putExtra("poster", item.logo);
                        intent.putExtra("category", item.category);
                        intent.putExtra("series_id", item.seriesId);
                        activity.startActivity(intent);
                    } else {
                        // With no item, only a toast is shown.
                        Toast.makeText(activity, "Série não encontrada no catálogo.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Code 22 does the same for a movie, passing its title, URL, logo, id and
                // category.
                case 22: {
                    Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.payload;
                    MovieItem2 item = (MovieItem2) this.target;
                    if (item != null) {
                        Intent intent = new Intent(activity, MovieDetailsActivity.class);
                        intent.putExtra("title", item.title);
                        intent.putExtra("url", item.url);
                        intent.putExtra("logo", item.logo);
                        intent.putExtra("movie_id", item.movieId);
                        intent.putExtra("category", item.category);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, "Filme não encontrado no catálogo.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Code 23 loads a category's items from the repository and posts them with the
                // category to the main handler. If the repository call throws, an empty list is
                // sent instead.
                case 23: {
                    Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.target;
                    String category = (String) this.payload;
                    Object items;
                    try {
                        items = activity.repo.getCategoryItems(category);
                    } catch (Exception e) {
                        items = EmptyList.INSTANCE;
                    }
                    activity.mainHandler.post(new TaskRunnable(activity, items, category, 7));
                    return;
                }
                // Code 24 shows a short toast near the bottom of the player screen.
                case 24: {
                    RecordingPlayerActivity activity = (RecordingPlayerActivity) this.target;
                    String msg = (String) this.payload;
                    try {
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                        // Gravity 81 is BOTTOM (80) combined with CENTER_HORIZONTAL (1). The y
                        // offset of 120 dp lifts the toast above the bottom edge.
                        toast.setGravity(81, 0, activity.dp(120));
                        toast.show();
                    } catch (Exception e) {
                    }
                    return;
                }
                // Code 25 replaces the player's media with the given item and starts playback.
                case 25: {
                    RecordingPlayerActivity activity = (RecordingPlayerActivity) this.target;
                    MediaItem mediaItem = (MediaItem) this.payload;
                    // Stop and clear failures are ignored, so the new item is still set even if
                    // the old one could not be cleared.
                    try {
                        activity.player.stop();
                        activity.player.clearMediaItems();
                    } catch (Exception e) {
                    }
                    try {
                        // Passing true resets the playback position, so the item starts from its
                        // default position.
                        activity.player.setMediaItem(mediaItem, true);
                        activity.player.prepare();
                        activity.player.setPlayWhenReady(true);
                        activity.player.play();
                    } catch (Exception e) {
                        // Any failure while setting up playback shows "Erro ao abrir" and calls
                        // finishPlayback.
                        activity.showMessage("Erro ao abrir");
                        activity.finishPlayback();
                    }
                    return;
                }
                // Code 26 shows the same bottom-centred toast on the recordings screen.
                case 26: {
                    RecordingsActivity activity = (RecordingsActivity) this.target;
                    String msg = (String) this.payload;
                    try {
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                        toast.setGravity(81, 0, activity.dp(120));
                        toast.show();
                    } catch (Exception e) {
                    }
                    return;
                }
                // Code 27 replaces the recordings list and resets the selection to the first
                // entry.
                case 27: {
                    RecordingsActivity activity = (RecordingsActivity) this.target;
                    activity.recordings = (ArrayList) this.payload;
                    activity.selectedIndex = 0;
                    activity.adapter.notifyDataSetChanged();
                    // Exactly one of the empty text and the list is visible: 0 is VISIBLE and 8 is
                    // GONE.
                    activity.emptyTxt.setVisibility(activity.recordings.isEmpty() ? 0 : 8);
                    activity.listView.setVisibility(!activity.recordings.isEmpty() ? 0 : 8);
                    // Selection and focus go to the first row only when there is a row.
                    if (!activity.recordings.isEmpty()) {
                        activity.listView.setSelection(0);
                        activity.listView.requestFocus();
                    }
                    return;
                }
                // Code 28 saves a series to continue-watching under the key from buildSeriesKey.
                // Any failure is dropped.
                case 28: {
                    SeriesActivity activity = (SeriesActivity) this.target;
                    SeriesItem2 item = (SeriesItem2) this.payload;
                    try {
                        String key = SeriesActivity.buildSeriesKey(item);
                        activity.repo.saveContinueWatching("series", item.name, item.logo, key, item.category, 0L);
                    } catch (Exception e) {
                    }
                    return;
                }
                // Every code without a case lands here: the series version of code 14, counting
                // each regular category once and storing its total in seriesByKey.
                default: {
                    List cats = (ArrayList) this.target;
                    SeriesActivity activity = (SeriesActivity) this.payload;
                    for (String category : (List<String>) cats) {
                        if (SeriesActivity.isRegularCategory(category)) {
                            ConcurrentHashMap countLoaded = activity.countLoaded;
                            if (!Boolean.TRUE.equals(countLoaded.get(category))) {
                                int total = 0;
                                try {
                                    // As with movies, the adult category is counted by list size
                                    // and the others by countSeries.
                                    if ("Adultos +18".equals(category)) {
                                        total = activity.repo.getAdultSeries().size();
                                    } else {
                                        total = activity.repo.countSeries(category);
                                    }
                                } catch (Exception e) {
                                }
                                // A failed count still stores 0 and marks the category loaded, so
                                // it is not counted again.
                                activity.seriesByKey.put(category, total);
                                countLoaded.put(category, Boolean.TRUE);
                                activity.updateCategoryCount(category, new CategoryPayload(total));
                                // One hint-refresh runnable is posted for each newly counted
                                // category.
                                activity.hintHandler.post(new ListRefreshRunnable(activity, 3));
                            }
                        }
                    }
                    return;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // check.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so the
        // original throwable is thrown as it is without wrapping.
        throw (T) thrown;
    }
}
