/*
 * Deferred step that starts the splash activity's background service and then hands all the
 * captured login values to a kind-0 UiUpdateTask2 on the UI thread, which opens the login screen.
 */
package app.tasks;

import com.vellenix.tv.InitialSplashActivity;

import java.util.ArrayList;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LaunchLoginTask extends Lambda implements Function0 {

    public final InitialSplashActivity activity;

    public final String dns;

    public final String user;

    public final String pass;

    public final String nome;

    public final String whatsapp;

    public final String vencimento;

    public final ArrayList dnsList;

    public LaunchLoginTask(InitialSplashActivity initialSplashActivity, String dns, String user, String pass, String nome, String whatsapp, String vencimento, ArrayList dnsList) {
        super(0);
        this.activity = initialSplashActivity;
        this.dns = dns;
        this.user = user;
        this.pass = pass;
        this.nome = nome;
        this.whatsapp = whatsapp;
        this.vencimento = vencimento;
        this.dnsList = dnsList;
    }

    @Override
    public final Object invoke() {
        try {
            // A failure to start the service is swallowed, so the handoff to the login screen
            // still happens.
            InitialSplashActivity.startBackgroundService(this.activity);
        } catch (Exception ignored) {
        }
        // runOnUiThread runs the task at once when already on the main thread, and posts it
        // otherwise.
        this.activity.runOnUiThread(new UiUpdateTask2(this.activity, this.dns, this.user, this.pass, this.nome, this.whatsapp, this.vencimento, this.dnsList));
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
