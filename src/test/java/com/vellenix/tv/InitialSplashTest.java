/*
 * Tests InitialSplashActivity's routes by calling its static checks and posting its UI tasks
 * directly. validateDevice gives a SplashAuthResult for a MAC, and fetchAccountStatus reads the
 * account from the stub. Each result is handed to SplashRunnable2, TaskRunnable or UiTask on the
 * UI thread. T6Support.nextActivity then reads which screen started, and some tests build that
 * screen from its intent to check what it shows. The artwork test checks the preferences the
 * splash keeps about image checks.
 */
package com.vellenix.tv;

import static com.vellenix.tv.T6Support.app;
import static com.vellenix.tv.T6Support.await;
import static com.vellenix.tv.T6Support.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import app.tasks.AccessStatus;
import app.tasks.SplashAuthResult;
import app.tasks.SplashRunnable2;
import app.tasks.TaskRunnable;
import app.tasks.UiTask;
import app.tasks.XtreamAccountStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's own path ends at the purchase-key check (LauncherTest). These tests hold the fake clock still, so
 * that path never reaches the check, and take each route the check would lead to with the panel's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialSplashTest {
    @Rule public StubServerRule stub = new StubServerRule();

    private static InitialSplashActivity launcher() {
        return Robolectric.buildActivity(InitialSplashActivity.class).setup().get();
    }

    private SplashAuthResult device(InitialSplashActivity splash, String mac) {
        // Every call passes the real package name and two empty strings; only the MAC varies
        // between cases.
        return InitialSplashActivity.validateDevice(splash, mac, splash.getPackageName(), "", "");
    }

    @Test public void splashShowsTheServerArtworkAndRecordsTheCheck() throws Exception {
        InitialSplashActivity splash = launcher();
        ImageView background = splash.findViewById(R.id.imgSplashBackground);
        ImageView logo = splash.findViewById(R.id.imgSplashLogo);
        // Both drawables must be set, so both server images were loaded.
        await("splash artwork", false, () -> background.getDrawable() != null && logo.getDrawable() != null);
        SharedPreferences assets = app().getSharedPreferences(splash.assetsCachePrefsName, 0);
        assertTrue(assets.getLong(splash.bgLastCheckKey, 0) > 0 && assets.getLong(splash.logoLastCheckKey, 0) > 0);
        // The server copy's signature is kept, so a later change of the image is seen.
        assertFalse(assets.getString(splash.bgSignatureKey, "").isEmpty());
        // Checked again only when the last check is old.
        assertFalse(InitialSplashActivity.checkResourceChanged(splash, "u", splash.bgSignatureKey, splash.bgLastCheckKey, assets).due);
        assertFalse(splash.isFinishing());
    }

    @Test public void boundDeviceOpensHomeWithTheDailyUpdateArmed() throws Exception {
        InitialSplashActivity splash = launcher();
        SplashAuthResult auth = device(splash, "00:1a:79:00:00:01");
        assertEquals(AccessStatus.OK, auth.status);
        assertEquals("demo", auth.user);
        assertEquals(stub.base(), auth.dns);
        // An unbound MAC yields LOGIN_REQUIRED.
        assertEquals(AccessStatus.LOGIN_REQUIRED, device(splash, "00:1a:79:00:00:99").status);
        // As SplashStartupTask goes on with the stored account: arm the update, then Home.
        InitialSplashActivity.scheduleAutoUpdate(splash);
        splash.runOnUiThread(new SplashRunnable2(splash, 2));
        Intent home = nextActivity(HomeActivity.class, false);
        // Exactly NEW_TASK plus CLEAR_TOP, and the splash itself finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(splash.isFinishing());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped to its saved intent, which must target
        // DbAutoUpdateReceiver.
        PendingIntent update = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(DbAutoUpdateReceiver.class.getName(), shadowOf(update).getSavedIntent().getComponent().getClassName());
    }

    @Test public void blockedAndExpiredDevicesGetTheirScreens() throws Exception {
        InitialSplashActivity blocked = launcher();
        SplashAuthResult auth = device(blocked, "00:1A:79:00:00:03");
        assertEquals(AccessStatus.BLOCKED, auth.status);
        String message = auth.message;
        blocked.runOnUiThread(new TaskRunnable((Activity) blocked, message, auth, 2));
        TextView status = blocked.findViewById(R.id.txtSplashStatus);
        // The status text is set on the UI thread, so it is awaited; a blocked device starts no
        // screen.
        await("the block message", false, () -> status.getText().toString().startsWith("Acesso bloqueado neste aparelho"));
        assertNull(shadowOf(blocked).getNextStartedActivity());

        InitialSplashActivity expired = launcher();
        SplashAuthResult vencido = device(expired, "00:1A:79:00:00:02");
        assertEquals(AccessStatus.OK, vencido.status);
        // Read from the stub for the expired account; its expirationText must reappear in Login's
        // status line.
        XtreamAccountStatus account = InitialSplashActivity.fetchAccountStatus(expired, vencido.dns, vencido.user, vencido.pass);
        assertTrue(account.expired);
        expired.runOnUiThread(new TaskRunnable((Activity) expired, vencido, account, 3));
        Intent relogin = nextActivity(LoginActivity.class, false);
        assertTrue(relogin.getBooleanExtra("session_expired", false));
        // Building Login from the re-login intent shows the expiry text, fills in the username and
        // leaves loading false.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertEquals("A conta venceu em " + account.expirationText + ". Faça login novamente.", login.textStatus.getText().toString());
        assertEquals("vencido", login.inputUser.getText().toString());
        assertFalse(login.loading);
    }

    @Test public void newAccountFromThePanelLogsInAutomatically() throws Exception {
        InitialSplashActivity splash = launcher();
        List<String> servers = new ArrayList<>();
        servers.add(stub.base());
        // The panel's answer for a device bound to the free account (validateDevice's OK shape).
        SplashAuthResult auth = new SplashAuthResult(AccessStatus.OK, "", "", stub.base(), "livre", "livre123",
                "Cliente Livre", "5511999990002", "01/01/2100", new ArrayList<>(servers));
        splash.runOnUiThread(new UiTask(splash, 8, auth));
        Intent auto = nextActivity(LoginActivity.class, false);
        assertTrue(auto.getBooleanExtra("auto_login", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, auto).setup().get();
        assertEquals("Atualizando acesso automático...", login.textStatus.getText().toString());
        // The auto-login goes on to SplashActivity, after which the iptv preferences hold the free
        // account's user.
        nextActivity(SplashActivity.class, true);
        assertEquals("livre", app().getSharedPreferences("iptv", 0).getString("user", ""));
        assertNotNull(login);
    }
}
