/*
 * Background job for the splash and login screens, run through invoke and chosen by kind. Kind 0
 * prepares local storage, then posts ActivityTask2 to the UI thread. Kind 1 starts two
 * ResourceCheckTask threads, waits a bounded time on a shared latch, then posts ActivityTask2 to
 * apply the results to two ImageViews. Kind 2 sends the mac, name and whatsapp form to endpoint
 * and hands the outcome to LoginActivity on its UI thread. What mac, name, whatsapp and endpoint
 * hold depends on kind, and every path returns Unit.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.LoginActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.ResponseBody;

public final class StartupTask2 extends Lambda implements Function0 {
    /**
     * Picks the branch in invoke: 0, 1, or any other value for the login request.
     */
    public final int kind;
    public final Activity activity;
    public final String mac;
    public final String name;
    /**
     * Typed as Object because kind 1 stores ImageViews in whatsapp and endpoint, while the other
     * kinds store strings here.
     */
    public final Object whatsapp;
    public final Object endpoint;

    /**
     * Used for kinds 0 and 1. In those branches invoke casts activity to InitialSplashActivity.
     */
    public StartupTask2(InitialSplashActivity splashActivity, String mac, String name, Object whatsapp, Object endpoint, int kind) {
        super(0);
        this.kind = kind;
        this.activity = splashActivity;
        this.mac = mac;
        this.name = name;
        this.whatsapp = whatsapp;
        this.endpoint = endpoint;
    }

    /**
     * The login constructor fixes kind at 2, which invoke handles in its default branch.
     */
    public StartupTask2(String mac, String name, String whatsapp, LoginActivity loginActivity, String endpoint) {
        super(0);
        this.kind = 2;
        this.mac = mac;
        this.name = name;
        this.whatsapp = whatsapp;
        this.activity = loginActivity;
        this.endpoint = endpoint;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                InitialSplashActivity splashActivity = (InitialSplashActivity) this.activity;
                // Each setup step has its own catch, so a failure in one doesn't stop the other
                // step or the hand-off to the UI thread.
                try {
                    SessionCache.init(splashActivity);
                } catch (Exception e) {
                }
                try {
                    new IptvRepository(splashActivity).clearAllTables();
                } catch (Exception e) {
                }
                String first = this.mac;
                String second = this.name;
                Activity uiActivity = (InitialSplashActivity) this.activity;
                String third = (String) this.whatsapp;
                String fourth = (String) this.endpoint;
                // Passes the four strings on unchanged to ActivityTask2 with kind 1, run on the UI
                // thread.
                splashActivity.runOnUiThread(new ActivityTask2(uiActivity, first, second, third, fourth, 1));
                return Unit.INSTANCE;

            case 1:
                try {
                    // break leaves the switch for the final return, so a splash that is no longer
                    // active does no checks.
                    if (!((InitialSplashActivity) this.activity).active) break;
                    InitialSplashActivity splash = (InitialSplashActivity) this.activity;
                    SharedPreferences sharedPreferences = splash.getSharedPreferences(splash.assetsCachePrefsName, Context.MODE_PRIVATE);
                    // In this branch, mac carries the background resource and name carries the
                    // logo resource. Each is checked against its own signature and last-check keys
                    // in the splash preferences.
                    ResourceCheck backgroundCheck = InitialSplashActivity.checkResourceChanged(splash, this.mac, splash.bgSignatureKey, splash.bgLastCheckKey, sharedPreferences);
                    ResourceCheck logoCheck = InitialSplashActivity.checkResourceChanged(splash, this.name, splash.logoSignatureKey, splash.logoLastCheckKey, sharedPreferences);
                    CountDownLatch countDownLatch = new CountDownLatch(2);
                    // Both checks start at once on daemon threads and share the latch, which
                    // starts at two.
                    ThreadsKt.thread(true, true, null, null, -1, new ResourceCheckTask(backgroundCheck, splash, this.mac, countDownLatch, 0));
                    ThreadsKt.thread(true, true, null, null, -1, new ResourceCheckTask(logoCheck, splash, this.name, countDownLatch, 1));
                    try {
                        // Waits until the latch reaches zero, or at most 900 ms on a low-end
                        // device and 1600 ms otherwise. After a timeout the UI step goes ahead
                        // anyway.
                        countDownLatch.await(((InitialSplashActivity) this.activity).lowEndDevice ? 900L : 1600L, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                    }
                    // The activity may have finished during the wait, so it is checked again
                    // before anything is posted to it.
                    if (!((InitialSplashActivity) this.activity).active || ((InitialSplashActivity) this.activity).isFinishing() || ((InitialSplashActivity) this.activity).isDestroyed()) {
                        break;
                    }
                    InitialSplashActivity target = (InitialSplashActivity) this.activity;
                    String backgroundUrl = this.mac;
                    ImageView backgroundView = (ImageView) this.whatsapp;
                    String logoUrl = this.name;
                    ImageView logoView = (ImageView) this.endpoint;
                    // Hands the two resource values and their ImageViews to ActivityTask2 on the
                    // UI thread.
                    target.runOnUiThread(new ActivityTask2(target, backgroundUrl, backgroundView, logoUrl, logoView));
                } catch (Exception e) {
                    // Any exception in this branch posts SplashRunnable2 with 10 instead.
                    InitialSplashActivity failedSplash = (InitialSplashActivity) this.activity;
                    failedSplash.runOnUiThread(new SplashRunnable2(failedSplash, 10));
                }
                return Unit.INSTANCE;

            default:
                String customerWhatsapp = (String) this.whatsapp;
                String customerName = this.name;
                LoginActivity loginActivity = (LoginActivity) this.activity;
                try {
                    // endpoint is the target URL. The form goes out as a POST body with the fields
                    // "mac", "nome" and "whatsapp".
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("mac", this.mac);
                    form.add("nome", customerName);
                    form.add("whatsapp", customerWhatsapp);
                    FormBody requestBody = form.build();
                    OkHttpClient httpClient = loginActivity.httpClient;
                    Request.Builder httpRequestBuilder = new Request.Builder();
                    httpRequestBuilder.url((String) this.endpoint);
                    httpRequestBuilder.method("POST", requestBody);
                    Request httpRequest = httpRequestBuilder.build();
                    httpClient.getClass();
                    // execute() blocks until the server replies, so invoke has to run off the UI
                    // thread, because Android disallows network calls there.
                    Response httpResponse = httpClient.newCall(httpRequest).execute();
                    // A non-success HTTP status closes the response and posts LoginRunnable with
                    // 9.
                    if (!httpResponse.isSuccessful()) {
                        httpResponse.close();
                        loginActivity.runOnUiThread(new LoginRunnable(loginActivity, 9));
                        break;
                    }
                    ResponseBody responseBody = httpResponse.body();
                    // A missing body is parsed as an empty object. Its blank "status" leads to the
                    // final else and code 12.
                    String responseText = responseBody != null ? responseBody.string() : "{}";
                    JSONObject response = new JSONObject(responseText);
                    httpResponse.close();
                    // "status" picks the outcome: "blocked" posts 10, "disabled" posts 11,
                    // "success" goes on to read credentials, and anything else posts 12.
                    String status = response.optString("status");
                    if (Intrinsics.areEqual(status, "blocked")) {
                        loginActivity.runOnUiThread(new LoginRunnable(loginActivity, 10));
                        break;
                    } else if (Intrinsics.areEqual(status, "disabled")) {
                        loginActivity.runOnUiThread(new LoginRunnable(loginActivity, 11));
                        break;
                    } else if (Intrinsics.areEqual(status, "success")) {
                        // A missing "dados" object becomes empty, so its fields read as blank and
                        // the credential check below posts 13.
                        JSONObject data = response.optJSONObject("dados");
                        if (data == null) {
                            data = new JSONObject();
                        }
                        String rawUsername = data.optString("username");
                        Intrinsics.checkNotNullExpressionValue(rawUsername, "optString(...)");
                        String username = StringsKt.trim(rawUsername).toString();
                        String rawPassword = data.optString("senha");
                        Intrinsics.checkNotNullExpressionValue(rawPassword, "optString(...)");
                        String password = StringsKt.trim(rawPassword).toString();
                        String rawExpiry = data.optString("vencimento");
                        Intrinsics.checkNotNullExpressionValue(rawExpiry, "optString(...)");
                        String expiry = StringsKt.trim(rawExpiry).toString();
                        String rawClientName = data.optString("nome_cliente");
                        Intrinsics.checkNotNullExpressionValue(rawClientName, "optString(...)");
                        String clientName = StringsKt.trim(rawClientName).toString();
                        // Blank "nome_cliente" and "whatsapp" values in the reply fall back to the
                        // values that were submitted.
                        if (StringsKt.isBlank(clientName)) {
                            clientName = customerName;
                        }
                        String rawWhatsapp = data.optString("whatsapp");
                        Intrinsics.checkNotNullExpressionValue(rawWhatsapp, "optString(...)");
                        String clientWhatsapp = StringsKt.trim(rawWhatsapp).toString();
                        if (StringsKt.isBlank(clientWhatsapp)) {
                            clientWhatsapp = customerWhatsapp;
                        }
                        if (username.length() == 0 || password.length() == 0) {
                            loginActivity.runOnUiThread(new LoginRunnable(loginActivity, 13));
                            break;
                        } else {
                            // The DNS list is parsed from the whole response, not from "dados".
                            ArrayList dnsList = LoginActivity.parseDnsList(loginActivity, response);
                            // selectedDns is wrapped in a Ref.ObjectRef and passed to
                            // LoginRetryTask on the UI thread, together with the credentials,
                            // dnsList and client details.
                            Ref.ObjectRef selectedDns = new Ref.ObjectRef();
                            String savedDns = response.optString("dns_salva", "");
                            Intrinsics.checkNotNullExpressionValue(savedDns, "optString(...)");
                            // trimEnd removes every trailing slash, so a saved value ending in
                            // "//" loses both slashes.
                            selectedDns.element = StringsKt.trimEnd(StringsKt.trim(savedDns).toString(), '/');
                            if (StringsKt.isBlank((String) selectedDns.element)) {
                                // Without a saved DNS, a valid one from the list is used, else the first listed
                                String validDns = LoginActivity.findValidDns(loginActivity, dnsList, username, password);
                                if (validDns == null) {
                                    validDns = !dnsList.isEmpty() ? (String) dnsList.get(0) : "";
                                }
                                selectedDns.element = validDns;
                            }
                            ((LoginActivity) this.activity).runOnUiThread(new LoginRetryTask(loginActivity, username, password, selectedDns, this.mac, dnsList, clientName, clientWhatsapp, expiry));
                            break;
                        }
                    } else {
                        loginActivity.runOnUiThread(new LoginRunnable(loginActivity, 12));
                        break;
                    }
                } catch (Exception e) {
                    // Network, I/O and JSON errors anywhere in the request post LoginRunnable with
                    // 14.
                    loginActivity.runOnUiThread(new LoginRunnable(loginActivity, 14));
                }
                return Unit.INSTANCE;
        }
        // Kind 1 and the login branch reach this line through break, so every path ends with Unit.
        return Unit.INSTANCE;
    }
}
