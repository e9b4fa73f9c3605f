/*
 * Shared helpers for the Robolectric screen tests. They put a logged-in account in place, build
 * the catalogue, run the main looper, find views and dialogs, and read what the stub server
 * stored. loggedIn writes both table user and the session store, so screens reading either one see
 * the same account. serverAccount and sentSetting reach the StubServer's private "data" map by
 * reflection; they rely on its "accounts" list of maps keyed by "mac" and on a nested "settings"
 * map.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tasks.SessionFetcher;
import app.tasks.SessionStore;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the football, settings and premium/payment tests share: the login's session, the catalogue, waits, screens. */
final class FcFixture {
    /**
     * sentSetting always looks up this account.
     */
    static final String DEMO_MAC = "00:1A:79:00:00:01";

    private FcFixture() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The rows LoginActivity.saveCredentials leaves for an account: table user and prefs "iptv". */
    static void loggedIn(StubServerRule stub, String mac, String user, String pass) {
        // The DELETE leaves exactly one row, so reads of table user cannot pick up an account from
        // an earlier call.
        SQLiteDatabase db = new SessionFetcher(app(), 1).getWritableDatabase();
        db.execSQL("DELETE FROM user");
        db.execSQL("INSERT INTO user (mac, dns, username, password, vencimento, nome_cliente, whatsapp) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{mac, stub.base(), user, pass, "01/01/2100", "Cliente Demo", "5511999990001"});
        // The same server, user, password, name, phone and expiry go to the session store, with
        // the server list as a one-element JSON array.
        SessionStore.save(app(), stub.base(), user, pass, "[\"" + stub.base() + "\"]", "Cliente Demo", "5511999990001", "01/01/2100");
    }

    static void loggedIn(StubServerRule stub) {
        loggedIn(stub, DEMO_MAC, "demo", "demo123");
    }

    /** The catalogue as after login: M3UCacheService downloads the list, M3UIndexForegroundService indexes it. */
    static void catalogue() throws Exception {
        StubServerRule.catalogue();
    }

    /** Runs the main looper in small steps until the condition holds (at most ~10 s). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StubServerRule.await(what, condition);
    }

    static void idle() {
        // Runs only what is due now on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id's view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view and returns the activity the app asked to start (asserting its class). */
    static Intent clickStarts(View view, Class<?> expected) {
        view.performClick();
        // Idles first so a start posted by the click is recorded before the check.
        idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started after the click", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts an activity from the intent the app built. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen HomeActivity opens for a section button (its own click handler and intent). */
    static Intent fromHome(int buttonId, Class<?> expected) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Cleared after Home is set up, so clickStarts sees only the button's start; Home is
        // finished afterwards.
        shadowOf(app()).clearNextStartedActivities();
        Intent intent = clickStarts(home.findViewById(buttonId), expected);
        home.finish();
        return intent;
    }

    static AlertDialog latestAlert() {
        // The cast fails if the latest dialog is not an AlertDialog, and the result is null when
        // no dialog has been shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The first TextView under a view whose text contains the given text, or null. */
    static TextView findText(View root, String contains) {
        // Depth-first in child order, so the match returned is the first in layout order; the root
        // itself is checked before its children.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(contains)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), contains);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in server's record of an account (what update_profile.php stored), found by MAC. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> serverAccount(StubServer server, String mac) throws Exception {
        // Reads the private field by reflection, so renaming "data" or changing the shape of its
        // map breaks these helpers.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        for (Object account : (List<Object>) ((Map<String, Object>) data.get(server)).get("accounts")) {
            Map<String, Object> map = (Map<String, Object>) account;
            if (mac.equals(map.get("mac"))) {
                return map;
            }
        }
        // A missing account fails the test instead of returning null.
        throw new AssertionError("no account " + mac);
    }

    /** A setting the app sent with update_profile.php, as the server recorded it ("" if never sent). */
    @SuppressWarnings("unchecked")
    static String sentSetting(StubServer server, String key) throws Exception {
        Map<String, Object> settings = (Map<String, Object>) serverAccount(server, DEMO_MAC).get("settings");
        // Gives "" both when the account has no settings map and when the key is absent, so a
        // setting never sent compares as empty.
        Object value = settings == null ? null : settings.get(key);
        return value == null ? "" : value.toString();
    }

    static Context ctx() {
        return app();
    }
}
