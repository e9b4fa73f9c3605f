/*
 * Robolectric tests of MoviesActivity over the catalogue VodFixture.loggedInWithCatalogue indexes
 * before each test. The static open() and choose() helpers, also used by MovieDetailsTest, wait
 * for the activity's isLoading flag to drop so assertions read a settled list. Tests read the
 * activity's fields directly (categorias, movies, categoryCounts, isPaging, allLoaded,
 * searchActive), drive the list and grid through item clicks, the scroll listener and key events,
 * and check started intents, toasts and dialogs. Parental locking depends on the activity's prefs
 * and its unlockedCategories set, which onPause clears.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;

import app.tasks.IptvRepository;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Movies (issue 11, M1-M9), behind the login, with the catalogue the app indexed from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    @Rule public StubServerRule stub = new StubServerRule();

    @Before public void catalogue() throws Exception {
        VodFixture.loggedInWithCatalogue(stub);
    }

    static MoviesActivity open() throws Exception {
        MoviesActivity act = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        // More than two entries means the database categories have arrived after the two built-in
        // ones; with no database categories this wait would never pass.
        VodFixture.waitUntil("categories", () -> act.categorias.size() > 2 && !act.isLoading);
        return act;
    }

    static void choose(MoviesActivity act, String category) throws Exception {
        // The list position comes from the label, so callers pass the exact category text shown.
        int pos = act.categorias.indexOf(category);
        act.listCategorias.performItemClick(null, pos, pos);
        VodFixture.waitUntil(category, () -> !act.isLoading);
    }

    private static String hint(MoviesActivity act) {
        return act.txtBuscarHint.getText().toString();
    }

    /** M1: the two built-in lists, then the database's categories, each counted. */
    @Test public void opensWithCategoriesAndCounts() throws Exception {
        MoviesActivity act = open();
        // The built-in "Favoritos" and "Continuar assistindo" come first, then the database
        // categories in this order.
        assertEquals(Arrays.asList("\u2b50 Favoritos", "Continuar assistindo", "Filmes | Ação", "Infantil", "Adultos +18"), act.categorias);
        // Counts fill in after the list appears, so the test waits for one before reading them.
        VodFixture.waitUntil("counts", () -> act.categoryCounts.get("Infantil") != null);
        assertEquals(2, act.categoryCounts.get("Filmes | Ação"));
        assertEquals(1, act.categoryCounts.get("Infantil"));
    }

    /** M2: a category's first page of posters and its hint; an empty list says "Sem itens". */
    @Test public void chooseCategoryShowsFirstPage() throws Exception {
        // Forty extra movies plus the fixture's two give 42; the first page holds 36, hence
        // "Mostrando 36 de 42".
        VodFixture.addMovies("Filmes | Ação", "Extra", 40);
        MoviesActivity act = open();
        choose(act, "Filmes | Ação");
        assertEquals(36, act.gridFilmes.getAdapter().getCount());
        assertEquals("Mostrando 36 de 42", hint(act));
        // No favourites exist yet, so the grid is empty and the hint switches to "Sem itens".
        choose(act, "\u2b50 Favoritos");
        assertEquals(0, act.gridFilmes.getAdapter().getCount());
        assertEquals("Sem itens", hint(act));
    }

    /** M3: a blocked category asks for the PIN; a wrong PIN is refused, the right one opens it. */
    @Test public void blockedCategoryAsksForPin() throws Exception {
        MoviesActivity act = open();
        int pos = act.categorias.indexOf("Adultos +18");
        // choose() is not used because a blocked category does not load; idling the main looper
        // lets the PIN dialog and hint appear.
        act.listCategorias.performItemClick(null, pos, pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, act.movies.size());
        assertEquals("🔒 Conteúdo bloqueado (aperte OK para liberar)", hint(act));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The PIN field has no id the test can use, so it is found by walking the dialog's views.
        EditText pin = findEdit(dialog);
        pin.setText("1234");
        // A wrong PIN keeps the dialog open, shows a toast and leaves the category blocked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("PIN incorreto", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isCategoryBlocked("Adultos +18"));
        pin.setText("0000");
        // The accepted PIN closes the dialog and loads the category's single movie.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        VodFixture.waitUntil("unlocked page", () -> !act.isLoading && act.movies.size() == 1);
        assertEquals("Filme Noturno", act.movies.get(0).title);
    }

    /** The lock rules: switch off unlocks all; a PIN shorter than 4 opens no dialog; leaving the screen relocks. */
    @Test public void lockRules() throws Exception {
        MoviesActivity act = open();
        // A category in unlockedCategories is open until onPause empties the set.
        act.unlockedCategories.add("Adultos +18");
        assertFalse(act.isCategoryBlocked("Adultos +18"));
        act.onPause();
        assertTrue(act.isCategoryBlocked("Adultos +18"));
        // "Filmes Eróticos" is not in the list yet is blocked, so blocking follows the category
        // name, while "Continuar assistindo" is never blocked.
        assertTrue(act.isCategoryBlocked("Filmes Eróticos"));
        assertFalse(act.isCategoryBlocked("Continuar assistindo"));
        // With a stored PIN of only two characters, requestPin opens no dialog and asks for a PIN
        // to be set instead.
        act.prefs.edit().putString("adult_pin", "12").commit();
        // The dialog record is reset so the null check below sees only what requestPin does.
        ShadowDialog.reset();
        act.requestPin("Adultos +18", new app.tasks.MovieCategoryTask(0, act, "Adultos +18"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Defina um PIN em Configurações", ShadowToast.getTextOfLatestToast());
        // Turning the block switch off unblocks every category, with no PIN.
        act.prefs.edit().putBoolean("adult_block_enabled", false).commit();
        assertFalse(act.isCategoryBlocked("Adultos +18"));
    }

    /** M4: typing in the search field searches the catalogue by name ("Resultados: n"), again for a changed query. */
    @Test public void searchByText() throws Exception {
        MoviesActivity act = open();
        // Setting the text alone starts the search; results replace the grid and the hint counts
        // them.
        act.inputBuscar.setText("rota");
        VodFixture.waitUntil("results", () -> hint(act).startsWith("Resultados"));
        assertEquals(1, act.movies.size());
        assertEquals("Rota de Fuga", act.movies.get(0).title);
        assertEquals("Resultados: 1", hint(act));
        act.inputBuscar.setText("maré");
        // The hint already reads "Resultados: 1" from the previous query, so the wait also
        // requires the category key to name the new query before it can pass.
        VodFixture.waitUntil("second results", () -> act.currentCategory.equals("__BUSCA__maré") && hint(act).startsWith("Resultados"));
        assertEquals("Resultados: 1", hint(act));
        assertEquals("Operação Maré Alta", act.movies.get(0).title);
        act.inputBuscar.setText("zzzz");
        VodFixture.waitUntil("no results", () -> hint(act).equals("Resultados: 0"));
        // Under 2 characters the search ends and the chosen category comes back.
        act.inputBuscar.setText("r");
        // Waiting on searchActive confirms the search really ended before checking the restored
        // category.
        VodFixture.waitUntil("category back", () -> !act.searchActive && !act.isLoading);
        assertFalse(act.currentCategory.startsWith("__BUSCA__"));
    }

    /** M5: scrolling near the end loads the next page; the end is then reached, and a poster still opens its own movie. */
    @Test public void gridPagesOnScroll() throws Exception {
        // 40 extra movies plus 2 give 42 in the category, so one 36-poster page leaves 6 for a
        // second page.
        VodFixture.addMovies("Filmes | Ação", "Extra", 40);
        MoviesActivity act = open();
        choose(act, "Filmes | Ação");
        assertEquals(36, act.movies.size());
        AbsListView.OnScrollListener scroll = shadowOf(act.gridFilmes).getOnScrollListener();
        // First visible 30 plus 6 visible reaches the total of 36, which triggers the next page;
        // afterwards all 42 are loaded and allLoaded is set.
        scroll.onScroll(act.gridFilmes, 30, 6, 36);
        VodFixture.waitUntil("second page", () -> act.movies.size() == 42 && !act.isPaging);
        assertTrue(act.allLoaded);
        assertEquals(42, act.gridFilmes.getAdapter().getCount());
        // Scrolling to the end again once allLoaded is set starts no more paging.
        scroll.onScroll(act.gridFilmes, 36, 6, 42);
        assertFalse(act.isPaging);
        int rota = 0;
        while (!"Rota de Fuga".equals(((app.tasks.MovieItem2) act.gridFilmes.getAdapter().getItem(rota)).title)) rota++;
        act.gridFilmes.performItemClick(null, rota, rota);
        assertEquals("Rota de Fuga", VodFixture.nextStarted(MovieDetailsActivity.class).getStringExtra("title"));
    }

    /** M6: a poster opens the details (recorded in continue-watching); from "Continuar assistindo" the player. */
    @Test public void openMovie() throws Exception {
        MoviesActivity act = open();
        choose(act, "Filmes | Ação");
        // Opening a poster records it in continue-watching in the background, so the test waits
        // for the repository to hold it.
        act.gridFilmes.performItemClick(null, 0, 0);
        Intent details = VodFixture.nextStarted(MovieDetailsActivity.class);
        String title = act.movies.get(0).title;
        assertEquals(title, details.getStringExtra("title"));
        assertEquals("Filmes | Ação", details.getStringExtra("category"));
        assertTrue(details.getStringExtra("url").contains("/movie/"));
        IptvRepository repo = new IptvRepository(RuntimeEnvironment.getApplication());
        VodFixture.waitUntil("recorded", () -> repo.recentMovies().size() == 1);
        // In "Continuar assistindo" a click opens PlayerActivity in full screen with the same URL
        // the details screen got, instead of the details.
        choose(act, "Continuar assistindo");
        assertEquals(title, act.movies.get(0).title);
        act.gridFilmes.performItemClick(null, 0, 0);
        Intent player = VodFixture.nextStarted(PlayerActivity.class);
        assertTrue(player.getBooleanExtra("isFullScreen", false));
        assertEquals(details.getStringExtra("url"), player.getStringExtra("url"));
    }

    /** M7: holding OK 3 s on a poster of "Continuar assistindo" removes it. */
    @Test public void holdOkRemovesFromContinueWatching() throws Exception {
        MoviesActivity act = open();
        choose(act, "Filmes | Ação");
        act.gridFilmes.performItemClick(null, 0, 0);
        VodFixture.nextStarted(MovieDetailsActivity.class);
        IptvRepository repo = new IptvRepository(RuntimeEnvironment.getApplication());
        VodFixture.waitUntil("recorded", () -> repo.recentMovies().size() == 1);
        choose(act, "Continuar assistindo");
        // This list's hint explains the hold gesture.
        assertTrue(hint(act).startsWith("Segure OK por 3s"));
        // Focus and selection put item 0 under the key events sent to the grid.
        act.gridFilmes.requestFocus();
        act.gridFilmes.setSelection(0);
        VodFixture.key(act.gridFilmes, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);
        // 3100 ms of main-looper time passes the three-second hold between key down and key up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        VodFixture.key(act.gridFilmes, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
        VodFixture.waitUntil("removed", () -> repo.recentMovies().isEmpty() && act.movies.isEmpty() && !act.isLoading);
        // A hold removes the movie without starting any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** M8: the top buttons. */
    @Test public void topButtons() throws Exception {
        MoviesActivity act = open();
        // Each top button starts its screen; as asserted, btnConfig opens HomeActivity and
        // btnAgendarDescanso opens ConfigActivity.
        act.btnSerie.performClick();
        VodFixture.nextStarted(SeriesActivity.class);
        act.btnFilme.performClick();
        VodFixture.nextStarted(MoviesActivity.class);
        act.btnTV.performClick();
        VodFixture.nextStarted(LiveActivity.class);
        act.btnConfig.performClick();
        VodFixture.nextStarted(HomeActivity.class);
        act.btnAgendarDescanso.performClick();
        VodFixture.nextStarted(ConfigActivity.class);
        // The update button starts M3UCacheService and shows a toast rather than opening a screen.
        act.btnUpdate.performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(M3UCacheService.class.getName(), service.getComponent().getClassName());
        assertEquals("Atualizando lista...", ShadowToast.getTextOfLatestToast());
        // The menu button returns Home with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        act.findViewById(R.id.btnMenu).performClick();
        Intent home = VodFixture.nextStarted(HomeActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(act.isFinishing());
    }

    /** M9: Back from the grid goes to the categories; Back from the categories closes the screen. A TV-sized screen gives the grid its width. */
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land")
    @Test public void backFromGridThenCloses() throws Exception {
        MoviesActivity act = open();
        // Index 2 is the first database category, past the two built-in lists.
        choose(act, act.categorias.get(2));
        assertTrue(act.gridFilmes.requestFocus());
        // With the grid focused, Back only moves focus to the category list; a second Back
        // finishes the screen.
        act.onBackPressed();
        assertTrue(act.listCategorias.hasFocus());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    /**
     * Breadth-first walk from the dialog's decor view; the first EditText met is returned, and
     * AssertionError is thrown if there is none.
     */
    private static EditText findEdit(AlertDialog dialog) {
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
        q.add(dialog.getWindow().getDecorView());
        while (!q.isEmpty()) {
            android.view.View v = q.poll();
            if (v instanceof EditText) {
                return (EditText) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    q.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no PIN field");
    }
}
