/*
 * Drives the football screen through Robolectric against the server that StubServerRule runs. Each
 * test stores a session through FcFixture, starts ClassificacaoActivity with the intent Home's
 * football button produces, and polls the main looper until the recycler or the error text is
 * visible before asserting. The load-state test points the sports host at a port with no listener.
 * It then seeds the cache file through writeCache with chosen saved_at times to reach the error,
 * stale-cache and fresh-cache routes.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 15: the football area (ClassificacaoActivity) opened from Home's football button. */
@RunWith(RobolectricTestRunner.class)
public class FootballTest {
    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * The session must be stored before the intent is built and the activity started; the await
     * returns only once the recycler is visible, so callers start from a loaded list.
     */
    private ClassificacaoActivity openFromHome() throws Exception {
        FcFixture.loggedIn(stub);
        Intent intent = FcFixture.fromHome(R.id.btnHomeFootball, ClassificacaoActivity.class);
        ClassificacaoActivity activity = FcFixture.start(ClassificacaoActivity.class, intent);
        FcFixture.await("the games list", () -> activity.recycler.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * A null from FcFixture.findText means the text is absent under the recycler, which the
     * tomorrow-tab check uses through assertNull.
     */
    private static boolean shows(ClassificacaoActivity activity, String text) {
        return FcFixture.findText(activity.recycler, text) != null;
    }

    /** B1: Home's football entry opens the area; today's games come from the sports source. */
    @Test public void homeFootballButtonOpensTodaysGames() throws Exception {
        ClassificacaoActivity activity = openFromHome();
        assertEquals("Jogos de hoje", FcFixture.text(activity, R.id.txtTituloClassificacao));
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertEquals(View.GONE, activity.errorText.getVisibility());
        assertTrue(shows(activity, "Atlético Serrano"));
        assertTrue(shows(activity, "Esporte Mais"));
        assertTrue("cached for the next visit", new File(activity.getCacheDir(), "classificacao_area_futebol_cache.json").exists());
    }

    /** B2: a tab button (click or remote OK) shows its own competition or day. */
    @Test public void tabButtonsSwitchBetweenStandingsAndGames() throws Exception {
        ClassificacaoActivity activity = openFromHome();
        // idle lets the main looper run the tab's reload before the title and rows are read.
        activity.findViewById(R.id.btnMenuBrasileirao).performClick();
        FcFixture.idle();
        assertEquals("Brasileirão", FcFixture.text(activity, R.id.txtTituloClassificacao));
        assertTrue(FcFixture.text(activity, R.id.txtSubtituloClassificacao).startsWith("Tabela"));
        assertTrue(shows(activity, "Esporte Litoral"));

        View tomorrow = activity.findViewById(R.id.btnMenuJogosAmanha);
        // A DPAD_CENTER key-down stands for the remote's OK; "Esporte Mais" then being absent
        // shows today's rows were replaced, not kept.
        tomorrow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        FcFixture.idle();
        assertEquals("Jogos de amanhã", FcFixture.text(activity, R.id.txtTituloClassificacao));
        assertTrue(shows(activity, "Cruzeiro do Campo"));
        assertNull(FcFixture.findText(activity.recycler, "Esporte Mais"));
    }

    /** B3: "Voltar" (click or remote OK) leaves the area. */
    @Test public void backButtonClosesTheArea() throws Exception {
        ClassificacaoActivity activity = openFromHome();
        activity.findViewById(R.id.btnVoltarClassificacao).performClick();
        assertTrue(activity.isFinishing());

        // Built without the Home intent and never awaited, since finishing needs no loaded list;
        // ENTER is checked as the second key.
        ClassificacaoActivity again = Robolectric.buildActivity(ClassificacaoActivity.class).setup().get();
        again.findViewById(R.id.btnVoltarClassificacao).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(again.isFinishing());
    }

    /** The load's states: source down without cache → error; down with an old cache → the cache; a fresh cache → no network. */
    @Test public void sourceDownShowsErrorOrTheCache() throws Exception {
        FcFixture.loggedIn(stub);
        // Starting on port 0 and stopping at once leaves a port number with no listener, so every
        // request to the sports host fails.
        StubServer dead = StubServer.start(0, Path.of("stubs/server/data.json"));
        dead.stop();
        // commit writes the host synchronously, so it is in place before the next activity reads
        // it.
        FcFixture.app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_sports", "http://127.0.0.1:" + dead.port()).commit();
        File cache = new File(FcFixture.app().getCacheDir(), "classificacao_area_futebol_cache.json");
        // Deleting the cache forces the no-cache route, which must end in the error text and the
        // toast.
        cache.delete();

        ClassificacaoActivity down = Robolectric.buildActivity(ClassificacaoActivity.class).setup().get();
        FcFixture.await("the error", () -> down.errorText.getVisibility() == View.VISIBLE);
        assertEquals("Erro ao carregar área de futebol", down.errorText.getText().toString());
        assertEquals(View.GONE, down.recycler.getVisibility());
        assertEquals("Erro ao carregar área de futebol", ShadowToast.getTextOfLatestToast());

        JSONObject payload = new JSONObject().put("jogos_hoje", new JSONObject(
                "{\"jogos\":[{\"liga\":\"Brasileirão\",\"data\":\"01/01/2030\",\"hora\":\"20:00\",\"time_casa\":\"Time Guardado\",\"time_fora\":\"Outro Time\"}]}"));
        // Three hours back is 3 * 3600_000 = 10,800,000 ms, past the two hours the subtitle names,
        // so the dead source is tried and the old cache is shown instead.
        writeCache(cache, System.currentTimeMillis() - 3 * 3600_000L, payload);
        ClassificacaoActivity stale = Robolectric.buildActivity(ClassificacaoActivity.class).setup().get();
        FcFixture.await("the stale cache", () -> stale.recycler.getVisibility() == View.VISIBLE);
        assertTrue(shows(stale, "Time Guardado"));
        assertTrue(FcFixture.text(stale, R.id.txtSubtituloClassificacao).endsWith("cache de até 2h"));

        writeCache(cache, System.currentTimeMillis(), payload);
        FcFixture.app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_sports", stub.base()).commit();
        // No await follows setup: the list must already be visible when setup returns.
        ClassificacaoActivity fresh = Robolectric.buildActivity(ClassificacaoActivity.class).setup().get();
        assertEquals(View.VISIBLE, fresh.recycler.getVisibility());
        assertTrue("a fresh cache is used without asking the source", shows(fresh, "Time Guardado"));
        assertNotNull(fresh.cachedPayload);
    }

    private static void writeCache(File file, long savedAt, JSONObject payload) throws Exception {
        // The file is an object with saved_at in milliseconds and the payload; Files.write
        // replaces any earlier content.
        String text = new JSONObject().put("saved_at", savedAt).put("payload", payload).toString();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
