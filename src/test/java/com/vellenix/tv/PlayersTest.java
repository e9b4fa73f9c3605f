/*
 * Robolectric tests of the app's players against the per-test stub server: Live's preview and
 * full-screen TV player, the movie player that takes over a prewarmed player, the series player
 * and the kids live player. The live and movie players live in static state in SharedPlayerManager
 * and PlayerManager, so both are released after every test to keep one test's player out of the
 * next. Waiting goes through until, which idles the main looper in steps, and the heartbeats the
 * app posts are read back from the stub server by screen name.
 */
package com.vellenix.tv;

import static com.vellenix.tv.PlayerTestSupport.ctx;
import static com.vellenix.tv.PlayerTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.media3.common.Player;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.tasks.ContentRepository;
import app.tasks.PlayerManager;
import app.tasks.SharedPlayerManager;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * A fresh stub server per test; its base URL feeds the session and the stream URLs.
     */
    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * Runs after every test, passed or failed, because both managers keep players in static fields
     * that outlive the activities.
     */
    @After public void releasePlayers() {
        SharedPlayerManager.release();
        PlayerManager.release();
    }

    /**
     * Returns the first heartbeat recorded by the stub whose app_screen equals screen, or null
     * while none has arrived, which is what the until conditions poll on.
     */
    private Map<String, Object> beat(String screen) {
        return stub.server.heartbeats().stream().filter(b -> screen.equals(b.get("app_screen"))).findFirst().orElse(null);
    }

    /** J6/J7/J18: Live's preview plays a channel; the full-screen player takes it over, shows now/next, zaps, reports the heartbeat. */
    @Test public void liveFullScreenPlayerFromLive() throws Exception {
        PlayerTestSupport.session(stub);
        PlayerTestSupport.catalogue();
        LiveActivity live = PlayerTestSupport.livePlaying();
        // The preview's URL is kept so later steps can tell the zap reached another channel and
        // the heartbeat reported the one first shown.
        String first = SharedPlayerManager.currentUrl;
        assertTrue(first, first.startsWith(stub.base() + "/live/"));

        live.findViewById(R.id.btnLiveFullscreen).performClick();
        // Robolectric does not start the activity itself; the started intent is read back and
        // built by hand so the full-screen player receives the same extras.
        Intent intent = shadowOf(ctx()).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), intent.getComponent().getClassName());
        PlayerActivityTv tv = Robolectric.buildActivity(PlayerActivityTv.class, intent).setup().get();
        assertEquals(live.currentChannel.name, tv.titleView.getText().toString());
        until("EPG now", () -> !tv.epgNowTimeView.getText().toString().isEmpty());
        // The now time must read as a start-end range of two HH:mm clock times, for example 20:00
        // - 21:00.
        assertTrue(tv.epgNowTimeView.getText().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        assertFalse(tv.epgNextTitleView.getText().toString().isEmpty());
        until("heartbeat", () -> beat("PlayerActivityTv") != null);
        // This heartbeat carries the MAC with its colons removed, 00:1A:79:00:00:01 giving
        // 001A79000001, together with the URL the preview was playing.
        assertEquals("001A79000001", beat("PlayerActivityTv").get("mac"));
        assertEquals(first, beat("PlayerActivityTv").get("content_url"));

        // D-pad down on the root zaps to another channel; the URL change and the title card are
        // awaited separately.
        tv.root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        until("next channel", () -> !first.equals(SharedPlayerManager.currentUrl));
        until("card follows", () -> tv.titleView.getText().toString().equals(SharedPlayerManager.currentTitle));
        // The player already exists here, so getOrCreatePlayer returns it; its current item must
        // be the zapped URL, which shows the player itself switched and not only the static field.
        Player player = SharedPlayerManager.getOrCreatePlayer(tv);
        assertEquals(SharedPlayerManager.currentUrl, player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /** J7 error path: a playback error shows "Reconectando..." (UiTask 20 -> updateStatus) and the channel is prepared again. */
    @Test public void livePlayerReconnectsAfterAnError() throws Exception {
        // The file does not exist yet, so the first prepare fails and the reconnect status shows;
        // writing its bytes afterwards lets the next prepare succeed.
        File file = new File(ctx().getFilesDir(), "late.ts");
        String url = file.toURI().toString();
        Intent intent = new Intent(ctx(), PlayerActivityTv.class).putExtra("url", url).putExtra("canal_nome", "Canal Aberto HD");
        PlayerActivityTv tv = Robolectric.buildActivity(PlayerActivityTv.class, intent).setup().get();
        until("reconnect status", () -> "Reconectando...".equals(tv.switchLabel.getText().toString()));
        Files.write(file.toPath(), new byte[188]);
        until("playing after the reconnect", () -> SharedPlayerManager.getOrCreatePlayer(tv).isPlaying());
        // The retry must keep the same URL rather than moving to another channel.
        assertEquals(url, SharedPlayerManager.currentUrl);
    }

    /** J7 lifecycle: each time the full-screen player is left (stop), the player it plays is released, also after a return. */
    @Test public void livePlayerIsReleasedAtEveryStop() throws Exception {
        File file = new File(ctx().getFilesDir(), "canal.ts");
        Files.write(file.toPath(), new byte[188]);
        Intent intent = new Intent(ctx(), PlayerActivityTv.class).putExtra("url", file.toURI().toString()).putExtra("canal_nome", "Canal Aberto HD");
        ActivityController<PlayerActivityTv> tv = Robolectric.buildActivity(PlayerActivityTv.class, intent).setup();
        // pause then stop must clear mainPlayer; restart and resume create a new one, and the
        // second stop must release that one too.
        tv.pause().stop();
        assertNull(SharedPlayerManager.mainPlayer);
        tv.restart().resume();
        assertNotNull(SharedPlayerManager.mainPlayer);
        tv.pause().stop();
        assertNull("released again at the second stop", SharedPlayerManager.mainPlayer);
    }

    /** EPG times of both live players: an ISO time with Z or an offset is read in its own zone, a zoneless one in the device's. */
    @Test public void epgTimesKeepTheirZone() throws Exception {
        // The default zone is switched to one away from UTC, so a zoneless time wrongly read as
        // UTC would miss the expected instant; finally restores it for other tests.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            // All three values name one instant: 12:00Z, 09:00 at -03:00, and a zoneless 09:00,
            // which in the default zone set above equals 12:00 UTC.
            JSONObject epg = new JSONObject().put("utc", "2030-01-01T12:00:00Z").put("offset", "2030-01-01T09:00:00-03:00").put("local", "2030-01-01T09:00:00");
            long noon = Instant.parse("2030-01-01T12:00:00Z").toEpochMilli();
            for (String key : new String[] {"utc", "offset", "local"}) {
                assertEquals(key, noon, PlayerActivityTv.parseTimestamp(epg, key));
                // PlayerActivityTv's static parser and SharedPlayerManager's instance parser must
                // agree on every form.
                assertEquals(key, noon, SharedPlayerManager.INSTANCE.parseTimestamp(epg, key));
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** J13: movie details prewarm the player; Play opens PlayerActivity, which takes that same player over and plays. */
    @Test public void moviePlayerTakesOverThePrewarmedPlayer() throws Exception {
        String url = stub.base() + "/movie/demo/demo123/101.mp4";
        Intent details = new Intent(ctx(), MovieDetailsActivity.class).putExtra("title", "Rota de Fuga").putExtra("url", url)
                .putExtra("logo", "").putExtra("movie_id", "101").putExtra("category", "Ação");
        MovieDetailsActivity movie = Robolectric.buildActivity(MovieDetailsActivity.class, details).setup().get();
        // The details screen prewarms asynchronously, so PlayerManager.player is polled until set,
        // then kept for an identity check.
        until("prewarmed", () -> PlayerManager.player != null);
        Object prewarmed = PlayerManager.player;
        movie.btnPlay.performClick();
        Intent intent = shadowOf(ctx()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The extra tells PlayerActivity to adopt the prewarmed player; assertSame then checks it
        // is the very same object, not a second player.
        assertTrue(intent.getBooleanExtra("use_prewarmed_player", false));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertSame(prewarmed, player.player);
        until("playing", () -> player.player.isPlaying());
        assertEquals(url, player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // togglePlay on a playing player turns playWhenReady off.
        player.togglePlay();
        assertFalse(player.player.getPlayWhenReady());
    }

    /** J12: the series player resumes, seeks +15 s, saves progress, sends its heartbeat, marks the episode and plays the next. */
    @Test public void seriesPlayerResumesSavesProgressAndPlaysTheNext() throws Exception {
        PlayerTestSupport.session(stub);
        ArrayList<String> playlist = new ArrayList<>();
        for (String name : new String[] {"s01e01.mp4", "s01e02.mp4"}) {
            File file = new File(ctx().getFilesDir(), name);
            Files.write(file.toPath(), new byte[256]);
            Uri uri = Uri.fromFile(file);
            // The shadow retriever reports a 60000 ms duration for each file, since the bytes
            // written carry no duration of their own.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(ctx(), uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
            playlist.add(uri.toString());
        }
        String first = playlist.get(0);
        SharedPreferences cache = ctx().getSharedPreferences("series_cache", 0);
        // A position of 20000 ms saved under series_pos_ plus the URL makes the player resume
        // there; the assertion below checks at least that.
        cache.edit().putLong("series_pos_" + first, 20000L).commit();
        // The intent EpisodeListLoader builds from Series details.
        Intent intent = new Intent(ctx(), SeriesPlayerActivity.class).putStringArrayListExtra("playlist", playlist)
                .putStringArrayListExtra("titles", new ArrayList<>(List.of("Mistérios da Vila S01E01", "Mistérios da Vila S01E02")))
                .putExtra("index", 0).putExtra("serie_name", "Mistérios da Vila").putExtra("serie_cover", stub.base() + "/img/201.jpg")
                .putExtra("season", 1).putExtra("episode", 1).putExtra("episode_title", "Mistérios da Vila S01E01");
        SeriesPlayerActivity series = Robolectric.buildActivity(SeriesPlayerActivity.class, intent).setup().get();
        until("ready", () -> series.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(series.player.getCurrentPosition() >= 20000L);
        series.btnForward15.performClick();
        // Forward 15 from 20000 ms must reach at least 35000 ms.
        assertTrue(series.player.getCurrentPosition() >= 35000L);
        // Three seconds of looper time let the pending progress save run; both the series_cache
        // preference and ContentRepository must then hold at least 35000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(cache.getLong("series_pos_" + first, 0L) >= 35000L);
        assertTrue(new ContentRepository(ctx()).getPosition(first) >= 35000L);
        until("series heartbeat", () -> beat("SeriesPlayerActivity") != null);
        assertEquals("series", beat("SeriesPlayerActivity").get("content_type"));
        // Unlike the full-screen live heartbeat, this one is expected to carry the MAC in its
        // colon form.
        assertEquals(PlayerTestSupport.MAC, beat("SeriesPlayerActivity").get("mac"));

        // Waiting lets the first episode end, which must set series_done_ for its URL and load the
        // second URL in the same player.
        until("next episode", () -> series.currentIndex == 1);
        assertTrue(cache.getBoolean("series_done_" + first, false));
        assertEquals(playlist.get(1), series.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /** J14: the kids live player plays its stream; a failing source is retried at most three times. */
    @Test public void kidsLivePlayerPlaysAndRetriesAtMostThreeTimes() throws Exception {
        Intent ok = new Intent(ctx(), KidsLivePlayerActivity.class).putExtra("url", stub.base() + "/live/demo/demo123/11.ts");
        KidsLivePlayerActivity kids = Robolectric.buildActivity(KidsLivePlayerActivity.class, ok).setup().get();
        until("playing", () -> kids.player.isPlaying());
        assertEquals(0, kids.retryCount);

        // gone.ts is never written, so every prepare fails.
        Intent bad = new Intent(ctx(), KidsLivePlayerActivity.class).putExtra("url", new File(ctx().getFilesDir(), "gone.ts").toURI().toString());
        KidsLivePlayerActivity failing = Robolectric.buildActivity(KidsLivePlayerActivity.class, bad).setup().get();
        until("three retries", () -> failing.retryCount == 3);
        // Five more seconds leave room for a fourth retry; the count must still be 3 and the
        // player must keep the last error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        until("the last error", () -> failing.player.getPlayerError() != null);
        assertEquals(3, failing.retryCount);
    }
}
