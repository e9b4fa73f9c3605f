/*
 * Shared setup steps for the player and recording tests. session writes the login state twice, as
 * a row in the SessionFetcher database and through SessionStore, and catalogue loads the stub
 * server's catalogue. livePlaying opens Live and waits until a channel plays in its preview, so
 * tests call session and catalogue before it. until hands bounded main-looper polling to
 * StubServerRule.await.
 */
package com.vellenix.tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.tasks.SessionFetcher;
import app.tasks.SessionStore;

/** T9's shared steps: the state the login leaves (session, catalogue), and bounded polling. */
final class PlayerTestSupport {
    /**
     * The device MAC the session row is keyed by; heartbeat assertions compare against it.
     */
    static final String MAC = "00:1A:79:00:00:01";

    private PlayerTestSupport() {
    }

    static android.app.Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** What LoginActivity.saveCredentials stores for demo/demo123 on this device. */
    static void session(StubServerRule stub) {
        Context ctx = ctx();
        // Writes the user row directly with the same values SessionStore.save gets next, so both
        // stores agree; the per-test stub server's base URL goes in as dns.
        new SessionFetcher(ctx, 1).getWritableDatabase().execSQL(
                "INSERT INTO user (mac, dns, username, password, vencimento, nome_cliente, whatsapp) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {MAC, stub.base(), "demo", "demo123", "31/12/2099", "Cliente Demo", "5511999990001"});
        SessionStore.save(ctx, stub.base(), "demo", "demo123", "[\"" + stub.base() + "\"]", "Cliente Demo", "5511999990001", "31/12/2099");
    }

    /** The M3U download and index the login starts (M3UCacheService, then M3UIndexForegroundService). */
    static void catalogue() throws Exception {
        StubServerRule.catalogue();
    }

    /** Live with the first regular category chosen, its first channel playing in the preview. */
    static LiveActivity livePlaying() throws InterruptedException {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // Position 2 is clicked next, so at least three category keys must exist before the click.
        until("categories", () -> live.categoryKeys.size() > 2);
        shadowOf(live.listCategories).performItemClick(2);
        until("preview plays", () -> live.currentChannel != null);
        return live;
    }

    /** Idles the main looper in small steps until the condition holds (at most 10 s). */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        StubServerRule.await(what, condition);
    }
}
