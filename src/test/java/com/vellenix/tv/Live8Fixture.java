/*
 * Shared setup for the live TV tests. loggedIn resets static state left by earlier tests, writes
 * the user row and session a login leaves, then loads the server catalogue; indexList replaces the
 * channel list with given M3U text. openLive and pickCategory drive LiveActivity and rely on
 * waitFor, which alternates main-looper time with short sleeps to wait out background work. shown
 * and find read results back from the channel list and from dialogs built without ids.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.tasks.ContentAccessFilter;
import app.tasks.EpgSchedules;
import app.tasks.SessionFetcher;
import app.tasks.SessionStore;
import app.tasks.SharedPlayerManager;

/** Live TV tests (issue 8): the state the program has behind the purchase-key check, and polling. */
final class Live8Fixture {
    /**
     * MAC of the access-rules test; the other tests pass their own.
     */
    static final String DEMO_MAC = "00:1A:79:00:00:01";

    private Live8Fixture() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What a login leaves (LoginActivity.saveCredentials: table user and prefs iptv), then the
     * channel list as the program builds it (M3UCacheService downloads, M3UIndexForegroundService indexes).
     */
    static void loggedIn(StubServerRule stub, String user, String pass, String mac) throws Exception {
        Context ctx = app();
        // Static state of an earlier test in the same process (a new process starts without it):
        // the access rules, the EPG schedules and the shared player's channel.
        waitFor(() -> !ContentAccessFilter.refreshing);
        ContentAccessFilter.rules = null;
        ContentAccessFilter.refreshing = false;
        EpgSchedules.scheduleCache.clear();
        SharedPlayerManager.currentUrl = "";
        // The user row stores the server base as dns and a far-off expiry, in the column order the
        // statement lists.
        new SessionFetcher(ctx, 1).getWritableDatabase().execSQL(
                "INSERT INTO user (mac, dns, username, password, vencimento, nome_cliente, whatsapp) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{mac, stub.base(), user, pass, "2099-12-31", "Cliente", ""});
        // The fifth argument is a JSON array holding the single server base URL.
        SessionStore.save(ctx, stub.base(), user, pass, "[\"" + stub.base() + "\"]", "Cliente", "", "2099-12-31");
        // Called last, once the session exists.
        StubServerRule.catalogue();
    }

    /** A list of the server's shape written where M3UCacheService puts it, indexed as the program does. */
    static void indexList(String m3u) throws Exception {
        Context ctx = app();
        // Overwrites lista.m3u in the app's files directory, UTF-8 encoded, so the index is built
        // from this text.
        java.nio.file.Files.write(new java.io.File(ctx.getFilesDir(), "lista.m3u").toPath(), m3u.getBytes("UTF-8"));
        // buildIndex gets the "iptv" prefs and must report success, so a failed index stops the
        // test here rather than later on an empty list.
        assertTrue(Robolectric.buildService(M3UIndexForegroundService.class).create().get().buildIndex(ctx.getSharedPreferences("iptv", 0)));
    }

    /** Runs the main looper and waits for background threads until cond holds (at most 10 s). */
    static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Each round runs 20 ms of main-looper time, then sleeps 20 ms so other threads can
            // progress and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last check after the deadline; the result is returned so callers can assert on it.
        return cond.getAsBoolean();
    }

    /** LiveActivity as Home opens it, with its categories loaded. */
    static LiveActivity openLive() throws InterruptedException {
        return openLive(new Intent(app(), LiveActivity.class));
    }

    static LiveActivity openLive(Intent intent) throws InterruptedException {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        // More than 2 keys means the server's categories have arrived after the two fixed labels.
        assertTrue(waitFor(() -> live.categoryKeys.size() > 2));
        return live;
    }

    /** Clicks the category row with this name and waits for its first page. */
    static void pickCategory(LiveActivity live, String name) throws InterruptedException {
        int pos = live.categoryKeys.indexOf(name);
        assertTrue(name + " in " + live.categoryKeys, pos >= 0);
        // Read before the click so the wait tells this load from an earlier one: it ends once a
        // newer request exists and no page is loading.
        int request = live.loadRequestId;
        live.listCategories.performItemClick(null, pos, pos);
        waitFor(() -> live.loadRequestId > request && !live.isLoadingPage);
    }

    /** The channel names the list shows. */
    static java.util.List<String> shown(LiveActivity live) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object o : live.displayedChannels) {
            names.add(((app.tasks.LiveItem) o).name);
        }
        return names;
    }

    /** The first view of this type under root (dialogs built in code have no ids). */
    static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        // Depth-first, parent before children, with root itself counted; returns null when no view
        // of the type exists.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
