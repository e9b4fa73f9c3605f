/*
 * Robolectric tests of the live TV screen, each starting with Live8Fixture.loggedIn and then
 * opening LiveActivity. Tests act as a user does (item clicks, key events, dialog buttons, text
 * typed into edtBuscar) and then read the activity's fields, SharedPlayerManager's static state,
 * toasts and dialogs, or the session database. Background work such as page loads, EPG lookups,
 * heartbeats and access rules is awaited with waitFor. Tests that change the channel list call
 * indexList after loggedIn and before openLive, so the activity opens on the new list.
 */
package com.vellenix.tv;

import static com.vellenix.tv.Live8Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.tasks.ContentAccessFilter;
import app.tasks.LiveItem;
import app.tasks.SharedPlayerManager;

/** Live TV (issue 8): one test a job, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Its base URL goes into the session and into the stream URLs of the lists built below, and
     * its server records the heartbeats checked later.
     */
    @Rule public StubServerRule stub = new StubServerRule();

    /** J1: Home's Live button opens Live, which lists the two fixed labels, then the server's categories. */
    @Test public void homeOpensLiveWithItsCategories() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnHomeLive).performClick();
        // Runs the click's posted work so the started intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // Reuses the intent Home started, so Live opens exactly as Home asked.
        LiveActivity live = openLive(next);
        assertEquals(Arrays.asList("Continuar assistindo", "Favoritos", "Abertos", "Esportes", "Adultos +18"), live.categoryKeys);
        // The hint counts all five keys, the two fixed labels included.
        assertEquals("Categorias: 5", live.txtBuscarHint.getText().toString());
    }

    /** J2: a category's channels, 60 a page; the next page comes when the selection nears the end, without repeating a title. */
    @Test public void categoryChannelsArePaged() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (int i = 1; i <= 75; i++) {
            // Entry 61 is named "Canal 1 HD", a quality variant of "Canal 1", so 75 entries give
            // 74 rows once variants are grouped; stream ids 1001 to 1075 keep every URL distinct.
            m3u.append("#EXTINF:-1 tvg-id=\"\" group-title=\"Muitos\",Canal ").append(i == 61 ? "1 HD" : String.valueOf(i)).append('\n')
                    .append(stub.base()).append("/live/livre/livre123/").append(1000 + i).append(".ts\n");
        }
        indexList(m3u.toString());
        LiveActivity live = openLive();
        pickCategory(live, "Muitos");
        // The first page holds 60 of the 74 rows.
        assertEquals(60, live.displayedChannels.size());
        assertTrue(live.hasMorePages);
        assertEquals("Muitos \u2022 60 canais", live.txtLiveCount.getText().toString());
        // Selecting position 57, three rows from the end of the 60 loaded, asks for the next page.
        live.listContents.getOnItemSelectedListener().onItemSelected(live.listContents, null, 57, 57);
        assertTrue(waitFor(() -> live.displayedChannels.size() > 60 && !live.isLoadingPage));
        // 60 plus the 14 remaining rows makes 74, with no page left.
        assertEquals(74, live.displayedChannels.size());
        assertFalse(live.hasMorePages);
        // "Canal 1 HD" comes on page two, yet it joins the "Canal 1" row from page one instead of
        // adding a second one.
        assertEquals(1, java.util.Collections.frequency(shown(live), "Canal 1"));
    }

    /** J3: typing in the search box finds channels of every category; no match says so and ends the loading state. */
    @Test public void searchFindsChannels() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        LiveActivity live = openLive();
        // Lower-case "arena" must find "Arena Sports".
        live.edtBuscar.setText("arena");
        assertTrue(waitFor(() -> shown(live).contains("Arena Sports")));
        assertEquals(1, live.displayedChannels.size());
        live.edtBuscar.setText("zzz");
        // Waits for the empty list and the end of loading together, since both must hold before
        // the empty text is checked.
        assertTrue(waitFor(() -> live.displayedChannels.isEmpty() && !live.isLoadingPage));
        assertEquals("Nenhum resultado", live.txtContentEmpty.getText().toString());
        assertEquals(View.VISIBLE, live.txtContentEmpty.getVisibility());
        assertEquals("the loading state ends with the empty result", View.GONE, live.progressLoading.getVisibility());
    }

    /** J4: the adult category opens only with the PIN of prefs player.adult_pin; a wrong one is refused; without a PIN set none opens. */
    @Test public void adultCategoryNeedsThePin() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        LiveActivity live = openLive();
        // commit, not apply, so the PIN is stored before the click reads it.
        live.prefs.edit().putString("adult_pin", "4321").commit();
        int pos = live.categoryKeys.indexOf("Adultos +18");
        live.listCategories.performItemClick(null, pos, pos);
        // Nothing opens until the dialog is answered, which is why currentCategory stays empty
        // below.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText pin = find(dialog.getWindow().getDecorView(), EditText.class);
        pin.setText("1111");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong PIN shows a toast and leaves the dialog open for another try.
        assertEquals("PIN incorreto", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", live.currentCategory);
        pin.setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(waitFor(() -> shown(live).contains("Canal Noturno")));
        assertEquals("Adultos +18", live.currentCategory);

        // Forgetting the unlock makes the next click ask again.
        live.adultUnlockedSet.clear();
        // A two-character PIN counts as none set: the click below is refused with the toast and
        // currentCategory stays.
        live.prefs.edit().putString("adult_pin", "12").commit();
        // Row 2 is "Abertos"; opening it first gives currentCategory a known value that the
        // refused click must leave unchanged.
        live.listCategories.performItemClick(null, 2, 2);
        live.listCategories.performItemClick(null, pos, pos);
        assertEquals("Defina um PIN em Configura\u00e7\u00f5es", ShadowToast.getTextOfLatestToast());
        assertEquals("Abertos", live.currentCategory);
    }

    /** A group blocked in Settings (Adulto, Bloquear categorias, Ao Vivo: blocked_live_cats) asks for the PIN as an adult one does. */
    @Test public void groupBlockedInSettingsNeedsThePin() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        LiveActivity live = openLive();
        // Esportes is not an adult group, so only the blocked set makes it ask for the PIN.
        live.prefs.edit().putStringSet("blocked_live_cats", java.util.Set.of("Esportes")).putString("adult_pin", "4321").commit();
        int pos = live.categoryKeys.indexOf("Esportes");
        live.listCategories.performItemClick(null, pos, pos);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Nothing opens while the dialog waits.
        assertEquals("", live.currentCategory);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Esportes", live.currentCategory);
    }

    /** J5: a channel row shows the programme on air ("HH:mm • title") with its progress, from the EPG server. */
    @Test public void channelRowShowsTheProgrammeOnAir() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        LiveActivity live = openLive();
        pickCategory(live, "Abertos");
        // Builds row 0 straight from the adapter and reads its ViewHolder from the view's tag.
        View row = live.channelsAdapter.getView(0, null, live.listContents);
        app.tasks.ViewHolder holder = (app.tasks.ViewHolder) row.getTag();
        assertEquals("CANAL ABERTO", holder.title.getText().toString());
        // The EPG text is filled in after a lookup in the background, hence the wait.
        assertTrue(waitFor(() -> holder.epg.getText().length() > 0));
        String label = holder.epg.getText().toString();
        // Start time as HH:mm, a bullet, then one of the four programme titles the server's guide
        // holds.
        assertTrue(label, label.matches("\\d\\d:\\d\\d \u2022 (Jornal da Manh\u00e3|Novela das Nove|Programa de Audit\u00f3rio|Filme da Tarde)"));
        // Progress runs on a 0 to 1000 scale, and a programme on air has some of it elapsed.
        assertEquals(1000, holder.progress.getMax());
        assertTrue(holder.progress.getProgress() > 0);
    }

    /** J6: picking a channel plays it in the shared preview player; the player reports it to the panel. */
    @Test public void pickedChannelPlaysInThePreview() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        LiveActivity live = openLive();
        pickCategory(live, "Esportes");
        LiveItem second = (LiveItem) live.displayedChannels.get(1);
        live.listContents.performItemClick(null, 1, 1);
        // Runs the player work posted by the click before the shared state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.url, app.tasks.SharedPlayerManager.currentUrl);
        // The preview player's current media item must carry the same URL.
        assertEquals(second.url, live.playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(second.name, live.txtPlayerTitle.getText().toString());
        // The server must receive a heartbeat marking live content with this channel's URL.
        assertTrue(waitFor(() -> stub.server.heartbeats().stream().anyMatch(b -> "live".equals(b.get("content_type")) && second.url.equals(b.get("content_url")))));
        // The panel's on-air line starts with "AGORA: " once the EPG arrives.
        assertTrue(waitFor(() -> live.txtLiveEpgNow.getText().toString().startsWith("AGORA: ")));
    }

    /** Back from the full-screen player after a zap (D-pad down), Live shows and selects the channel that plays and keeps its status. */
    @Test public void backFromFullScreenShowsTheChannelThatPlays() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        ActivityController<LiveActivity> liveCtl = Robolectric.buildActivity(LiveActivity.class).setup();
        LiveActivity live = liveCtl.get();
        assertTrue(waitFor(() -> live.categoryKeys.size() > 2));
        pickCategory(live, "Esportes");
        live.findViewById(R.id.btnLiveFullscreen).performClick();
        // Lifecycle follows Android's order: Live pauses, the player starts from the intent Live
        // sent, then Live stops.
        liveCtl.pause();
        ActivityController<PlayerActivityTv> tv = Robolectric.buildActivity(PlayerActivityTv.class, shadowOf(live).getNextStartedActivity()).setup();
        liveCtl.stop();
        // Index 1 is the channel the test expects D-pad down to switch to.
        LiveItem second = (LiveItem) live.displayedChannels.get(1);
        tv.get().root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(waitFor(() -> second.url.equals(SharedPlayerManager.currentUrl)));
        // Back: the player pauses, Live comes back, then the player stops.
        tv.pause();
        // Live restarts and resumes before the player stops and is destroyed, the order a Back
        // press gives.
        liveCtl.restart().resume();
        tv.stop().destroy();
        // Runs what the resume posted before checking that Live shows and selects the zapped
        // channel.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.name, live.txtPlayerTitle.getText().toString());
        assertEquals(1, live.channelsAdapter.selectedPosition);
        // The shared player is attached to Live again.
        assertSame(live, SharedPlayerManager.activity);
    }

    /** J8: the guide of a channel lists its programmes in time order; picking a later one schedules it, and its alarm opens the channel. */
    @Test public void guideSchedulesAProgramme() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        LiveActivity live = openLive();
        pickCategory(live, "Abertos");
        // A long click on row 0 opens that channel's guide dialog.
        live.listContents.getOnItemLongClickListener().onItemLongClick(live.listContents, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The guide list is added once its data has loaded, so the test waits for it to appear.
        assertTrue(waitFor(() -> find(dialog.getWindow().getDecorView(), android.widget.ListView.class) != null));
        android.widget.ListView guide = find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        int count = guide.getAdapter().getCount();
        assertTrue(count >= 5);
        long now = System.currentTimeMillis();
        app.tasks.Program first = (app.tasks.Program) guide.getAdapter().getItem(0);
        // The first programme is the one on air: started at or before now and ending after it.
        assertTrue(first.start <= now && first.end > now);
        // Starts must rise strictly, so two programmes with the same start would fail.
        for (int i = 1; i < count; i++) {
            assertTrue(((app.tasks.Program) guide.getAdapter().getItem(i - 1)).start < ((app.tasks.Program) guide.getAdapter().getItem(i)).start);
        }
        app.tasks.Program later = (app.tasks.Program) guide.getAdapter().getItem(2);
        // Index 2 is later than the programme on air, so it can be scheduled.
        guide.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        // The id is kept to check the same row's status after the alarm.
        android.database.Cursor row = new app.tasks.SessionFetcher(app(), 0).getReadableDatabase()
                .rawQuery("SELECT id, titulo, epg_start, status FROM epg_agendamentos", null);
        assertTrue(row.moveToFirst());
        assertEquals(later.title, row.getString(1));
        assertEquals(later.start, row.getLong(2));
        assertEquals("AGENDADO", row.getString(3));
        long id = row.getLong(0);
        row.close();
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app().getSystemService(android.content.Context.ALARM_SERVICE));
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm fires at the programme's start.
        assertEquals(later.start, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The saved intent goes straight to the receiver instead of waiting for the alarm time.
        new EpgScheduleReceiver().onReceive(app(), fired);
        // The receiver must move the row from AGENDADO to EXECUTADO; each round opens a fresh
        // cursor to see the update.
        assertTrue(waitFor(() -> {
            android.database.Cursor c = new app.tasks.SessionFetcher(app(), 0).getReadableDatabase()
                    .rawQuery("SELECT status FROM epg_agendamentos WHERE id = " + id, null);
            boolean done = c.moveToFirst() && "EXECUTADO".equals(c.getString(0));
            c.close();
            return done;
        }));
        // The player is started from the application, not from Live, with row 0's channel URL.
        Intent player = shadowOf((android.app.Application) app()).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), player.getComponent().getClassName());
        assertEquals(((LiveItem) live.displayedChannels.get(0)).url, player.getStringExtra("url"));
    }

    /** J17: the panel's access rules for this device (get_access_rules.php by MAC) hide a blocked category's channels. */
    @Test public void accessRulesHideBlockedChannels() throws Exception {
        // Logs in with DEMO_MAC, the MAC the access rules are looked up by.
        loggedIn(stub, "demo", "demo123", DEMO_MAC);
        LiveActivity live = openLive();
        pickCategory(live, "Abertos");
        // Waits until the rules are both stored in the content_access_rules prefs and loaded into
        // ContentAccessFilter.
        assertTrue(waitFor(() -> app().getSharedPreferences("content_access_rules", 0).contains("json") && ContentAccessFilter.rules != null && ContentAccessFilter.rules.loaded));
        // Pre-unlocking skips the PIN dialog, so an empty list can only come from the access
        // rules.
        live.adultUnlockedSet.add("Adultos +18");
        pickCategory(live, "Adultos +18");
        assertTrue(live.displayedChannels.isEmpty());
        assertEquals("Nenhum conte\u00fado encontrado em Adultos +18", live.txtContentEmpty.getText().toString());
        pickCategory(live, "Abertos");
        // Abertos keeps its 2 channels; only the blocked category is emptied.
        assertEquals(2, live.displayedChannels.size());
    }

    /**
     * J1/J2 list rules: every "24h" category, then every adult one, come after the others; quality tags group a channel's
     * variants into one row; a quality switched off in the settings is hidden; without badges rows stay as listed.
     */
    @Test public void listRulesOrderCategoriesAndGroupQualities() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        String[][] rows = {{"Filmes 24H", "Filme"}, {"Adultos", "Noite"}, {"S\u00e9ries 24h", "Novela"}, {"XXX", "Madrugada"}, {"Varios", "Noticias HD"}, {"Varios", "Noticias FHD"}, {"Varios", "Outro SD"}, {"Varios", "Sem Tag"}};
        for (String[] row : rows) {
            // The stream id is the name's hash masked to 16 bits, a non-negative number per name.
            m3u.append("#EXTINF:-1 group-title=\"").append(row[0]).append("\",").append(row[1]).append('\n')
                    .append(stub.base()).append("/live/livre/livre123/").append(row[1].hashCode() & 0xffff).append(".ts\n");
        }
        indexList(m3u.toString());
        LiveActivity live = openLive();
        // Fixed labels first, then Varios, then both 24h groups in list order whatever the case of
        // "24H", then the adult groups last.
        assertEquals(Arrays.asList("Continuar assistindo", "Favoritos", "Varios", "Filmes 24H", "S\u00e9ries 24h", "Adultos", "XXX"), live.categoryKeys);
        // Turning q_sd off hides "Outro SD".
        live.prefs.edit().putBoolean("q_sd", false).commit();
        pickCategory(live, "Varios");
        // "Noticias HD" and "Noticias FHD" merge into one "Noticias" row; "Sem Tag" has no quality
        // tag and stays as it is.
        assertEquals(Arrays.asList("Noticias", "Sem Tag"), shown(live));
        // The grouped row keeps both variants in channelCache under the shared name.
        assertEquals(2, ((java.util.List) live.channelCache.get("Noticias")).size());
        // Without quality badges, variants are listed separately with their tags, but the SD
        // channel stays hidden.
        live.prefs.edit().putBoolean("show_channel_quality", false).commit();
        // Picking again reloads the category with the new setting.
        pickCategory(live, "Varios");
        assertEquals(Arrays.asList("Noticias HD", "Noticias FHD", "Sem Tag"), shown(live));
    }

    /** J1/J2 fixed labels: a channel played is listed under "Continuar assistindo", a favourite under "Favoritos". */
    @Test public void playedAndFavouriteChannelsHaveTheirLabels() throws Exception {
        loggedIn(stub, "livre", "livre123", "00:1A:79:00:00:09");
        LiveActivity live = openLive();
        pickCategory(live, "Esportes");
        // The test relies on picking Esportes to leave a channel in currentChannel; Favoritos is
        // still empty at this point.
        pickCategory(live, "Favoritos");
        assertEquals("Nenhum conte\u00fado encontrado em Favoritos", live.txtContentEmpty.getText().toString());
        LiveItem playing = live.currentChannel;
        assertNotNull(playing);
        // Marks the playing channel as a favourite, which turns the button to its starred text.
        live.btnFavorite.performClick();
        assertEquals("\u2605 Favorito", live.btnFavorite.getText().toString());
        pickCategory(live, "Favoritos");
        assertEquals(Arrays.asList(playing.name), shown(live));
        // The channel played earlier is also listed under Continuar assistindo.
        pickCategory(live, "Continuar assistindo");
        assertEquals(Arrays.asList(playing.name), shown(live));
    }
}
