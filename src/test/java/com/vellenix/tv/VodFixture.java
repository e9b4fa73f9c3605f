/*
 * Static helpers shared by the VOD tests. loggedInWithCatalogue needs the rule's server to be
 * running, since it stores the server's base URL in the session before the catalogue is loaded.
 * addMovies writes extra rows straight into the movies table. keyListener and key reach a view's
 * private OnKeyListener so a test can send a key to it. nextStarted checks the next started
 * activity without waiting, and waitUntil waits for background results with the looper running.
 */
package com.vellenix.tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.tasks.SessionStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the Movies, movie details and Kids tests (T11). */
final class VodFixture {
    private VodFixture() {
    }

    /**
     * The state the program has behind the login: the session in prefs "iptv" (as the login
     * stores it), then the catalogue downloaded from the stand-in server and indexed into the
     * database by the app's own services (M3UCacheService, M3UIndexForegroundService).
     */
    static void loggedInWithCatalogue(StubServerRule stub) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // stub.base() needs the server the rule started in before(), so call this from @Before or
        // a test, never earlier.
        SessionStore.save(ctx, stub.base(), "demo", "demo123", "[]", "Cliente Demo", "", "");
        StubServerRule.catalogue();
    }

    /** More catalogue rows (the server's list is small): n movies "<prefix> NN" in one category. */
    static void addMovies(String category, String prefix, int n) {
        // A new repository is created on each call, and the rows are written through its helper's
        // writable database.
        android.database.sqlite.SQLiteDatabase db = new app.tasks.IptvRepository(RuntimeEnvironment.getApplication()).helper.getWritableDatabase();
        for (int i = 0; i < n; i++) {
            android.content.ContentValues v = new android.content.ContentValues();
            // Ids count up from 5000. For example, n = 3 with prefix "Film" gives "Film 00" to
            // "Film 02", ids "5000" to "5002" and positions 100 to 102.
            String id = String.valueOf(5000 + i);
            v.put("name", String.format("%s %02d", prefix, i));
            v.put("logo", "");
            v.put("url", "http://127.0.0.1/movie/demo/demo123/" + id + ".mp4");
            v.put("category", category);
            v.put("movie_id", id);
            // Every row gets the current wall-clock time, so rows from one call have nearly equal
            // added values.
            v.put("added", System.currentTimeMillis());
            v.put("position", 100 + i);
            db.insert("movies", null, v);
        }
    }

    /** The listener the screen set on v (View keeps it private). */
    static android.view.View.OnKeyListener keyListener(android.view.View v) {
        // This reads View's private mListenerInfo and then its mOnKeyListener. When no key
        // listener was set, the result is null and key() throws NullPointerException.
        Object info = org.robolectric.util.ReflectionHelpers.getField(v, "mListenerInfo");
        return org.robolectric.util.ReflectionHelpers.getField(info, "mOnKeyListener");
    }

    static boolean key(android.view.View v, int keyCode, int action) {
        // The listener is called directly, with no focus or dispatch, and its handled flag is
        // returned. A full press takes two calls, one with ACTION_DOWN and one with ACTION_UP.
        return keyListener(v).onKey(v, keyCode, new android.view.KeyEvent(action, keyCode));
    }

    /** The next activity the app started (its intent), or an error naming what was expected. */
    static Intent nextStarted(Class<?> expected) {
        // This does not wait and removes the intent from the queue. When nothing was started, the
        // error reads "started null".
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (it == null || it.getComponent() == null || !it.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + it);
        }
        return it;
    }

    /** Idles the main looper in small steps until cond holds (background tasks post there). */
    static void waitUntil(String what, BooleanSupplier cond) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Steps of 50 ms advance the fake clock so delayed posts come due, and the sleep lets
            // background threads post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // After the condition holds, one more idle runs tasks that are already due, so work posted
        // with the change settles before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
