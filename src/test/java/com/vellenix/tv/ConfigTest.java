/*
 * Checks the settings screen under Robolectric. Each test logs in through FcFixture, builds
 * ConfigActivity, clicks a setting button and answers the dialog it opens, always taken as the
 * latest shown AlertDialog. It then reads the "player", "config" or app-settings preferences.
 * Settings are also sent to the server's update_profile.php off the main thread, so awaitSent
 * waits for both the server's record and the "Salvo" toast before the test ends. Theme and
 * language changes restart the app through InitialSplashActivity, which restartIntent finds after
 * advancing the looper.
 */
package com.vellenix.tv;

import static com.vellenix.tv.FcFixture.await;
import static com.vellenix.tv.FcFixture.latestAlert;
import static com.vellenix.tv.FcFixture.sentSetting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.tasks.SessionFetcher;

import java.time.Duration;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 16: the settings screen (ConfigActivity), opened from Home's settings button. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Rule public StubServerRule stub = new StubServerRule();

    private ConfigActivity open() {
        // The account must be in place before the activity is created; setup() then runs create,
        // start and resume so the buttons can be clicked.
        FcFixture.loggedIn(stub);
        return Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    private static SharedPreferences player() {
        return FcFixture.app().getSharedPreferences("player", 0);
    }

    private static void pick(int index) {
        // Clicks the list item at index in the latest dialog, then idles so the follow-up (a
        // toast, the next dialog, a save) runs before the caller checks it.
        shadowOf(latestAlert()).clickOnItem(index);
        FcFixture.idle();
    }

    private static void typeAndConfirm(EditText input, String text) {
        // Presses the positive button of the latest dialog, so input has to belong to that dialog.
        input.setText(text);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FcFixture.idle();
    }

    /** Waits until the panel has the setting and the app has its answer ("Salvo"), so no sync outlives the test. */
    private void awaitSent(String key, String value) throws Exception {
        // The check reads the server's data by reflection. Its checked exception is rethrown as
        // AssertionError because a BooleanSupplier cannot throw it.
        await("update_profile.php with " + key + "=" + value, () -> {
            try {
                return value.equals(sentSetting(stub.server, key)) && ShadowToast.showedToast("Salvo");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Toasts are reset so a later awaitSent cannot match this "Salvo".
        ShadowToast.reset();
    }

    private static Intent restartIntent() {
        // Advances 400 ms of main-looper time so a posted restart runs, then expects the next
        // started activity to be the splash.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(FcFixture.app()).getNextStartedActivity();
        assertEquals(InitialSplashActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A1: Home's settings button opens the screen with the client's MAC, the panel's expiry and the defaults. */
    @Test public void homeSettingsButtonOpensSettings() throws Exception {
        FcFixture.loggedIn(stub);
        // Opens the screen with the intent HomeActivity's own button builds, not a hand-made one.
        Intent intent = FcFixture.fromHome(R.id.btnHomeSettings, ConfigActivity.class);
        ConfigActivity activity = FcFixture.start(ConfigActivity.class, intent);
        assertEquals("MAC: 00:1A:79:00:00:01", activity.txtMac.getText().toString());
        // The expiry arrives asynchronously, so it is awaited rather than read once.
        await("the expiry from get_usuario.php", () -> activity.txtValidade.getText().toString().equals("Validade: 01/01/2100"));
        assertEquals("Cliente Demo", activity.clientName);
        // Defaults on a fresh install: PIN "0000", adult block on, HD quality in "config".
        assertEquals("0000", player().getString("adult_pin", ""));
        assertTrue(player().getBoolean("adult_block_enabled", false));
        assertTrue(FcFixture.app().getSharedPreferences("config", 0).getBoolean("quality_hd", false));
    }

    /** A2 + A8: the profile goes to update_profile.php; the panel's answer is what table user keeps. */
    @Test public void profileIsSentAndThePanelsAnswerKept() throws Exception {
        ConfigActivity activity = open();
        activity.btnCfgPerfil.performClick();
        // The profile dialog's view has the name field first and the phone field second.
        ViewGroup form = (ViewGroup) shadowOf(latestAlert()).getView();
        ((EditText) form.getChildAt(0)).setText("Maria Souza");
        typeAndConfirm((EditText) form.getChildAt(1), "+55 (11) 98888-7777");
        // The phone typed with punctuation comes back as digits only, and the activity keeps the
        // panel's answer rather than the typed text.
        await("the panel's answer", () -> "5511988887777".equals(activity.clientPhone));
        await("the saved toast", () -> "Salvo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Maria Souza", FcFixture.serverAccount(stub.server, FcFixture.DEMO_MAC).get("nome_cliente"));
        // Reads table user with the same helper that loggedIn writes it with.
        assertEquals("5511988887777", new SessionFetcher(activity, 1).fetch().get("whatsapp"));
        assertEquals("Maria Souza", new SessionFetcher(activity, 1).fetch().get("nome_cliente"));
    }

    /** The sync answer: a MAC the panel refuses still toasts "Salvo" (as the code reads it) and keeps table user as it was. */
    @Test public void refusedSyncKeepsTheLocalProfile() throws Exception {
        // This MAC is not the demo account's, so the server's demo record must stay untouched.
        FcFixture.loggedIn(stub, "00:1A:79:99:99:99", "demo", "demo123");
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        activity.clientName = "Outro Nome";
        // Called directly with a changed name, skipping the dialog.
        activity.sendClientData();
        await("the toast", () -> "Salvo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cliente Demo", new SessionFetcher(activity, 1).fetch().get("nome_cliente"));
        assertEquals("Cliente Demo", FcFixture.serverAccount(stub.server, FcFixture.DEMO_MAC).get("nome_cliente"));
    }

    /** A3 + restart: a theme from the list is stored, sent to the panel, and the app restarts through the splash. */
    @Test public void themeChoiceIsSavedSentAndRestarts() throws Exception {
        ConfigActivity activity = open();
        activity.btnTema.performClick();
        // Cleared after the first click so restartIntent finds the splash rather than an earlier
        // start.
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        // Item 5 stores "premium_4" with theme_mode "manual".
        pick(5);
        assertTrue(ShadowToast.showedToast("Tema alterado"));
        SharedPreferences cache = activity.getHomeCache();
        assertEquals("manual", cache.getString("theme_mode", ""));
        assertEquals("premium_4", cache.getString("theme_manual", ""));
        awaitSent("theme_manual", "premium_4");
        Intent splash = restartIntent();
        // The restart clears the task, so no old screen stays under the splash.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    /** A4: the adult menu opens only with the current PIN; a new PIN under 4 digits is refused. */
    @Test public void adultMenuNeedsThePinAndRefusesShortPins() throws Exception {
        ConfigActivity activity = open();
        activity.btnCfgAdulto.performClick();
        // The PIN prompt's view is the EditText itself.
        typeAndConfirm((EditText) shadowOf(latestAlert()).getView(), "1111");
        assertTrue(ShadowToast.showedToast("PIN incorreto"));
        assertFalse(activity.adultUnlocked);

        activity.btnCfgAdulto.performClick();
        // The right PIN unlocks and opens the adult menu as the next dialog.
        typeAndConfirm((EditText) shadowOf(latestAlert()).getView(), "0000");
        assertTrue(activity.adultUnlocked);
        assertEquals("Configurações Adulto", shadowOf(latestAlert()).getTitle().toString());
        // Item 1 is the change-PIN entry; its field is the first child of the dialog view.
        pick(1);
        EditText pin = (EditText) ((ViewGroup) shadowOf(latestAlert()).getView()).getChildAt(0);
        // Two digits are refused and the stored PIN stays "0000"; the same field is then used for
        // a valid four-digit PIN.
        typeAndConfirm(pin, "12");
        assertTrue(ShadowToast.showedToast("PIN inválido"));
        assertEquals("0000", player().getString("adult_pin", ""));
        typeAndConfirm(pin, "4321");
        assertTrue(ShadowToast.showedToast("PIN salvo"));
        assertEquals("4321", player().getString("adult_pin", ""));
        // Saving a new PIN locks the adult session again, and the change is synced.
        assertFalse(activity.adultUnlocked);
        await("the sync of the new PIN state", () -> ShadowToast.showedToast("Salvo"));
    }

    /** A4: block off is sent; adult-keyword categories are blocked on open; a category chosen in the list is saved. */
    @Test public void adultBlockAndBlockedCategories() throws Exception {
        FcFixture.loggedIn(stub);
        FcFixture.catalogue();
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Creating the screen already blocks live categories whose names carry an adult keyword,
        // and leaves others such as "Abertos" unblocked.
        assertTrue(player().getStringSet("blocked_live_cats", Set.of()).contains("Adultos +18"));
        assertFalse(player().getStringSet("blocked_live_cats", Set.of()).contains("Abertos"));
        // Set directly to skip the PIN prompt.
        activity.adultUnlocked = true;

        activity.btnCfgAdulto.performClick();
        // Item 0 opens the block toggle and item 1 turns it off, stored as false and sent as "0".
        pick(0);
        pick(1);
        assertFalse(player().getBoolean("adult_block_enabled", true));
        awaitSent("adult_block_enabled", "0");

        activity.btnCfgAdulto.performClick();
        pick(2);
        // Item 2 opens the movie-category picker; its ListView is the first child of the dialog
        // view.
        ListView list = (ListView) ((ViewGroup) shadowOf(latestAlert()).getView()).getChildAt(0);
        assertEquals("Infantil", list.getItemAtPosition(2));
        // "Adultos +18" at position 0 is already checked; clicking position 2 adds "Infantil", and
        // confirming saves both.
        assertTrue(list.isItemChecked(0));
        list.performItemClick(null, 2, 2);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FcFixture.idle();
        assertEquals(Set.of("Adultos +18", "Infantil"), player().getStringSet("blocked_movie_cats", Set.of()));
    }

    /** A5 + A6: Auto Play and full screen are stored and sent. */
    @Test public void autoPlayAndFullScreenAreStoredAndSent() throws Exception {
        ConfigActivity activity = open();
        activity.btnCfgAutoPlay.performClick();
        // Item 1 is the off choice in both the Auto Play and full-screen dialogs.
        pick(1);
        assertFalse(player().getBoolean("autoplay", true));
        awaitSent("autoplay", "0");
        activity.btnCfgFullScreen.performClick();
        pick(1);
        assertFalse(player().getBoolean("fullscreen", true));
        awaitSent("fullscreen", "0");
    }

    /** A7: a quality choice is stored, mirrored into "config" and sent. */
    @Test public void qualityChoiceIsStoredAndSent() throws Exception {
        ConfigActivity activity = open();
        activity.btnCfgQualidade.performClick();
        AlertDialog dialog = latestAlert();
        // Position 1 of the quality list is auto; it is stored as q_auto in "player", mirrored as
        // quality_auto in "config" and sent as "1".
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FcFixture.idle();
        assertTrue(player().getBoolean("q_auto", false));
        assertTrue(FcFixture.app().getSharedPreferences("config", 0).getBoolean("quality_auto", false));
        awaitSent("q_auto", "1");
    }

    /** A9: the language is stored, sent, and the app restarts through the splash. */
    @Test public void languageIsStoredSentAndRestarts() throws Exception {
        ConfigActivity activity = open();
        activity.btnIdioma.performClick();
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        // Item 2 stores the language code "en".
        pick(2);
        assertEquals("en", activity.getAppSettings().getString("app_lang", ""));
        awaitSent("app_lang", "en");
        restartIntent();
    }

    /** A10: the time zone is stored and sent. */
    @Test public void timeZoneIsStoredAndSent() throws Exception {
        ConfigActivity activity = open();
        activity.btnFusoHorario.performClick();
        // Item 1 stores the zone id "America/Manaus".
        pick(1);
        assertEquals("America/Manaus", activity.getAppSettings().getString("app_timezone", ""));
        awaitSent("app_timezone", "America/Manaus");
    }

    /** A11: support shows the device's MAC to quote. */
    @Test public void supportShowsTheMac() {
        ConfigActivity activity = open();
        activity.btnSuporteCfg.performClick();
        // The support message quotes the logged-in MAC.
        assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("00:1A:79:00:00:01"));
    }

    /** A12: the top tabs open Home (closing settings) and Channels; the settings icon goes back to the first setting. */
    @Test public void topTabsOpenTheirScreens() {
        ConfigActivity activity = open();
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        // clickStarts clears each start it reads, so the tabs can be checked one after another.
        FcFixture.clickStarts(activity.findViewById(R.id.tabCfgCanais), LiveActivity.class);
        FcFixture.clickStarts(activity.findViewById(R.id.tabCfgFilmes), MoviesActivity.class);
        // The settings icon moves focus back to the first setting instead of starting a screen.
        activity.findViewById(R.id.btnConfig).performClick();
        assertTrue(activity.btnCfgPerfil.isFocused());
        FcFixture.clickStarts(activity.findViewById(R.id.tabCfgInicio), HomeActivity.class);
        assertTrue(activity.isFinishing());
    }

    /** A13: Back leaves the screen and the adult session is locked again. */
    @Test public void backLeavesAndRelocksTheAdultSession() {
        FcFixture.loggedIn(stub);
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        // Set after setup so the flag is on when Back is pressed; by the time the activity is
        // destroyed it has been cleared.
        player().edit().putBoolean("adult_session_unlocked", true).commit();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(player().getBoolean("adult_session_unlocked", true));
    }
}
