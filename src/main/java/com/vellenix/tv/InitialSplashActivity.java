/*
 * Splash activity whose onCreate starts background threads for EPG cleanup, splash-image checking
 * and login-image warming, then leaves the rest to task objects. The static helpers take the
 * activity as their first argument and do blocking HTTP calls on the calling thread, so they must
 * run off the main thread, while openBlockedScreen and showStatus touch views and belong on it.
 * All panel posts share one OkHttpClient and read licenseKey at call time, so the key has to be
 * set before verifyDomainSignature, validateDevice and verifyHostLicense run, or they send it
 * empty. Results are kept in the splash_assets, splash_block and home_cache preference files.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.tasks.AccessStatus;
import app.tasks.AccountStatus;
import app.tasks.ActivityTask3;
import app.tasks.SessionCache;
import app.tasks.ApiConfig;
import app.tasks.AssetPathHelper;
import app.tasks.DeviceTask;
import app.tasks.ImagePreloadRunnable;
import app.tasks.IptvRepository;
import app.tasks.LoginConfig;
import app.tasks.LowRamCheck;
import app.tasks.ResourceCheck;
import app.tasks.SplashAuthResult;
import app.tasks.SplashCache;
import app.tasks.SplashStartupTask;
import app.tasks.StartupTask;
import app.tasks.StartupTask2;
import app.tasks.XtreamAccountStatus;

import common.DbAutoUpdate;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher. It shows the splash background and logo (checked against the server copy), then
 * runs the start checks on a thread (SplashStartupTask): the purchase key and the domain signature
 * (a refusal closes the app), the device binding (blocked devices see the panel's message), and
 * the stored account (expired accounts go to Login with session_expired). Behind the checks it
 * opens Home, or Login when no usable access is stored.
 */
public class InitialSplashActivity extends Activity {

    /**
     * Volatile so that a write on one thread is seen on others without locking; active turns true
     * in onCreate and false in onDestroy.
     */
    public volatile boolean active;
    public volatile boolean isForeground;
    /**
     * Set to true by openBlockedScreen, which keeps the splash on screen instead of routing
     * anywhere.
     */
    public volatile boolean navigated;
    public volatile boolean loginStarted;

    /**
     * lowRamDevice comes from the system flag and lowEndDevice from LowRamCheck, so the two can
     * disagree; memoryClassMb stays 0 if the system query throws.
     */
    public boolean lowEndDevice;
    public boolean lowRamDevice;
    public int memoryClassMb;

    /**
     * One worker thread, so queued jobs run one at a time in submission order; after shutdown in
     * onDestroy it takes no new jobs.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A connect over 6 s, a read gap over 10 s or a whole call over 20 s fails the request; panel
     * posts, the sports call and player_api all share this client.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Sent as the key field by the domain, device and licence checks; while it is null they send
     * an empty string.
     */
    public volatile String licenseKey;

    // The splash images' signatures and check times live in their own prefs file.
    public final String assetsCachePrefsName = "splash_assets";
    /**
     * Keys inside the splash_assets prefs file, passed to checkResourceChanged as the signature
     * and last-check keys for each image.
     */
    public final String bgSignatureKey = "bg_signature";
    public final String bgLastCheckKey = "bg_last_check";
    public final String logoSignatureKey = "logo_signature";
    public final String logoLastCheckKey = "logo_last_check";

    /**
     * Kept as a plain Object; null leaves the choice to Home.
     */
    public Object featuredChannel;

    private ImageView backgroundView;
    private ImageView logoView;
    private TextView statusView;
    private ProgressBar progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_splash);
        backgroundView = findViewById(R.id.imgSplashBackground);
        logoView = findViewById(R.id.imgSplashLogo);
        statusView = findViewById(R.id.txtSplashStatus);
        progressView = findViewById(R.id.progressSplash);

        // If reading the ActivityManager throws, the device is treated as low-RAM and
        // memoryClassMb keeps its default of 0.
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            lowRamDevice = am.isLowRamDevice();
            memoryClassMb = am.getMemoryClass();
        } catch (Exception ignored) {
            lowRamDevice = true;
        }
        lowEndDevice = LowRamCheck.INSTANCE.isLowRamDevice(this);
        active = true;
        // Past EPG schedules are deleted and the alarms of those still to come armed again.
        ThreadsKt.thread(true, true, null, null, -1, (Function0) new DeviceTask(0, getApplicationContext()));

        // The login screen's artwork is warmed while the checks run.
        LinkedHashSet<String> loginImages = new LinkedHashSet<>();
        loginImages.add(AssetPathHelper.assetPath("fundo_login.jpg"));
        loginImages.add(AssetPathHelper.assetPath("logo.png"));
        loginImages.add(AssetPathHelper.assetPath("qrcode.png"));
        // The login-image preload is the first job on the single executor, so anything queued
        // later waits for it.
        executor.execute(new ImagePreloadRunnable(this, loginImages, 0));

        // The path is joined to the panel host with no separator, so the host string must end in a
        // slash; postPanel joins its script names the same way.
        String bgUrl = Hosts.panel(this) + "img/splash_background.png";
        String logoUrl = Hosts.panel(this) + "img/logo.png";
        // StartupTask2 is also built in proceedWithCredentials, with a different argument list and
        // a trailing 0 instead of 1.
        ThreadsKt.thread(true, true, null, null, -1, new StartupTask2(this, bgUrl, logoUrl, backgroundView, logoView, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isForeground is true only between onResume and onPause.
        isForeground = true;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // active drops before the executor shuts down; shutdown lets jobs already queued finish
        // but rejects new ones.
        active = false;
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Writes to a view, so it must be called on the main thread.
     */
    public final void showStatus(String message) {
        statusView.setText(message);
        statusView.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------------------------ Home data, warmed early

    public final void loadTrendingMovies(IptvRepository repository) {
        SplashCache.INSTANCE.prefetch(this);
    }

    public final void loadTrendingTv(IptvRepository repository) {
        SplashCache.INSTANCE.prefetch(this);
    }

    public final void loadRecentHome(IptvRepository repository) {
        repository.preloadHistory();
    }

    /** The channel Home features; null lets Home pick one. */
    public final void selectFeaturedChannel(Object channel) {
        featuredChannel = channel;
    }

    /** Today's matches for Home's football card, kept in home_cache. */
    public final void refreshGames() {
        // Runs the request on the calling thread; any failure is swallowed, so home_cache keeps
        // the games_json stored before.
        try {
            Response response = httpClient.newCall(new Request.Builder().url(Hosts.sports(this) + "/jogos-hoje").get().build()).execute();
            try {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // Stored only on a 2xx reply with a body; games_at records when this copy was
                    // saved.
                    getSharedPreferences("home_cache", Context.MODE_PRIVATE).edit().putString("games_json", body.string()).putLong("games_at", System.currentTimeMillis()).apply();
                }
            } finally {
                // Closing in finally frees the connection even when reading the body throws.
                response.close();
            }
        } catch (Exception ignored) {
        }
    }

    // ------------------------------------------------------------------ routing

    /** Reads what the checks need and runs them on a thread. */
    public static void startAuthCheck(InitialSplashActivity activity) {
        // Each value stays an empty string when nothing is stored or loading the credentials
        // throws.
        String dns = "";
        String user = "";
        String pass = "";
        try {
            LoginConfig stored = SessionCache.loadCredentials(activity);
            if (stored != null) {
                dns = stored.dns;
                user = stored.user;
                pass = stored.pass;
            }
        } catch (Exception ignored) {
        }
        // Lower-cased with Locale.US, the same form fetchPurchaseKey and verifyHostLicense send,
        // so the panel sees one spelling of the MAC.
        String mac = LoginActivity.macVery(activity).toLowerCase(Locale.US);
        String deviceHash = activity.getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("device_hash", "");
        // ANDROID_ID can be null, which is passed on as an empty string.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Every input is read here on the calling thread, so the task gets fixed values and does
        // not read prefs itself.
        SplashStartupTask task = new SplashStartupTask(activity, activity.getPackageName(), mac, deviceHash, androidId == null ? "" : androidId, dns, user, pass, ApiConfig.load(activity));
        ThreadsKt.thread(true, true, null, null, -1, task);
    }

    /** Behind the checks, with a valid access: the theme, then Home. */
    public static void prepareHome(InitialSplashActivity activity) {
        ThreadsKt.thread(true, true, null, null, -1, new StartupTask(activity, 1));
    }

    /** No usable access: the background service, then Login. */
    public static void openHome(InitialSplashActivity activity) {
        ThreadsKt.thread(true, true, null, null, -1, new StartupTask(activity, 2));
    }

    /** The account expired: clears the local data and opens Login with the notice. */
    public static void proceedWithCredentials(InitialSplashActivity activity, String dns, String user, String pass, String expiry) {
        ThreadsKt.thread(true, true, null, null, -1, new StartupTask2(activity, dns, user, pass, expiry == null ? "" : expiry, 0));
    }

    public static void applyTheme(InitialSplashActivity activity) {
        new ActivityTask3(activity, 0).invoke();
    }

    public static void startBackgroundService(InitialSplashActivity activity) {
        activity.startService(new Intent(activity, EPGCacheService.class));
    }

    public static void scheduleAutoUpdate(InitialSplashActivity activity) {
        DbAutoUpdate.scheduleNextUpdate(activity, false);
    }

    public static ResourceCheck checkResourceChanged(InitialSplashActivity activity, String url, String signatureKey, String lastCheckKey, SharedPreferences prefs) {
        // A key that was never written reads as 0, so the first check is always due.
        long lastCheck = prefs.getLong(lastCheckKey, 0L);
        // The server copy is asked at most every six hours.
        boolean due = System.currentTimeMillis() - lastCheck > 6 * 60 * 60 * 1000L;
        // Example: last check at 1,000,000 ms and now 22,600,001 ms gives a gap of 21,600,001,
        // just over 6 h (21,600,000), so due is true; the stored signature is empty when none was
        // saved.
        return new ResourceCheck(url, signatureKey, lastCheckKey, prefs, prefs.getString(signatureKey, ""), due);
    }

    // ------------------------------------------------------------------ checks against the panel

    private static JSONObject postPanel(InitialSplashActivity activity, String name, FormBody form) throws Exception {
        // The script name is appended straight to the panel host, e.g. host plus purchase_key.php.
        Request request = new Request.Builder().url(Hosts.panel(activity) + name).post(form).build();
        Response response = activity.httpClient.newCall(request).execute();
        try {
            ResponseBody body = response.body();
            // Non-2xx replies and a missing body become an IOException so every caller's catch
            // maps them to its own failure result.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // A body that is not a JSON object throws JSONException, which callers handle like a
            // network error.
            return new JSONObject(body.string());
        } finally {
            response.close();
        }
    }

    /** The purchase key the panel holds for this device; null when it gives none or cannot be asked. */
    public static String fetchPurchaseKey(InitialSplashActivity activity) {
        try {
            FormBody form = new FormBody.Builder()
                    .add("mac", LoginActivity.macVery(activity).toLowerCase(Locale.US))
                    .add("package", activity.getPackageName())
                    .build();
            // A reply with no key field gives an empty string, not null; null comes only from a
            // thrown exception, so callers can tell a missing key from a failed request.
            return postPanel(activity, "purchase_key.php", form).optString("key", "").trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** The panel checks the purchase key against this app's domain and signing certificate. */
    public static boolean verifyDomainSignature(InitialSplashActivity activity, String appKey) {
        try {
            FormBody form = new FormBody.Builder()
                    .add("key", activity.licenseKey == null ? "" : activity.licenseKey)
                    .add("app_key", appKey)
                    .add("domain", HttpUrl.get(Hosts.panel(activity)).host())
                    .add("signature", signingCertificate(activity))
                    .build();
            JSONObject json = postPanel(activity, "verify_signature.php", form);
            // A missing valid field counts as false, and every failure also returns false, so a
            // network error looks the same as a refusal.
            return json.optBoolean("valid", false);
        } catch (Exception e) {
            return false;
        }
    }

    private static String signingCertificate(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            StringBuilder hex = new StringBuilder();
            if (info.signatures != null && info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                // SHA-256 of the first signing certificate only, each byte as two lowercase hex
                // digits (64 characters); the formatter prints negative bytes unsigned, so -1
                // becomes ff.
                for (byte b : MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())) {
                    hex.append(String.format(Locale.US, "%02x", b));
                }
            }
            // Empty when the package reports no signatures or any step throws.
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device binding: which account this device holds, or why it may not. */
    public static SplashAuthResult validateDevice(InitialSplashActivity activity, String login, String appKey, String password, String deviceToken) {
        // login is sent as mac and password as device_hash; any failure before a parsed JSON reply
        // gives TRANSIENT_ERROR with an empty message.
        JSONObject json;
        try {
            FormBody form = new FormBody.Builder()
                    .add("mac", login)
                    .add("app_key", appKey)
                    .add("device_hash", password)
                    .add("device_id", deviceToken)
                    .add("key", activity.licenseKey == null ? "" : activity.licenseKey)
                    .build();
            json = postPanel(activity, "validate_device.php", form);
        } catch (Exception e) {
            return new SplashAuthResult(AccessStatus.TRANSIENT_ERROR, "");
        }
        // Trimmed and lower-cased, so a reply of " OK " matches; a missing status becomes an empty
        // string and ends as TRANSIENT_ERROR.
        String status = json.optString("status").trim().toLowerCase(Locale.US);
        // The message field wins; mensagem is read only when message is absent.
        String message = json.optString("message", json.optString("mensagem", ""));
        if (status.equals("blocked")) {
            // Only the blocked result carries details; its account fields are empty and its server
            // list is empty.
            return new SplashAuthResult(AccessStatus.BLOCKED, message, json.optString("details", ""), "", "", "", "", "", "", new ArrayList());
        }
        if (status.equals("login_required")) {
            return new SplashAuthResult(AccessStatus.LOGIN_REQUIRED, message);
        }
        // Any status other than blocked, login_required or ok is treated as transient and keeps
        // the panel's message.
        if (!status.equals("ok")) {
            return new SplashAuthResult(AccessStatus.TRANSIENT_ERROR, message);
        }
        ArrayList<String> dnsList = new ArrayList<>();
        JSONArray servers = json.optJSONArray("dns");
        if (servers != null) {
            for (int i = 0; i < servers.length(); i++) {
                // Trailing slashes are stripped, then blanks and duplicates are dropped with the
                // order kept, e.g. ["host:8080//", "host:8080", ""] becomes ["host:8080"].
                String server = servers.optString(i).trim().replaceAll("/+$", "");
                if (!server.isEmpty() && !dnsList.contains(server)) {
                    dnsList.add(server);
                }
            }
        }
        // dns_salva wins; when it is empty the first listed server is used, and when both are
        // empty dns stays an empty string.
        String dns = json.optString("dns_salva", "").trim().replaceAll("/+$", "");
        if (dns.isEmpty() && !dnsList.isEmpty()) {
            dns = dnsList.get(0);
        }
        // Missing account fields come back as empty strings from optString.
        return new SplashAuthResult(AccessStatus.OK, message, "", dns, json.optString("username"), json.optString("password"),
                json.optString("nome_cliente"), json.optString("whatsapp"), json.optString("vencimento"), dnsList);
    }

    /** The panel's licence for a stored account. */
    public static AccountStatus verifyHostLicense(InitialSplashActivity activity, String dns, String user, String pass) {
        try {
            FormBody form = new FormBody.Builder()
                    .add("dns", dns)
                    .add("username", user)
                    .add("password", pass)
                    .add("mac", LoginActivity.macVery(activity).toLowerCase(Locale.US))
                    .add("key", activity.licenseKey == null ? "" : activity.licenseKey)
                    .build();
            JSONObject json = postPanel(activity, "license.php", form);
            // Missing fields default to false and an empty expiry; a failed call gives the same
            // values, so it reads as unlicensed but not blocked.
            return new AccountStatus(json.optBoolean("licensed", false), json.optBoolean("blocked", false), json.optString("vencimento", ""));
        } catch (Exception e) {
            return new AccountStatus(false, false, "");
        }
    }

    /** The account's expiry as the IPTV server gives it (player_api.php user_info); null when it cannot be read. */
    public static XtreamAccountStatus fetchAccountStatus(InitialSplashActivity activity, String dns, String user, String pass) {
        try {
            // Trailing slashes are stripped before the path is added; a dns that HttpUrl cannot
            // parse throws and ends as null, and the query builder encodes user and password.
            HttpUrl url = HttpUrl.get(dns.replaceAll("/+$", "") + "/player_api.php").newBuilder()
                    .addQueryParameter("username", user)
                    .addQueryParameter("password", pass)
                    .build();
            Response response = activity.httpClient.newCall(new Request.Builder().url(url).get().build()).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                JSONObject info = new JSONObject(body.string()).optJSONObject("user_info");
                if (info == null) {
                    return null;
                }
                // exp_date is in seconds and is scaled to milliseconds; missing, zero or
                // non-numeric values give 0, meaning no known expiry.
                long expiresAt = info.optLong("exp_date", 0L) * 1000L;
                // Expired when the status says Expired in any letter case, or when a known expiry
                // lies in the past; an expiry of 0 never counts as expired by time.
                boolean expired = info.optString("status").equalsIgnoreCase("Expired") || (expiresAt > 0 && expiresAt < System.currentTimeMillis());
                // Formatted as day/month/year in the device's time zone, or empty when no expiry
                // is known.
                String text = expiresAt > 0 ? new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(expiresAt)) : "";
                return new XtreamAccountStatus(expired, text);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ device block

    public static void saveBlockState(InitialSplashActivity activity, String message, String details, String appKey) {
        // apply writes asynchronously; the at field stores when the block was recorded.
        activity.getSharedPreferences("splash_block", Context.MODE_PRIVATE).edit()
                .putBoolean("blocked", true)
                .putString("message", message)
                .putString("details", details)
                .putString("app_key", appKey)
                .putLong("at", System.currentTimeMillis())
                .apply();
    }

    public static void clearBlockState(InitialSplashActivity activity) {
        // Clears every key in splash_block, not only the blocked flag.
        activity.getSharedPreferences("splash_block", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** The device is blocked: the splash keeps the panel's message and goes nowhere; Back leaves. */
    public static void openBlockedScreen(InitialSplashActivity activity, String message, String reason) {
        // Setting navigated marks the splash as settled here; the progress bar and status are
        // views, so this must run on the main thread.
        activity.navigated = true;
        activity.progressView.setVisibility(View.GONE);
        // A blank or whitespace-only reason shows the message alone; otherwise the reason goes on
        // a second line.
        activity.showStatus(StringsKt.isBlank(reason) ? message : message + "\n" + reason);
    }
}
