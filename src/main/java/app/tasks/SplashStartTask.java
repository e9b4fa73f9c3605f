/*
 * Continues the splash flow with saved login data, and does nothing unless the activity is still
 * active, not finishing and not destroyed. Both kinds take the expiry from accountStatus.status
 * and fall back to loginConfig.expiry when that is blank. Kind 0 turns the stored DNS JSON into a
 * list of trimmed, distinct hosts and, only on the first navigation, starts a background thread
 * running LaunchLoginTask. Any other kind passes the credentials directly to
 * proceedWithCredentials.
 */
package app.tasks;

import com.vellenix.tv.InitialSplashActivity;

import java.util.ArrayList;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.json.JSONArray;

public final class SplashStartTask implements Runnable {
    public final int kind;
    public final InitialSplashActivity activity;
    public final LoginConfig loginConfig;
    public final AccountStatus accountStatus;

    public SplashStartTask(InitialSplashActivity initialSplashActivity, LoginConfig loginConfig, AccountStatus accountStatus, int kind) {
        this.kind = kind;
        this.activity = initialSplashActivity;
        this.loginConfig = loginConfig;
        this.accountStatus = accountStatus;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        AccountStatus accountStatus = this.accountStatus;
        LoginConfig loginConfig = this.loginConfig;
        InitialSplashActivity initialSplashActivity = this.activity;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                // The guard keeps a task that runs late from acting on a screen that is closing or
                // already gone.
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    String dns = loginConfig.dns;
                    String user = loginConfig.user;
                    String pass = loginConfig.pass;
                    String name = loginConfig.name;
                    String whatsapp = loginConfig.whatsapp;
                    String expiry = accountStatus.status;
                    // Example: a blank status with a saved expiry sends the saved expiry on.
                    if (StringsKt.isBlank(expiry)) {
                        expiry = loginConfig.expiry;
                    }
                    ArrayList dnsList;
                    try {
                        ArrayList hosts = new ArrayList();
                        String dnsJson = loginConfig.dnsJson;
                        // A blank JSON string counts as an empty array; invalid JSON is caught
                        // below and also yields an empty host list.
                        if (StringsKt.isBlank(dnsJson)) {
                            dnsJson = "[]";
                        }
                        JSONArray jSONArray = new JSONArray(dnsJson);
                        int length = jSONArray.length();
                        for (int i = 0; i < length; i++) {
                            String rawHost = jSONArray.optString(i);
                            Intrinsics.checkNotNullExpressionValue(rawHost, "optString(...)");
                            // Whitespace is trimmed, then every trailing slash, so " host:8080/ "
                            // and "host:8080" both become "host:8080" and are added once.
                            String host = StringsKt.trimEnd(StringsKt.trim(rawHost).toString(), '/');
                            if (!StringsKt.isBlank(host) && !hosts.contains(host)) {
                                hosts.add(host);
                            }
                        }
                        dnsList = hosts;
                    } catch (Exception e) {
                        dnsList = new ArrayList();
                    }
                    // navigated is set before the thread starts, so a later run of this task on
                    // the same activity does not launch the login again.
                    if (!initialSplashActivity.navigated) {
                        initialSplashActivity.navigated = true;
                        // Starts a daemon thread at once, with no class loader, no name and the
                        // default priority (-1 leaves the priority unset).
                        ThreadsKt.thread(true, true, null, null, -1, new LaunchLoginTask(initialSplashActivity, dns, user, pass, name, whatsapp, expiry, dnsList));
                    }
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    String dns = loginConfig.dns;
                    String user = loginConfig.user;
                    String pass = loginConfig.pass;
                    String expiry = accountStatus.status;
                    // Unlike kind 0, this path does not check or set navigated and runs on the
                    // calling thread.
                    InitialSplashActivity.proceedWithCredentials(initialSplashActivity, dns, user, pass, StringsKt.isBlank(expiry) ? loginConfig.expiry : expiry);
                }
                return;
        }
    }
}
