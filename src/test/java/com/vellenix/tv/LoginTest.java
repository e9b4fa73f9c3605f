/*
 * Robolectric tests that drive LoginActivity through its own views and fields: each test builds a
 * fresh activity with open(), fills and clicks the form with submit, then polls with
 * T6Support.await until the activity's background work reports a state such as navigatedToSplash,
 * loading or loginStartTime. StubServerRule supplies the base URL the login talks to, and tests
 * that point the "host_panel" preference elsewhere restore it before their last check. Outcomes
 * are read from the views, the queues of started services and activities, the SessionFetcher
 * database, SessionStore and the "iptv" preferences.
 */
package com.vellenix.tv;

import static com.vellenix.tv.T6Support.app;
import static com.vellenix.tv.T6Support.await;
import static com.vellenix.tv.T6Support.nextActivity;
import static com.vellenix.tv.T6Support.nextService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.tasks.LoginConfig;
import app.tasks.SessionFetcher;
import app.tasks.SessionStore;

import java.net.ServerSocket;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * setup() runs the activity through its start-up callbacks, so the views and listeners exist
     * before a test touches them.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are set before the click because the click handler reads them then; nothing is
     * awaited here, so callers wait for whatever the click starts.
     */
    private static void submit(LoginActivity login, String user, String pass) {
        login.inputUser.setText(user);
        login.inputPass.setText(pass);
        login.btnLogin.performClick();
    }

    @Test public void opensWithFooterVersionLogoAndQrCode() throws Exception {
        LoginActivity login = open();
        assertEquals("ID/MAC:", login.txtMacFooter.getText().toString());
        // The second footer line must match macVery lower-cased with Locale.US, and the next line
        // rejects an empty value, so two empty strings cannot pass.
        assertEquals(LoginActivity.macVery(login).toLowerCase(Locale.US), login.txtMacFooter2.getText().toString());
        assertFalse(login.txtMacFooter2.getText().toString().isEmpty());
        assertEquals("Versão: 1.0", login.txtVersao.getText().toString());
        ImageView logo = login.findViewById(R.id.logoApp);
        ImageView qr = login.findViewById(R.id.qrcode);
        // The logo and QR images are filled in after start-up, so the test polls for both
        // drawables instead of asserting at once.
        await("logo and QR code", true, () -> logo.getDrawable() != null && qr.getDrawable() != null);
        assertEquals(View.GONE, login.loadingOverlay.getVisibility());
        assertTrue(login.btnLogin.isEnabled());
    }

    @Test public void goodLoginSavesTheSessionStartsTheCacheAndOpensSplash() throws Exception {
        LoginActivity login = open();
        // The user name has spaces on both sides, while the stored row expects "livre", so the
        // login trims the user before sending and saving it.
        submit(login, " livre ", "livre123");
        // The overlay is checked right after the click, before any waiting, so it is shown
        // synchronously by the click itself.
        assertEquals(View.VISIBLE, login.loadingOverlay.getVisibility());
        await("the login to finish", true, () -> login.navigatedToSplash);
        // The cache service must be started, and Splash opened, before the login activity
        // finishes.
        nextService(M3UCacheService.class, true);
        nextActivity(SplashActivity.class, true);
        assertTrue(login.isFinishing());
        // Exactly one user row is written; dns is the server base, and vencimento and nome_cliente
        // are the values the server answered for "livre".
        try (Cursor c = new SessionFetcher(app(), 1).getReadableDatabase()
                .rawQuery("SELECT mac, dns, username, password, vencimento, nome_cliente FROM user", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(login.getMacAddress(), c.getString(0));
            assertEquals(stub.base(), c.getString(1));
            assertEquals("livre", c.getString(2));
            assertEquals("livre123", c.getString(3));
            assertEquals("01/01/2100", c.getString(4));
            assertEquals("Cliente Livre", c.getString(5));
        }
        LoginConfig session = SessionStore.load(app());
        assertEquals(stub.base(), session.dns);
        assertEquals("livre", session.user);
        // A non-empty device hash in the "iptv" preferences shows that login also writes it.
        assertFalse(app().getSharedPreferences("iptv", 0).getString("device_hash", "").isEmpty());
    }

    @Test public void loginErrorsShowTheirMessagesAndFreeTheForm() throws Exception {
        LoginActivity login = open();
        // An empty user is rejected before any request, with both a status line and an error on
        // the field.
        submit(login, "", "x");
        assertEquals("Informe o usuário", login.textStatus.getText().toString());
        assertEquals("Digite seu usuário", String.valueOf(login.inputUser.getError()));
        // A password of one space counts as missing, so the blank check trims the password.
        submit(login, "livre", " ");
        assertEquals("Informe a senha", login.textStatus.getText().toString());
        assertEquals("Digite sua senha", String.valueOf(login.inputPass.getError()));

        // A wrong password and an expired account both end in the same message.
        expectError(login, "livre", "errada", "Usuário ou senha inválidos");
        expectError(login, "vencido", "vencido123", "Usuário ou senha inválidos");

        // A panel that answers 404, then one that is not there at all.
        String panel = stub.base() + "/api/";
        // The "/nada/" path makes the server answer 404, which the login reports as a validation
        // failure rather than a connection error.
        app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_panel", stub.base() + "/nada/").commit();
        expectError(login, "livre", "livre123", "Não foi possível validar seu acesso agora");
        int closed;
        // A socket bound to port 0 takes a free port and is closed at once, leaving a port where
        // nothing listens, so the next login gets a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_panel", "http://127.0.0.1:" + closed + "/api/").commit();
        expectError(login, "livre", "livre123", "Erro de conexão. Verifique sua internet");
        app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_panel", panel).commit();
        assertFalse(login.navigatedToSplash);
    }

    /**
     * loginStartTime != 0 keeps the wait from passing before the first login has begun; on later
     * calls the wait ends as soon as loading is false.
     */
    private static void expectError(LoginActivity login, String user, String pass, String message) throws Exception {
        submit(login, user, pass);
        await(message, true, () -> !login.loading && login.loginStartTime != 0);
        assertEquals(message, login.textStatus.getText().toString());
        // After every error the button and fields are enabled again and the overlay is hidden.
        assertTrue(login.btnLogin.isEnabled() && login.inputUser.isEnabled());
        assertEquals(View.GONE, login.loadingOverlay.getVisibility());
    }

    @Test public void trialDialogSendsNameAndWhatsappAndShowsTheAnswer() throws Exception {
        LoginActivity login = open();
        login.btnTestarGratis.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etTrialNome)).setText("Maria");
        ((EditText) dialog.findViewById(R.id.etTrialWhatsapp)).setText("(11) 98888-7777");
        // OK closes the dialog at once; the server's answer arrives later and only changes the
        // status line.
        dialog.findViewById(R.id.btnTrialOk).performClick();
        assertFalse(dialog.isShowing());
        await("the trial answer", true, () -> "Teste indisponível no momento".equals(login.textStatus.getText().toString()));
        assertFalse(login.loading);
        assertTrue(login.btnTestarGratis.isEnabled());

        // Opening the dialog again and pressing Cancel closes it and leaves the activity running.
        login.btnTestarGratis.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnTrialCancel).performClick();
        assertFalse(again.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test public void backAsksBeforeLeaving() throws Exception {
        LoginActivity login = open();
        // Back does not finish directly: it shows a confirmation where the negative button stays
        // and the positive one finishes.
        login.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("the dialog to close", true, () -> !ask.isShowing());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the app to close", true, login::isFinishing);
        assertNotNull(again);
    }
}
