/*
 * Creates and opens one of two SQLite files at schema version 1, chosen by the mode given to the
 * constructor. The session file gets a single user table. Any other mode gets the schema of
 * createCacheTables, which onCreate, onOpen and onUpgrade all run; this works because every
 * statement is CREATE TABLE IF NOT EXISTS and can be repeated. fetch and readSession read the
 * first user row back as a map from column name to text.
 */
package core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The app's two SQLite databases. Mode 0 is the catalogue cache (iptv_cache.db: channels, movies,
 * series, EPG, favourites, history, schedules); mode 1 holds the logged-in session (table user).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String CACHE_DB = "iptv_cache.db";
    public static final String SESSION_DB = "session.db";

    public final int mode;

    public DatabaseHelper(Context context, int mode) {
        // The application context is preferred so the helper does not keep the caller's context;
        // when getApplicationContext returns null, the passed context is used. Any mode other than
        // 1 opens the cache file.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, mode == 1 ? SESSION_DB : CACHE_DB, null, 1);
        this.mode = mode;
        app.tasks.ApiUrls.attach(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (this.mode == 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS user (mac TEXT, dns TEXT, username TEXT, password TEXT, vencimento TEXT, nome_cliente TEXT, whatsapp TEXT)");
            return;
        }
        createCacheTables(db);
    }

    /**
     * Static so other code can build the cache tables on a database it already holds. The UNIQUE
     * and PRIMARY KEY columns allow one row per favourite (type, name), per continue_watching
     * (type, key), per recent_live and progress url, and per watched episode (serie, season,
     * episode).
     */
    public static void createCacheTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS live (name TEXT, logo TEXT, url TEXT, epg TEXT, category TEXT, position INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS movies (name TEXT, logo TEXT, url TEXT, category TEXT, movie_id TEXT, rating REAL, added INTEGER, position INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS series (serie TEXT, poster TEXT, category TEXT, series_id TEXT, rating REAL, added INTEGER, position INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS categories (type TEXT, name TEXT, position INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites (type TEXT, name TEXT, url TEXT, logo TEXT, category TEXT, created_at INTEGER, UNIQUE(type, name))");
        db.execSQL("CREATE TABLE IF NOT EXISTS recent_live (url TEXT PRIMARY KEY, name TEXT, logo TEXT, epg TEXT, category TEXT, watched_at INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS continue_watching (type TEXT, id TEXT, name TEXT, key TEXT, image TEXT, position INTEGER, updated_at INTEGER, UNIQUE(type, key))");
        db.execSQL("CREATE TABLE IF NOT EXISTS progress (type TEXT, url TEXT PRIMARY KEY, name TEXT, cover TEXT, title TEXT, position INTEGER, updated_at INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS watched_episodes (serie TEXT, season INTEGER, episode INTEGER, watched_at INTEGER, UNIQUE(serie, season, episode))");
        db.execSQL("CREATE TABLE IF NOT EXISTS epg (channel TEXT, channel_norm TEXT, title TEXT, description TEXT, start INTEGER, end INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS epg_agendamentos (id INTEGER PRIMARY KEY AUTOINCREMENT, canal_nome TEXT, canal_logo TEXT, canal_url TEXT, titulo TEXT, epg_start INTEGER, epg_end INTEGER, status TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS kids_home_cache (cache_key TEXT PRIMARY KEY, cache_json TEXT, updated_at INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS meta (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Running the cache schema on every open adds any table missing from an existing file. It
        // is skipped on a read-only database, where CREATE statements cannot run.
        if (this.mode != 1 && !db.isReadOnly()) {
            createCacheTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only creates what is missing: existing tables keep their rows and columns.
        onCreate(db);
    }

    /** The stored session row (table user), or null when nobody is logged in. */
    public final HashMap fetch() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT mac, dns, username, password, vencimento, nome_cliente, whatsapp FROM user LIMIT 1", null);
        try {
            // No row means no session, so the result is null rather than an empty map.
            if (!cursor.moveToFirst()) {
                return null;
            }
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String value = cursor.getString(i);
                // SQL NULLs become empty strings, so every selected column name is in the map with
                // a non-null value.
                row.put(cursor.getColumnName(i), value == null ? "" : value);
            }
            return row;
        } finally {
            cursor.close();
        }
    }

    public final HashMap readSession() {
        return fetch();
    }
}
