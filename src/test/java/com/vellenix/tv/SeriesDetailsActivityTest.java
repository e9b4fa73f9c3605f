/*
 * Drives SeriesDetailsActivity under Robolectric against the stub server, with a logged-in session
 * and catalogue already seeded. Each test first calls open, which builds the activity from the
 * same extras the series list sends and blocks until the season rows and the first season's
 * episode cards exist. The tests then read the view tree through texts and bar, act on buttons,
 * cards and keys, and check the started intents, the repository and the preferences. Preference
 * edits are committed before the action that should read them, such as pickSeason or a lifecycle
 * resume, so the cards are built with them.
 */
package com.vellenix.tv;

import static com.vellenix.tv.SeriesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.tasks.EpisodeItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SeriesDetailsActivityTest {
    /**
     * Passed as the "serie" extra and used as the key when the repository is asked about
     * favourites and watched episodes.
     */
    static final String NAME = "Mistérios da Vila";

    /**
     * As a JUnit rule it is set up around every test, and its base() URL is the root of the
     * session host, poster and stream URLs.
     */
    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * Kept so refreshesOnResume can drive the pause, stop and restart lifecycle; open replaces it
     * and act on every call.
     */
    ActivityController<SeriesDetailsActivity> controller;
    SeriesDetailsActivity act;

    /**
     * Runs before every test, so each activity is created with a stored session and an indexed
     * catalogue to read.
     */
    @Before public void setUp() throws Exception {
        SeriesTestSupport.loggedInWithCatalogue(stub);
    }

    /** The intent SeriesActivity.openSeriesDetails builds for the series. */
    void open() throws Exception {
        // The "series_id" of 201 is also what names the cached series info,
        // files/iptv_cache/episodes_201.json, which two tests check or write.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesDetailsActivity.class)
                .putExtra("serie", NAME).putExtra("poster", stub.base() + "/img/series-201.png")
                .putExtra("category", "Séries | Netflix").putExtra("series_id", "201");
        // setup() takes the activity through create, start and resume, so its loads have begun by
        // the time it returns.
        controller = Robolectric.buildActivity(SeriesDetailsActivity.class, intent).setup();
        act = controller.get();
        // Loading happens off the main thread, so the test waits until rows are in, no episode
        // load is running and at least one card exists; without this, card(0) could be null.
        await(() -> act.rowsLoaded && !act.loadingEpisodes && act.episodesContainer.getChildCount() > 0);
    }

    /**
     * Walks the tree depth-first and keeps only TextViews that are themselves VISIBLE, so a hidden
     * badge is absent from the list. A parent's visibility is not checked, and Buttons count
     * because they are TextViews.
     */
    List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Returns the first ProgressBar in depth-first order, or null when the subtree has none; a
     * card without a bar makes the caller fail with a NullPointerException instead of an
     * assertion.
     */
    ProgressBar bar(View v) {
        if (v instanceof ProgressBar) return (ProgressBar) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ProgressBar b = bar(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    /**
     * Indexes straight into episodesContainer, so an index past the last card gives null.
     */
    View card(int i) {
        return act.episodesContainer.getChildAt(i);
    }

    /**
     * The wait needs the new season selected, no load in progress and the first card showing that
     * season's first episode. The "S0" prefix only fits seasons 1 to 9: season 2 looks for
     * "S02E01". The check runs on the list's toString, so the code may sit in any of the card's
     * texts.
     */
    void pickSeason(int season) throws Exception {
        act.findSeasonButton(season).performClick();
        await(() -> !act.loadingEpisodes && act.selectedSeason == season && texts(card(0)).toString().contains("S0" + season + "E01"));
    }

    /**
     * Looks the episode up in placeholderValue, which holds every season's EpisodeItem, and
     * returns the stream URL that buildStreamUrl makes from it. Tests join this URL to
     * "series_done_", "series_pos_" and "series_dur_" to build preference keys. An unknown episode
     * throws AssertionError, which fails the test.
     */
    String episodeUrl(int season, int episode) {
        for (Object o : act.placeholderValue) {
            EpisodeItem e = (EpisodeItem) o;
            if (e.season == season && e.episode == episode) return act.buildStreamUrl(e.url);
        }
        throw new AssertionError("no episode");
    }

    /** D1: overview, rating and language from TMDB; when TMDB refuses, the spinner still stops. */
    @Test public void showsTmdbMetadataAndStopsSpinnerOnRefusal() throws Exception {
        open();
        // open only waits for the episode rows, and the metadata arrives separately.
        await(() -> act.metaLoaded);
        assertEquals("Segredos numa vila pequena.", act.txtSerieOverview.getText().toString());
        assertEquals("8.0", act.txtTmdbRating.getText().toString());
        assertEquals("PT", act.txtAudio.getText().toString());
        assertEquals(View.GONE, act.loadingMeta.getVisibility());
        // Points the TMDB host preference at a path under the stub and commits it synchronously,
        // so the second activity's metadata request goes there and fails.
        RuntimeEnvironment.getApplication().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_tmdb", stub.base() + "/recusado").commit();
        open();
        await(() -> act.loadingMeta.getVisibility() == View.GONE);
        // After the failure the spinner is GONE, metaLoaded stays false and the overview is left
        // empty.
        assertFalse(act.metaLoaded);
        assertEquals("", act.txtSerieOverview.getText().toString());
    }

    /** D2: the seasons and episodes from the IPTV server's series info, cached in files/iptv_cache. */
    @Test public void loadsSeasonsAndEpisodes() throws Exception {
        open();
        assertEquals(2, act.seasonContainer.getChildCount());
        assertEquals("T01", ((Button) act.seasonContainer.getChildAt(0)).getText().toString());
        assertEquals("T02", ((Button) act.seasonContainer.getChildAt(1)).getText().toString());
        // Holds the episodes of both seasons, four in all, while episodesContainer shows only the
        // selected season.
        assertEquals(4, act.placeholderValue.size());
        assertEquals(1, act.selectedSeason);
        // The cache file name comes from the series_id extra.
        assertTrue(new File(act.getFilesDir(), "iptv_cache/episodes_201.json").isFile());
    }

    /** D3 + D6: a season's cards in order, with the watched badge (and the repository flag) and the progress bar. */
    @Test public void picksASeasonWithWatchedAndProgress() throws Exception {
        open();
        // Episode 1 of season 2 is marked done, and episode 2 is stored at 30000 of 60000 ms,
        // which the second card's bar shows as 50.
        act.prefs.edit().putBoolean("series_done_" + episodeUrl(2, 1), true)
                .putLong("series_pos_" + episodeUrl(2, 2), 30000L).putLong("series_dur_" + episodeUrl(2, 2), 60000L).commit();
        pickSeason(2);
        assertEquals(2, act.episodesContainer.getChildCount());
        List<String> first = texts(card(0));
        assertTrue(first.toString(), first.toString().contains("E01 •") && first.toString().contains("O Retorno") && first.contains("ASSISTIDO"));
        List<String> second = texts(card(1));
        assertTrue(second.toString(), second.toString().contains("E02 •") && second.toString().contains("Fim de Jogo") && !second.contains("ASSISTIDO"));
        assertEquals(View.VISIBLE, bar(card(1)).getVisibility());
        assertEquals(50, bar(card(1)).getProgress());
        // The repository reads the same done flag the card showed, under the series name.
        assertTrue(act.repo.isEpisodeWatched(2, 1, NAME));
        // Picking a season also stores it in the "series_cache" preferences under a key built from
        // seriesKey().
        assertEquals(2, act.getSharedPreferences("series_cache", 0).getInt("series_last_season_" + act.seriesKey(), -1));
    }

    /** D3: the cards go by episode number, not by title ("Episódio 10" comes before "Episódio 2" as text), and each plays its own episode. */
    @Test public void ordersASeasonByEpisodeNumber() throws Exception {
        // The series info of a provider whose titles carry no padded number, as SeriesTask caches it.
        org.json.JSONArray season = new org.json.JSONArray();
        // Writes twelve season-3 episodes with ids 201301 to 201312 and unpadded titles, using the
        // file layout SeriesTask caches. It is written before open, so the activity reads this
        // list for series 201.
        for (int e = 1; e <= 12; e++) season.put(new org.json.JSONObject().put("id", String.valueOf(201300 + e)).put("season", 3).put("episode_num", e).put("title", "Episódio " + e).put("container_extension", "mp4"));
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "iptv_cache/episodes_201.json");
        cache.getParentFile().mkdirs();
        java.nio.file.Files.writeString(cache.toPath(), new org.json.JSONObject().put("episodes", new org.json.JSONObject().put("3", season)).toString());
        open();
        // The cards follow the episode number: at i = 9 the card reads "E10 • Episódio 10", after
        // E09, although in a text sort "Episódio 10" would come right after "Episódio 1".
        for (int i = 0; i < 12; i++) assertEquals(String.format("E%02d • Episódio %d", i + 1, i + 1), texts(card(i)).get(0));
        card(1).performClick();
        // The second card starts the player with episode 2.
        assertEquals(2, shadowOf(act).getNextStartedActivity().getIntExtra("episode", -1));
    }

    /** D4 + D5: a card plays its season in SeriesPlayerActivity, with the session's credentials on the stream URLs. */
    @Test public void playsAnEpisode() throws Exception {
        open();
        pickSeason(2);
        card(1).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(SeriesPlayerActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> playlist = next.getStringArrayListExtra("playlist");
        // The playlist holds only the picked season's two episodes, and index 1 is the clicked
        // second card.
        assertEquals(2, playlist.size());
        // Episode id 201202 from the catalogue, with the session's user and password both in the
        // path and as query parameters.
        assertEquals(stub.base() + "/series/demo/demo123/201202.mp4?username=demo&password=demo123", playlist.get(1));
        assertEquals(1, next.getIntExtra("index", -1));
        assertEquals(NAME, next.getStringExtra("serie_name"));
        assertEquals(2, next.getIntExtra("season", -1));
    }

    /** D7: the heart adds and removes the series from the favourites. */
    @Test public void heartTogglesFavourite() throws Exception {
        open();
        assertFalse(act.repo.isFavorite("series", NAME));
        // Each click flips the state, so two clicks bring it back to not favourite.
        act.btnFavHeartSerie.performClick();
        assertTrue(act.repo.isFavorite("series", NAME));
        act.btnFavHeartSerie.performClick();
        assertFalse(act.repo.isFavorite("series", NAME));
    }

    /** D8: Down from the seasons goes to the resume episode, Up from the episodes back to the season. */
    @Test public void dpadMovesBetweenSeasonsAndEpisodes() throws Exception {
        open();
        // With episode 1 marked done, the resume episode is the second card, which is where Down
        // should land.
        act.prefs.edit().putBoolean("series_done_" + episodeUrl(1, 1), true).commit();
        pickSeason(1);
        View season = act.findSeasonButton(1);
        season.requestFocus();
        // onKeyDown is called on the activity directly, and true means it handled the key and
        // moved focus itself.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(card(1).hasFocus());
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(season.hasFocus());
    }

    /** D9: back on the screen, the season's cards show what was played meanwhile. */
    @Test public void refreshesOnResume() throws Exception {
        open();
        assertFalse(texts(card(0)).contains("ASSISTIDO"));
        // The flag is written while the activity is stopped, so only the reload on resume can put
        // the badge on the first card.
        controller.pause().stop();
        act.prefs.edit().putBoolean("series_done_" + episodeUrl(1, 1), true).commit();
        controller.restart().start().resume();
        await(() -> !act.loadingEpisodes && texts(card(0)).contains("ASSISTIDO"));
    }
}
