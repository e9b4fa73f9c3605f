/*
 * Robolectric tests for StreamingBrowseActivity, the screen that lists one provider's series.
 * Before each test, the rule starts the stub server and setUp builds the logged-in state with its
 * catalogue. Each test then opens the activity with a provider extra and waits until both loading
 * flags are false. It then reads the activity's own fields (categories, categoryIndex, items,
 * currentProvider, the grid and the list) to check the result. Extra titles go straight into the
 * series table before the screen opens, so its first query already sees them.
 */
package com.vellenix.tv;

import static com.vellenix.tv.SeriesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.AbsListView;

import app.tasks.IptvRepository;
import app.tasks.SeriesItem2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StreamingBrowseActivityTest {
    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * Each open() replaces this with a new activity, and the previous one is not finished here.
     */
    StreamingBrowseActivity act;

    @Before public void setUp() throws Exception {
        SeriesTestSupport.loggedInWithCatalogue(stub);
    }

    /** The intent of Home's provider tile (ItemClickListener3 kind 0). */
    void open(String provider) throws Exception {
        // The "provider" extra picks the provider whose titles are listed. setup() below drives
        // the activity through create, start and resume before the wait.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingBrowseActivity.class)
                .putExtra("provider", provider).putExtra("provider_logo_res", 0);
        act = Robolectric.buildActivity(StreamingBrowseActivity.class, intent).setup().get();
        // Both flags must be false, so the first batch and any load-more that started with it have
        // landed in items before a test reads it.
        await(() -> !act.loading && !act.loadingMore);
    }

    List<String> names() {
        List<String> out = new ArrayList<>();
        // Every entry of items is cast to SeriesItem2, so an entry of any other type throws
        // ClassCastException here.
        for (Object o : act.items) out.add(((SeriesItem2) o).name);
        return out;
    }

    /**
     * Adds n rows to table series in the Netflix category, named "Série Extra 00" upward through
     * %02d. For example, n = 30 gives "Série Extra 00" to "Série Extra 29", with series_id "500"
     * to "529". Call it before open() so the screen's first query includes them.
     */
    static void extraNetflixSeries(int n) {
        SQLiteDatabase db = new IptvRepository(RuntimeEnvironment.getApplication()).helper.getWritableDatabase();
        for (int i = 0; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put("serie", String.format("Série Extra %02d", i));
            v.put("poster", "");
            v.put("category", "Séries | Netflix");
            v.put("series_id", String.valueOf(500 + i));
            db.insert("series", null, v);
        }
    }

    /** B1: the listed providers that have series plus the current one (first when it is not a listed provider). */
    @Test public void listsProvidersWithSeries() throws Exception {
        open("HBO");
        // HBO has no titles (switchesProvider finds it empty) yet is listed because it is the
        // current provider, and it keeps its listed place after Netflix.
        assertEquals(List.of("Netflix", "HBO"), act.categories);
        open("Doramas");
        // Doramas is not a listed provider, so it comes first and categoryIndex 0 selects it.
        assertEquals(List.of("Doramas", "Netflix"), act.categories);
        assertEquals(0, act.categoryIndex);
    }

    /** B2: a provider's titles from table series; the dorama provider merges its related categories. */
    @Test public void showsAProvidersTitles() throws Exception {
        open("Netflix");
        assertEquals(List.of("Mistérios da Vila"), names());
        open("Doramas");
        assertEquals(List.of("Amor em Busan"), names());
    }

    /** B3: a search inside the provider keeps only the matching titles. */
    @Test public void searchesInsideTheProvider() throws Exception {
        extraNetflixSeries(5);
        open("Netflix");
        // 5 extra rows plus the catalogue's one Netflix title make 6.
        assertEquals(6, act.items.size());
        act.edtSearch.setText("Vila");
        // The search finishes later, so this waits for it; "Vila" matches only the catalogue
        // title, since every extra is named "Série Extra NN".
        await(() -> !act.loading && names().equals(List.of("Mistérios da Vila")));
    }

    /** B4: scrolling to the end loads the next batches until every title is shown once. */
    @Test public void loadsMore() throws Exception {
        // 30 extras plus the catalogue title make 31, more than one batch.
        extraNetflixSeries(30);
        open("Netflix");
        // The first batch holds at least 12 titles and not all 31, so the loop below has more to
        // load.
        assertTrue(act.items.size() >= 12 && act.items.size() < 31);
        // Reads the listener the activity set on the grid from AbsListView's private field, so the
        // test can call it with chosen numbers.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(act.gridView, "mOnScrollListener");
        // The wall-clock limit of 10 s ends the loop if loading stops short of 31, and the assert
        // below then fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (act.items.size() < 31 && System.currentTimeMillis() < deadline) {
            int size = act.items.size();
            // Reports the last 6 cells as visible, so first + count equals the total and the end
            // is reached. For example, size 12 gives onScroll(grid, 6, 6, 12); Math.max keeps the
            // first index at 0 when fewer than 6 are loaded.
            scroll.onScroll(act.gridView, Math.max(0, size - 6), 6, size);
            await(() -> !act.loadingMore);
        }
        assertEquals(31, act.items.size());
        // A set of names as large as the list means no batch added a title twice.
        assertEquals(31, new HashSet<>(names()).size());
    }

    /** B5: another provider from the list, and back to the first from the cache. */
    @Test public void switchesProvider() throws Exception {
        open("HBO");
        // With HBO open the categories are Netflix then HBO, so position 0 is Netflix.
        act.categoryList.performItemClick(null, 0, 0);
        // The wait also needs a non-empty list, because currentProvider may change before the
        // titles arrive.
        await(() -> !act.loading && "Netflix".equals(act.currentProvider) && !act.items.isEmpty());
        assertEquals(List.of("Mistérios da Vila"), names());
        act.categoryList.performItemClick(null, 1, 1);
        await(() -> !act.loading && "HBO".equals(act.currentProvider));
        // HBO has no series, so its list is empty.
        assertTrue(act.items.isEmpty());
        act.categoryList.performItemClick(null, 0, 0);
        // There is no await before this check, so Netflix's titles must be back at once from the
        // cache; a load that finishes later would fail here.
        assertEquals(List.of("Mistérios da Vila"), names());
    }

    /** B6: a title opens the series details. */
    @Test public void opensATitle() throws Exception {
        open("Netflix");
        act.gridView.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be read only once.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mistérios da Vila", next.getStringExtra("serie"));
        // "201" is the catalogue's series_id for this title, not one of the 500+ extras.
        assertEquals("201", next.getStringExtra("series_id"));
        assertEquals("Netflix", next.getStringExtra("category"));
    }

    /** B6 with the remote: OK on the selected poster of the grid opens the title. */
    @Test public void okOnAPosterOpensTheTitle() throws Exception {
        open("Netflix");
        // The grid must hold focus so the key press below reaches it and not another view.
        act.gridView.requestFocus();
        SeriesTestSupport.press(act, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Mistérios da Vila", shadowOf(act).getNextStartedActivity().getStringExtra("serie"));
    }

    /** B7: the buttons (as the code wires them: search closes, categories Home, home Movies, back Series). */
    @Test public void buttonsOpenTheirScreens() throws Exception {
        // ids[i] pairs with screens[i]. Search is checked apart below because it only finishes and
        // starts no screen.
        int[] ids = {R.id.btnCategorias, R.id.btnHome, R.id.btnBack};
        Class<?>[] screens = {HomeActivity.class, MoviesActivity.class, SeriesActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // The screen is opened again on each round because every button click finishes it.
            open("Netflix");
            act.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
            assertTrue(act.isFinishing());
        }
        open("Netflix");
        act.findViewById(R.id.btnSearch).performClick();
        // Only finishing is checked for search, with no started activity.
        assertTrue(act.isFinishing());
    }
}
