/*
 * Robolectric tests of SeriesActivity's catalogue screen: the category list with counts, the paged
 * grid, PIN-blocked categories, text search, server access rules, the top buttons and Back. Each
 * test starts logged in with the stub catalogue and opens the activity through open, which waits
 * until categories and counts are loaded and nothing is pending. show changes category by
 * selecting a list row and waits until that category has finished loading. names reads the titles
 * of the items currently in the grid.
 */
package com.vellenix.tv;

import static com.vellenix.tv.SeriesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;

import app.tasks.ContentAccessFilter;
import app.tasks.IptvRepository;
import app.tasks.SeriesItem2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest {
    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * The activity under test, set by open; each test opens its own.
     */
    SeriesActivity act;

    @Before public void setUp() throws Exception {
        SeriesTestSupport.loggedInWithCatalogue(stub);
    }

    void open() throws Exception {
        act = Robolectric.buildActivity(SeriesActivity.class, new Intent(RuntimeEnvironment.getApplication(), SeriesActivity.class)).setup().get();
        // Readiness needs the categories, the Doramas count and no pending action or load;
        // asserting earlier would race the background loading.
        await(() -> act.categoryNames.contains("Séries | Netflix") && act.seriesByKey.get("Doramas") != null && !act.pendingAction && !act.isLoading);
    }

    /** D-pad onto a category of the list: the selection shows it. */
    void show(String category) throws Exception {
        int position = act.categoryNames.indexOf(category);
        // Selecting the row, as the D-pad would, is what loads the category; no click is needed.
        act.listCategorias.setSelection(position);
        await(() -> act.selectedCategory == position && !act.pendingAction && !act.isLoading);
    }

    List<String> names() {
        List<String> out = new ArrayList<>();
        for (Object o : act.seriesList) out.add(((SeriesItem2) o).name);
        return out;
    }

    /** S1 the catalogue with counts; S2 a category's first page. */
    @Test public void opensCatalogueAndShowsACategory() throws Exception {
        open();
        // Two fixed entries, favourites and continue watching, come before the catalogue's
        // categories in catalogue order.
        assertEquals(List.of("⭐ Favoritos", "Continuar assistindo", "Séries | Netflix", "Doramas", "Infantil"), act.categoryNames);
        // seriesByKey maps a category to its series count; this category holds one series.
        assertEquals(Integer.valueOf(1), act.seriesByKey.get("Séries | Netflix"));
        show("Séries | Netflix");
        assertEquals(List.of("Mistérios da Vila"), names());
        assertEquals(1, act.seriesAdapter.getCount());
    }

    /** S3: a blocked category shows the lock, asks for the PIN, refuses a wrong one and opens on the right one. */
    @Test public void blockedCategoryAsksForThePin() throws Exception {
        act = null;
        // The block on Doramas and the PIN 4321 go into the player preferences before open, so the
        // screen starts with them.
        RuntimeEnvironment.getApplication().getSharedPreferences("player", 0).edit()
                .putStringSet("blocked_series_cats", Set.of("Doramas")).putString("adult_pin", "4321").commit();
        open();
        show("Doramas");
        // A blocked category shows the lock hint and an empty grid until it is unlocked.
        assertTrue(act.txtBuscarHint.getText().toString().contains("Conteúdo bloqueado"));
        assertTrue(act.seriesList.isEmpty());
        // Clicking the empty grid asks for the PIN.
        act.gridSeries.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText pin = findEdit(dialog);
        pin.setText("1111");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong PIN keeps the dialog open and the grid empty; the right one closes it and loads
        // the category.
        assertEquals("PIN incorreto", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(act.seriesList.isEmpty());
        pin.setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !act.isLoading && !act.seriesList.isEmpty());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Amor em Busan"), names());
    }

    /** S3 with the remote: OK on the blocked category in the list asks for the PIN. */
    @Test public void okOnABlockedCategoryAsksForThePin() throws Exception {
        // Only the block is set here, no PIN; OK on the row must still bring up the dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("player", 0).edit().putStringSet("blocked_series_cats", Set.of("Doramas")).commit();
        open();
        act.listCategorias.requestFocus();
        show("Doramas");
        SeriesTestSupport.press(act, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * findViewByPredicate is hidden API on View, so it is called reflectively to find the PIN
     * field anywhere in the dialog's decor view.
     */
    static EditText findEdit(AlertDialog dialog) {
        return (EditText) ReflectionHelpers.callInstanceMethod(dialog.getWindow().getDecorView(), "findViewByPredicate",
                ReflectionHelpers.ClassParameter.from(java.util.function.Predicate.class, (java.util.function.Predicate<android.view.View>) v -> v instanceof EditText));
    }

    /** S4: typed text searches the catalogue from an empty list, and the shown category once one is loaded; a changed query searches the catalogue, not the previous results. */
    @Test public void searchesByText() throws Exception {
        open();
        act.inputBuscar.setText("busan");
        // A search puts the screen in a category named __BUSCA__ plus the query; that key with a
        // non-empty list marks the search as done.
        await(() -> "__BUSCA__busan".equals(act.activeCategory) && !act.isLoading && !act.seriesList.isEmpty());
        assertEquals(List.of("Amor em Busan"), names());
        assertEquals("Resultados: 1", act.txtBuscarHint.getText().toString());
        // After the query is cleared and a category shown, a new query still searches the
        // catalogue and finds Mistérios da Vila.
        act.inputBuscar.setText("");
        show("Séries | Netflix");
        act.inputBuscar.setText("vila");
        await(() -> "__BUSCA__vila".equals(act.activeCategory) && !act.isLoading && !act.seriesList.isEmpty());
        assertEquals(List.of("Mistérios da Vila"), names());
        // Changing vila to busan must find Amor em Busan, which a search inside the previous vila
        // results could not.
        act.inputBuscar.setText("busan");
        await(() -> "__BUSCA__busan".equals(act.activeCategory) && !act.isLoading);
        assertEquals(List.of("Amor em Busan"), names());
    }

    /** S5: scrolling near the end loads the next page of the category, and stops at the end. */
    @Test public void pagesTheGrid() throws Exception {
        // Forty extra series join the first catalogue category at positions 10 to 49, giving 41
        // with the one it already had.
        SQLiteDatabase db = new IptvRepository(RuntimeEnvironment.getApplication()).helper.getWritableDatabase();
        for (int i = 0; i < 40; i++) {
            ContentValues v = new ContentValues();
            v.put("serie", String.format("Série Extra %02d", i));
            v.put("poster", "");
            v.put("category", "Séries | Netflix");
            v.put("series_id", String.valueOf(500 + i));
            v.put("position", 10 + i);
            db.insert("series", null, v);
        }
        open();
        show("Séries | Netflix");
        // The first page holds 36 of the 41, so more remain to be loaded.
        assertEquals(36, act.seriesList.size());
        assertEquals(41, act.totalItems);
        // The grid's scroll listener is read from its private mOnScrollListener field and called
        // directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(act.gridSeries, "mOnScrollListener");
        // First visible 30 plus 6 visible reaches all 36 loaded items, which counts as near the
        // end and loads the last 5; the set size then proves no series came twice.
        scroll.onScroll(act.gridSeries, 30, 6, 36);
        await(() -> act.seriesList.size() == 41 && !act.hasMore);
        assertEquals(41, new java.util.HashSet<>(names()).size());
        // A further scroll to the end with hasMore false must load nothing, so the size stays 41
        // after idling.
        scroll.onScroll(act.gridSeries, 35, 6, 41);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(41, act.seriesList.size());
    }

    /** S6 with the remote: OK on the selected poster of the grid opens the series. A TV-sized screen gives the grid its width. */
    @org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land")
    @Test public void okOnAPosterOpensTheSeries() throws Exception {
        open();
        show("Séries | Netflix");
        act.gridSeries.requestFocus();
        // With the grid focused, center opens its selected poster, the first one.
        SeriesTestSupport.press(act, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Mistérios da Vila", shadowOf(act).getNextStartedActivity().getStringExtra("serie"));
    }

    /** S6: a poster opens the details with the series and records it under "Continuar assistindo". */
    @Test public void opensASeries() throws Exception {
        open();
        show("Séries | Netflix");
        act.gridSeries.performItemClick(null, 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mistérios da Vila", next.getStringExtra("serie"));
        assertEquals("Séries | Netflix", next.getStringExtra("category"));
        // The extras carry the series name, its category and its series_id, 201 in the stub
        // catalogue.
        assertEquals("201", next.getStringExtra("series_id"));
        IptvRepository repo = new IptvRepository(act);
        // The continue-watching entry is polled, since it may be written after the click returns.
        await(() -> !repo.fetchSeriesContinueWatching().isEmpty());
        assertEquals("Mistérios da Vila", ((SeriesItem2) repo.fetchSeriesContinueWatching().get(0)).name);
    }

    /** S7: the server's access rules (cached answer) hide blocked series and blocked categories. */
    @Test public void accessRulesHideBlockedSeries() throws Exception {
        // With the static rules cleared and no refresh running, the filter reads the answer cached
        // in content_access_rules; fetch_at set to now keeps that answer current.
        ContentAccessFilter.rules = null;
        ContentAccessFilter.refreshing = false;
        // allow_all_series with series 201 and category DORAMAS blocked: the first category's only
        // series and all of Doramas vanish while Infantil stays.
        RuntimeEnvironment.getApplication().getSharedPreferences("content_access_rules", 0).edit()
                .putString("json", "{\"status\":\"ok\",\"allow_all_series\":true,\"blocked_series_ids\":[\"201\"],\"blocked_series_categories\":[\"DORAMAS\"]}")
                .putLong("fetch_at", System.currentTimeMillis()).commit();
        try {
            open();
            show("Séries | Netflix");
            assertTrue(names().isEmpty());
            show("Doramas");
            assertTrue(names().isEmpty());
            show("Infantil");
            assertEquals(List.of("Patrulha dos Bichos"), names());
        } finally {
            // The rules are static, so they are cleared again to keep them out of other tests.
            ContentAccessFilter.rules = null;
        }
    }

    /** S8: the top buttons open their screens. */
    @Test public void topButtonsOpenTheirScreens() throws Exception {
        open();
        Object[][] expected = {
            {act.btnConfigHome, HomeActivity.class}, {act.btnAgendarDescanso, ConfigActivity.class}, {act.btnSerie, SeriesActivity.class},
            {act.btnFilme, MoviesActivity.class}, {act.btnTV, LiveActivity.class}, {act.btnLiveTop, LiveActivity.class},
        };
        for (Object[] e : expected) {
            ((android.view.View) e[0]).performClick();
            // Each click's intent is consumed before the next, so every check sees only its own
            // start.
            assertEquals(((Class<?>) e[1]).getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        }
        act.btnUpdateHome.performClick();
        // The update button starts M3UCacheService rather than an activity.
        assertEquals(M3UCacheService.class.getName(), shadowOf(act).getNextStartedService().getComponent().getClassName());
        // The top menu area opens Home and finishes this screen.
        act.findViewById(R.id.top_menu_area).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    /** S9: Back from the grid returns to the list; from the list it closes the screen. */
    @Test public void backReturnsToTheListThenCloses() throws Exception {
        open();
        show("Séries | Netflix");
        act.gridSeries.requestFocus();
        assertTrue(act.gridSeries.hasFocus());
        // Back from the focused grid moves focus to the list without finishing; a second Back
        // finishes.
        act.onBackPressed();
        assertTrue(act.listCategorias.hasFocus());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
