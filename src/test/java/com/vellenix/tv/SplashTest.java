/*
 * Runs SplashActivity through its start-up paths. With a valid session, the splash starts the list
 * download service and then the index service; the test runs each from its intent in that order
 * and expects HomeActivity and a filled catalogue database. A revoked account is sent back to
 * LoginActivity. A host that refuses connections leaves the splash open with a download error, and
 * an index run with no list posts a failure notice.
 */
package com.vellenix.tv;

import static com.vellenix.tv.T6Support.app;
import static com.vellenix.tv.T6Support.await;
import static com.vellenix.tv.T6Support.nextActivity;
import static com.vellenix.tv.T6Support.nextService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.tasks.SessionFetcher;
import app.tasks.SessionStore;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule public StubServerRule stub = new StubServerRule();

    /** What LoginActivity.saveCredentials leaves behind: table user and the session prefs. */
    private static void loggedIn(String dns, String user, String pass) {
        SQLiteDatabase db = new SessionFetcher(app(), 1).getWritableDatabase();
        db.execSQL("DELETE FROM user");
        db.execSQL("INSERT INTO user (mac, dns, username, password, vencimento, nome_cliente, whatsapp) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"00:1a:79:00:00:01", dns, user, pass, "01/01/2100", "Cliente", "5511999990001"});
        SessionStore.save(app(), dns, user, pass, "[\"" + dns + "\"]", "Cliente", "5511999990001", "01/01/2100");
    }

    private static SplashActivity open() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The service is created and then given one start command, which runs the work its intent asks
     * for.
     */
    private static void run(Intent service, Class<? extends android.app.Service> kind) {
        Robolectric.buildService(kind, service).create().startCommand(0, 1);
    }

    @Test public void followsTheListDownloadThenOpensHome() throws Exception {
        loggedIn(stub.base(), "demo", "demo123");
        SplashActivity splash = open();
        // The intents come from nextService in order: the index service intent is taken only after
        // the download service has run.
        run(nextService(M3UCacheService.class, true), M3UCacheService.class);
        run(nextService(M3UIndexForegroundService.class, true), M3UIndexForegroundService.class);
        nextActivity(HomeActivity.class, true);
        assertEquals(100, splash.progressBar.getProgress());
        assertTrue(splash.isFinishing());
        // The catalogue database is opened read-only and read directly, so the check does not
        // depend on the repository code.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("iptv_cache.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor live = db.rawQuery("SELECT COUNT(*) FROM live", null); Cursor movies = db.rawQuery("SELECT COUNT(*) FROM movies", null)) {
            live.moveToFirst();
            movies.moveToFirst();
            assertTrue(live.getInt(0) > 0 && movies.getInt(0) > 0);
        } finally {
            db.close();
        }
    }

    @Test public void revokedAccessGoesBackToLoginAndAFailedDownloadSaysSo() throws Exception {
        // Credentials the stub rejects, which should end the session.
        loggedIn(stub.base(), "bloqueado", "bloqueado123");
        SplashActivity revoked = open();
        Intent login = nextActivity(LoginActivity.class, true);
        assertTrue(login.getBooleanExtra("session_expired", false));
        assertTrue(revoked.isFinishing());

        int closed;
        // Binding port 0 gets a free port, and the socket is closed on leaving the block, so
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        loggedIn("http://127.0.0.1:" + closed, "demo", "demo123");
        // The "iptv" preferences are cleared before the new session is saved, so no earlier host
        // list remains, and the list saved here is empty, leaving no other host to fall back to.
        app().getSharedPreferences("iptv", 0).edit().clear().commit();
        SessionStore.save(app(), "http://127.0.0.1:" + closed, "demo", "demo123", "[]", "", "", "");
        SplashActivity offline = open();
        run(nextService(M3UCacheService.class, true), M3UCacheService.class);
        await("the download error", true, () -> offline.statusView.getText().toString().startsWith("Erro ao baixar a lista"));
        // On a download error the splash stays open and shows the message instead of moving on.
        assertTrue(!offline.isFinishing());
    }

    /** The list index that fails (no downloaded list to read) says so in its notice, not "Lista atualizada". */
    @Test public void failedIndexSaysTheListWasNotUpdated() throws Exception {
        // The service is created with no list downloaded first, and onStartCommand is called by
        // hand, so the index has nothing to read.
        M3UIndexForegroundService service = Robolectric.buildService(M3UIndexForegroundService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);
        await("the index", false, () -> shadowOf(service).isStoppedBySelf());
        Notification notice = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(M3UCacheService.NOTIFICATION_ID + 2);
        assertEquals("Não foi possível atualizar a lista", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
