/*
 * Checks that credentials saved at login can be read back by every reader, and that clearing app
 * data leaves no session, credentials, favourites or EPG cache behind. It also covers the
 * repository's list queries, paging and search by position, favourite toggling, recent entries and
 * playback progress, using rows inserted straight into its database.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bumptech.glide.CacheFiles;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tasks.SessionCache;
import app.tasks.IptvRepository;
import app.tasks.LiveItem;
import app.tasks.LoginConfig;
import app.tasks.SessionFetcher;

/** Issue 6, data rules: the session a login stores is the one the launcher and the screens read; a new login starts clean. */
@RunWith(RobolectricTestRunner.class)
public class SessionDataTest {
    @Rule public StubServerRule stub = new StubServerRule();

    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * saveCredentials gets a DNS with a trailing slash and space, a padded name and a formatted
     * phone number, and the asserts below expect them trimmed and reduced to the stored forms.
     */
    @Test public void loginSessionIsReadEverywhereAndANewLoginStartsClean() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ArrayList<String> dnsList = new ArrayList<>(List.of(stub.base()));
        LoginActivity.saveCredentials(login, "00:1A:79:00:00:01", "demo", "demo123", stub.base() + "/ ", dnsList, " Cliente Demo ", "+55 (11) 99999-0001", "01/01/2100");

        HashMap session = new SessionFetcher(ctx, 1).readSession();
        assertEquals(stub.base(), session.get("dns"));
        assertEquals("demo", session.get("username"));
        assertEquals("Cliente Demo", session.get("nome_cliente"));
        assertEquals("+5511999990001", session.get("whatsapp"));
        assertEquals("01/01/2100", session.get("vencimento"));
        // The MAC address is read through its own static accessor, separate from the session map.
        assertEquals("00:1A:79:00:00:01", SessionFetcher.mac(ctx));
        // A second store the launcher reads, and it must agree with the session table on dns and
        // password.
        LoginConfig stored = SessionCache.loadCredentials(ctx);
        assertTrue(stored.isComplete());
        assertEquals(stub.base(), stored.dns);
        assertEquals("demo123", stored.pass);

        // What the account left behind: its catalogue, favourites and EPG cache.
        IptvRepository repo = new IptvRepository(ctx);
        // toggleFavorite returns true when it adds the entry.
        assertTrue(repo.toggleFavorite("live", "Canal Aberto HD", stub.base() + "/live/demo/demo123/11.ts", "", "Abertos"));
        // An EPG cache file is written only so the clear can be seen to delete it.
        Files.writeString(CacheFiles.epgFile(ctx).toPath(), "{\"channels\":[],\"programmes_by_channel\":{}}");

        // Every login attempt first clears the previous session's data.
        login.clearAppData();
        // After the clear, the session reads as null, while mac gives an empty string rather than
        // null.
        assertNull(new SessionFetcher(ctx, 1).readSession());
        assertEquals("", SessionFetcher.mac(ctx));
        assertNull(SessionCache.loadCredentials(ctx));
        assertFalse(new IptvRepository(ctx).isFavorite("live", "Canal Aberto HD"));
        assertFalse(CacheFiles.epgFile(ctx).exists());
    }

    /** The repository rules the lists rest on: favourites toggle, recently watched, paging and search in server order, progress. */
    @Test public void repositoryFavouritesPagingAndProgress() throws Exception {
        IptvRepository repo = new IptvRepository(ctx);
        android.database.sqlite.SQLiteDatabase db = repo.helper.getWritableDatabase();
        // Positions run backwards (6 - i), so "Canal 5" has position 1 and "Canal 1" has position
        // 5, and even numbers go to the "Esportes" category.
        for (int i = 1; i <= 5; i++) {
            db.execSQL("INSERT INTO live (name, logo, url, epg, category, position) VALUES (?, '', ?, '', ?, ?)",
                    new Object[]{"Canal " + i, "http://x/" + i, i % 2 == 0 ? "Esportes" : "Abertos", 6 - i});
        }
        // The list is ordered by position: offset 0 gives Canal 5 and 4, and offset 2 starts at
        // Canal 3.
        List<LiveItem> first = repo.queryLiveChannels(null, null, 0, 2);
        List<LiveItem> second = repo.queryLiveChannels(null, null, 2, 2);
        assertEquals("Canal 5", first.get(0).name);
        assertEquals("Canal 3", second.get(0).name);
        // Offset 4 with a limit of 2 finds only the one row left, Canal 1.
        assertEquals(1, repo.queryLiveChannels(null, null, 4, 2).size());
        assertEquals(2, repo.queryLiveChannels("Esportes", null, 0, 50).size());
        // The search text " 4" with its leading space still matches "Canal 4".
        assertEquals("Canal 4", repo.queryLiveChannels("Esportes", " 4", 0, 50).get(0).name);

        assertTrue(repo.toggleFavorite("live", "Canal 2", "http://x/2", "", "Esportes"));
        assertTrue(repo.isFavorite("live", "Canal 2"));
        assertEquals("Canal 2", repo.fetchFavoriteLiveChannels(0, 10).get(0).name);
        // The second toggle on the same channel returns false and removes it, leaving no
        // favourites.
        assertFalse(repo.toggleFavorite("live", "Canal 2", "http://x/2", "", "Esportes"));
        assertEquals(0, repo.fetchFavoriteLiveChannels(0, 10).size());

        // first holds Canal 5 and Canal 4, so adding Canal 4 twice still leaves two recent entries
        // rather than three.
        repo.addRecentLive(first.get(1));
        repo.addRecentLive(first.get(0));
        repo.addRecentLive(first.get(1));
        assertEquals(2, repo.recentLiveChannels(0, 10).size());

        repo.saveProgress("movie", "Filme", "", "http://x/m.mp4", "Filme", 42000L);
        assertEquals(42000L, repo.getPosition("http://x/m.mp4"));
        repo.removeProgress("movie", "http://x/m.mp4");
        // After removal the position is 0, the same as for a URL that was never saved.
        assertEquals(0L, repo.getPosition("http://x/m.mp4"));
    }
}
