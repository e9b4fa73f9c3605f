/*
 * Shared setup for the series and screen tests: it seeds the stored session and catalogue the app
 * reads at start-up, turns off touch mode so focus acts as it does with a remote, and offers key
 * presses and a polling wait. await is how tests wait for background work: it runs the main looper
 * in 50 ms slices so posted callbacks and results are delivered, then checks the condition.
 */
package com.vellenix.tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.tasks.SessionFetcher;
import app.tasks.SessionStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

/** State the program has behind the purchase-key check: the demo session and the downloaded catalogue. */
final class SeriesTestSupport {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private SeriesTestSupport() {
    }

    /** What LoginActivity.saveCredentials and the cache services leave: table user, prefs "iptv", the indexed catalogue. */
    static void loggedInWithCatalogue(StubServerRule stub) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A TV has no touch screen: focus and list selection work as with the remote.
        ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // Opens the session database at version 1 and inserts one user row with bound parameters,
        // pointing its dns at the stub.
        new SessionFetcher(ctx, 1).getWritableDatabase().execSQL(
                "INSERT INTO user (mac, dns, username, password, vencimento, nome_cliente, whatsapp) VALUES (?,?,?,?,?,?,?)",
                new Object[] {"00:1A:79:00:00:01", stub.base(), "demo", "demo123", "", "Cliente Demo", "5511999990001"});
        // The host list is a JSON array holding only the stub base.
        SessionStore.save(ctx, stub.base(), "demo", "demo123", "[\"" + stub.base() + "\"]", "Cliente Demo", "5511999990001", "");
        StubServerRule.catalogue();
    }

    /** A key of the remote, pressed and released, through the window to the focused view. */
    static void press(android.app.Activity activity, int keyCode) {
        // Goes through dispatchKeyEvent, so the key reaches whichever view has focus, first as a
        // down and then as an up.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
    }

    /** Runs the main looper and background work until done holds (deadline 10 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked after each idle slice, so one that already holds returns after
        // 50 ms. The 20 ms sleep gives background threads time between slices, and the loop gives
        // up after about 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
