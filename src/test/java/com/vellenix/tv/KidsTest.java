/*
 * Robolectric tests of the kids screen, each starting from a logged-in state with a catalogue set
 * up by VodFixture against the StubServerRule server. The open helper builds KidsContentActivity
 * and polls until its home data is loaded and it lists more than one category, so each test starts
 * from a settled screen. Assertions read the activity's fields directly (categorias, visibleItems,
 * selectedCategory, allLoaded) and its status text. cacheTime reads the stored timestamp of the
 * kids_home row to tell whether the cache was written, kept or refreshed.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AbsListView;

import app.tasks.ContentEntry;
import app.tasks.IptvRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Kids (issue 13, K1-K6), behind the login, with the catalogue the app indexed from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KidsTest {
    /**
     * The rule's base URL is what the fixture logs in against; as a JUnit rule it wraps every
     * test.
     */
    @Rule public StubServerRule stub = new StubServerRule();

    @Before public void catalogue() throws Exception {
        // Runs before every test, so each activity finds a logged-in user and a catalogue.
        VodFixture.loggedInWithCatalogue(stub);
    }

    private static KidsContentActivity open() throws Exception {
        KidsContentActivity act = Robolectric.buildActivity(KidsContentActivity.class).setup().get();
        VodFixture.waitUntil("kids catalogue", () -> act.homeCacheLoaded && act.categorias.size() > 1);
        return act;
    }

    private static String status(KidsContentActivity act) {
        return act.txtStatus.getText().toString();
    }

    private static List<String> titles(KidsContentActivity act) {
        ArrayList<String> out = new ArrayList<>();
        // visibleItems holds only what the grid has loaded so far, not the whole catalogue.
        for (Object o : act.visibleItems) {
            out.add(((ContentEntry) o).getTitle());
        }
        return out;
    }

    private static long cacheTime() {
        SQLiteDatabase db = new IptvRepository(RuntimeEnvironment.getApplication()).helper.getReadableDatabase();
        // Returns 0 when no kids_home row exists, so a positive value proves the home data was
        // stored.
        try (Cursor c = db.rawQuery("SELECT updated_at FROM kids_home_cache WHERE cache_key='kids_home'", null)) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }

    /** K1: with no cache the kids titles load and the home data is stored; a fresh cache is then shown as it is, an old one refreshed. */
    @Test public void opensFromCacheOrCatalogue() throws Exception {
        KidsContentActivity first = open();
        assertEquals("Todos", first.categorias.get(0));
        assertEquals(java.util.Arrays.asList("A Turma do Quintal", "Patrulha dos Bichos"), titles(first));
        assertEquals("Todos: 2", status(first));
        assertTrue(cacheTime() > 0);

        long stored = cacheTime();
        // Built without open(): the assertion below requires the cache to be loaded by the end of
        // setup, before any waiting.
        KidsContentActivity cached = Robolectric.buildActivity(KidsContentActivity.class).setup().get();
        assertTrue(cached.homeCacheLoaded);
        // Gives any refresh 300 ms to run; an unchanged updated_at afterwards shows the fresh
        // cache was used without being rewritten.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(stored, cacheTime());
        assertEquals(2, cached.visibleItems.size());
        assertEquals("Todos: 2", status(cached));

        // 25 * 3600000 ms puts the stored time 25 hours back, which the test expects to count as
        // old.
        long old = System.currentTimeMillis() - 25 * 3600000L;
        ContentValues v = new ContentValues();
        v.put("updated_at", old);
        // With no where clause, every row of kids_home_cache is aged.
        new IptvRepository(RuntimeEnvironment.getApplication()).helper.getWritableDatabase().update("kids_home_cache", v, null, null);
        KidsContentActivity stale = Robolectric.buildActivity(KidsContentActivity.class).setup().get();
        // Passes only once the refresh has written a newer time and the screen again shows both
        // titles.
        VodFixture.waitUntil("refresh", () -> cacheTime() > old && "Todos: 2".equals(status(stale)));
    }

    /** K2: a category shows its own titles; each row's icon and subtitle follow its name. */
    @Test public void chooseCategory() throws Exception {
        // The grid then starts with 3 titles (the catalogue's 2 plus this one), and the category
        // list gains "Desenhos Patrulha".
        VodFixture.addMovies("Desenhos Patrulha", "Desenho", 1);
        KidsContentActivity act = open();
        assertEquals(java.util.Arrays.asList("Todos", "Desenhos Patrulha", "Infantil"), act.categorias);
        assertEquals(3, act.visibleItems.size());
        // Each row's icon and subtitle are joined by a space by the row helper.
        assertEquals(java.util.Arrays.asList("★ Tudo em um só lugar", "🐾 Aventura e resgate", "✦ Conteúdos infantis"),
                java.util.Arrays.asList(row(act, 0), row(act, 1), row(act, 2)));
        // D-pad down to the row, then OK.
        act.listCategorias.setSelection(2);
        // Position 2 is "Infantil" in the category list asserted above.
        act.listCategorias.performItemClick(null, 2, 2);
        // Lets the work posted by the click run before the new category is checked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("Infantil", act.selectedCategory);
        assertEquals(2, act.visibleItems.size());
        assertEquals("Infantil: 2", status(act));
    }

    private static String row(KidsContentActivity act, int position) {
        // A null convertView makes the adapter build a new row for the position, independent of
        // what the list has laid out.
        android.view.View view = act.listCategorias.getAdapter().getView(position, null, act.listCategorias);
        return ((android.widget.TextView) view.findViewById(R.id.textCategoryIcon)).getText() + " "
                + ((android.widget.TextView) view.findViewById(R.id.textCategorySubtitle)).getText();
    }

    /** K3: typing searches by name, in memory or, before the home data is there, in the repository; a query under 2 characters shows everything again. */
    @Test public void search() throws Exception {
        KidsContentActivity act = open();
        // Results arrive in the background, so the status is polled rather than read at once.
        act.edtBuscar.setText("patrulha");
        VodFixture.waitUntil("results", () -> status(act).contains("Resultados"));
        assertEquals(java.util.Arrays.asList("Patrulha dos Bichos"), titles(act));
        assertEquals("Todos • Resultados: 1", status(act));
        // "zz" is 2 characters, long enough to search, and matches no title.
        act.edtBuscar.setText("zz");
        VodFixture.waitUntil("no results", () -> status(act).equals("Todos • Resultados: 0"));
        // One character is under the 2-character minimum, so the full list of 2 comes back.
        act.edtBuscar.setText("p");
        VodFixture.waitUntil("all again", () -> act.visibleItems.size() == 2);
        // Typed before the home data is loaded: the repository answers.
        act.homeCacheLoaded = false;
        act.edtBuscar.setText("turma");
        VodFixture.waitUntil("repository results", () -> status(act).contains("Resultados: 1"));
        assertEquals(java.util.Arrays.asList("A Turma do Quintal"), titles(act));
    }

    /** K4: the grid shows 40 at a time and loads more on scroll. */
    @Test public void paging() throws Exception {
        // 45 more titles in Infantil make 47 with the catalogue's 2.
        VodFixture.addMovies("Infantil", "Desenho", 45);
        KidsContentActivity act = open();
        assertEquals(40, act.visibleItems.size());
        // "40/47" means 40 shown of 47; the "/total" part appears while more remain to load.
        assertEquals("Todos: 40/47", status(act));
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(act.grid).getOnScrollListener();
        // First visible 30 plus 10 visible reaches the 40 items loaded, the end of the page, which
        // asks for the next one.
        scroll.onScroll(act.grid, 30, 10, 40);
        VodFixture.waitUntil("more", () -> act.visibleItems.size() == 47);
        assertTrue(act.allLoaded);
        // With all 47 loaded the status drops the "/total" part.
        assertEquals("Todos: 47", status(act));
        assertEquals(47, act.grid.getAdapter().getCount());
    }

    /** K5: a movie opens the movie details, a series the series details. */
    @Test public void openItem() throws Exception {
        KidsContentActivity act = open();
        // Row 0 is a movie and row 1 a series, in the order the first test asserts.
        act.grid.performItemClick(null, 0, 0);
        Intent movie = VodFixture.nextStarted(MovieDetailsActivity.class);
        assertEquals("A Turma do Quintal", movie.getStringExtra("title"));
        assertEquals("Infantil", movie.getStringExtra("category"));
        assertTrue(movie.getStringExtra("url").contains("/movie/"));
        act.grid.performItemClick(null, 1, 1);
        Intent series = VodFixture.nextStarted(SeriesDetailsActivity.class);
        assertEquals("Patrulha dos Bichos", series.getStringExtra("serie"));
        assertFalse(series.getStringExtra("series_id").isEmpty());
    }

    /** K6: Filmes and Séries open those screens, Home and Back close Kids. */
    @Test public void buttonsAndBack() throws Exception {
        KidsContentActivity act = open();
        act.btnFilme.performClick();
        VodFixture.nextStarted(MoviesActivity.class);
        act.btnSerie.performClick();
        VodFixture.nextStarted(SeriesActivity.class);
        act.btnHome.performClick();
        // Home finishes Kids rather than starting another activity.
        assertTrue(act.isFinishing());
        // A second instance is needed because the first is already finishing.
        KidsContentActivity other = open();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
