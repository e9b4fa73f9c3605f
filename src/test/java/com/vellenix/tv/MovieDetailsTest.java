/*
 * Robolectric tests of MovieDetailsActivity, reached the way a user would get there: @Before logs
 * in with the catalogue fixture, opens Movies, picks "Filmes | Ação", clicks the "Rota de Fuga"
 * poster and builds the details screen from the intent that click started. Tests then press its
 * buttons and read the next started intent with VodFixture.nextStarted, or poll with
 * VodFixture.waitUntil for content that loads in the background. MoviesTest.open and
 * MoviesTest.choose are shared so both screens are set up the same way.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.tasks.IptvRepository;
import app.tasks.PlayerManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Movie details (issue 11, MD1-MD5), opened from a poster of the Movies screen. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {
    @Rule public StubServerRule stub = new StubServerRule();

    private MovieDetailsActivity details;

    @Before public void openFromMovies() throws Exception {
        VodFixture.loggedInWithCatalogue(stub);
        MoviesActivity movies = MoviesTest.open();
        MoviesTest.choose(movies, "Filmes | Ação");
        // The poster is found by title so the test does not rely on grid order; if the title is
        // missing, get throws once pos passes the end of the list.
        int pos = 0;
        while (!"Rota de Fuga".equals(movies.movies.get(pos).title)) {
            pos++;
        }
        // The click passes a null view, with the position also used as the item id.
        movies.gridFilmes.performItemClick(null, pos, pos);
        Intent it = VodFixture.nextStarted(MovieDetailsActivity.class);
        details = Robolectric.buildActivity(MovieDetailsActivity.class, it).setup().get();
        assertEquals("Rota de Fuga", ((TextView) details.findViewById(R.id.txtMovieTitle)).getText().toString());
    }

    /** MD1: Play hands the prewarmed player over for this URL. */
    @Test public void playUsesPrewarmedPlayer() {
        // Opening details already prepared PlayerManager for resolvedUrl, so Play only has to flag
        // the player as prewarmed.
        assertEquals(details.resolvedUrl, PlayerManager.currentUrl);
        details.btnPlay.performClick();
        Intent player = VodFixture.nextStarted(PlayerActivity.class);
        assertTrue(player.getBooleanExtra("use_prewarmed_player", false));
        assertEquals(details.resolvedUrl, player.getStringExtra("url"));
        assertEquals("Rota de Fuga", player.getStringExtra("title"));
    }

    /** MD1, other branch: with no prewarmed player the URL is resolved from the catalogue, Play waits meanwhile. */
    @Test public void playResolvesUrlWithoutPrewarmedPlayer() throws Exception {
        String url = details.resolvedUrl;
        // Releasing the player forces the other branch: Play is disabled while the URL is
        // resolved, and 1100 ms of main-looper time after the player starts is enough to enable it
        // again.
        PlayerManager.release();
        details.btnPlay.performClick();
        assertFalse(details.btnPlay.isEnabled());
        VodFixture.waitUntil("player", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent player = VodFixture.nextStarted(PlayerActivity.class);
        assertEquals(url, player.getStringExtra("url"));
        assertFalse(player.getBooleanExtra("use_prewarmed_player", false));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertTrue(details.btnPlay.isEnabled());
    }

    /** MD2: the Live button. */
    @Test public void liveButton() {
        details.findViewById(R.id.btnLive).performClick();
        VodFixture.nextStarted(LiveActivity.class);
    }

    /** MD3: the favourite toggles in the database, the button follows; the Movies favourites list shows it. */
    @Test public void toggleFavourite() {
        // The repository reads the same database the activity writes, so each click's effect is
        // checked there as well as on the button text.
        IptvRepository repo = new IptvRepository(RuntimeEnvironment.getApplication());
        details.btnFavorite.performClick();
        assertEquals("Remover dos favoritos", details.btnFavorite.getText().toString());
        assertTrue(repo.isFavorite("movie", "Rota de Fuga"));
        // Only one movie is a favourite here, so the first entry of the Movies favourites list is
        // this one.
        assertEquals("Rota de Fuga", repo.favoriteMovies().get(0).title);
        details.btnFavorite.performClick();
        assertEquals("Adicionar aos favoritos", details.btnFavorite.getText().toString());
        assertFalse(repo.isFavorite("movie", "Rota de Fuga"));
    }

    /** MD4: the other movies of the category are shown as related, and open their details. */
    @Test public void relatedMovies() throws Exception {
        // Related posters load in the background; the category holds two fixture movies, so
        // leaving out the open one leaves exactly one.
        VodFixture.waitUntil("related", () -> details.relacionadosContainer.getChildCount() > 0);
        assertEquals(1, details.relacionadosContainer.getChildCount());
        details.relacionadosContainer.getChildAt(0).performClick();
        Intent other = VodFixture.nextStarted(MovieDetailsActivity.class);
        assertEquals("Operação Maré Alta", other.getStringExtra("title"));
    }

    /** MD5: focus on Play loads the extra info (TMDB rating, year, overview). */
    @Test public void extraInfoOnFocus() throws Exception {
        // The focus listener is called directly instead of moving focus; the text combines the
        // rating, year and overview from the server as "★ rating • year" on the first line and the
        // overview on the next.
        details.btnPlay.getOnFocusChangeListener().onFocusChange(details.btnPlay, true);
        VodFixture.waitUntil("extra info", () -> details.txtExtraInfo.getText().toString().startsWith("★"));
        assertEquals("★ 7.5 • 2021\nUm motorista foge pela cidade.", details.txtExtraInfo.getText().toString());
    }
}
