/*
 * Static helpers for HomeTest. loggedIn replaces the user table with a single demo row and stores
 * the same values through SessionStore. catalogue inserts one movie row, and await delegates to
 * StubServerRule's looper wait. Both database helpers open SessionFetcher, with argument 1 for the
 * user table and 0 for movies.
 */
package com.vellenix.tv;


import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.tasks.SessionFetcher;
import app.tasks.SessionStore;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What HomeTest shares: the session the login leaves behind, a catalogue row as the index writes it, a bounded wait. */
final class HomeTestSupport {
    static final String DEMO_MAC = "00:1A:79:00:00:01";

    private HomeTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The rows LoginActivity.saveCredentials writes for the demo account: table user and prefs "iptv". */
    static void loggedIn(StubServerRule stub, String mac) {
        SQLiteDatabase db = new SessionFetcher(app(), 1).getWritableDatabase();
        // Deleting first keeps exactly one user row, so repeated calls never stack sessions.
        db.execSQL("DELETE FROM user");
        db.execSQL("INSERT INTO user (mac, dns, username, password, vencimento, nome_cliente, whatsapp) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{mac, stub.base(), "demo", "demo123", "01/01/2100", "Cliente Demo", "5511999990001"});
        // The server list is a JSON array holding only the stub base, so every server the app
        // reads points at the stub.
        SessionStore.save(app(), stub.base(), "demo", "demo123", "[\"" + stub.base() + "\"]", "Cliente Demo", "5511999990001", "01/01/2100");
    }

    /** The catalogue row M3UIndexForegroundService writes for the stand-in's movie 101 (the Home tests need no other). */
    static void catalogue(StubServerRule stub) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("name", "Rota de Fuga");
        v.put("logo", stub.base() + "/img/vod-101.png");
        // The URL's 101.mp4 suffix is what HomeTest checks on the player intent.
        v.put("url", stub.base() + "/movie/demo/demo123/101.mp4");
        v.put("category", "Filmes | Ação");
        v.put("movie_id", "101");
        v.put("rating", 7.5);
        v.put("added", 0);
        v.put("position", 0);
        new SessionFetcher(app(), 0).getWritableDatabase().insert("movies", null, v);
    }

    /** Runs the main looper in small steps until the condition holds (at most ~10 s). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StubServerRule.await(what, condition);
    }
}
