/*
 * Exercises HomeActivity under Robolectric against the stub server. Tests that need a session
 * store it with HomeTestSupport.loggedIn, then build the activity through its full lifecycle.
 * Before asserting, they either idle the main looper or poll with await for background work such
 * as the panel theme, the message poll, the recommendation cards and the update prompt. Dialogs
 * are found among ShadowDialog's shown dialogs by a view id they contain, because the update
 * prompt may appear at any time. Started screens are read from the activity shadow after idling,
 * and state shared between activities lives in the MessageDialogTask preferences and the session
 * database.
 */
package com.vellenix.tv;

import static com.vellenix.tv.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tasks.ActivityTracker;
import app.tasks.HomeCommandTask;
import app.tasks.MessageDialogTask;
import app.tasks.SessionStore;
import app.tasks.UiTask;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: Home, started as the post-login splash starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The message countdown reads System.currentTimeMillis: instrumented, it follows the looper clock, so 8 s pass at once.
@Config(instrumentedPackages = {"app.tasks.MessageDialogTask", "app.tasks.CountdownRunnable"})
public class HomeTest {
    @Rule public StubServerRule stub = new StubServerRule();

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    // Idling first lets posted click handlers run; getNextStartedActivity removes the intent it
    // returns, so each call sees only newer starts and null when nothing started, which the
    // command and exit tests depend on.
    private static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    // The preferences under MessageDialogTask.PREFS hold theme_api, theme_mode, theme_manual and
    // last_message_token, which several tests seed or read.
    private static SharedPreferences homeCache() {
        return app().getSharedPreferences(MessageDialogTask.PREFS, 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds the view id (the update prompt may pop up meanwhile). */
    private static Dialog shownDialog(int viewId) throws InterruptedException {
        // The one-slot array lets the lambda pass out the dialog it found, since a lambda may only
        // capture effectively final locals.
        Dialog[] found = new Dialog[1];
        await("a dialog", () -> (found[0] = showing(viewId)) != null);
        return found[0];
    }

    // Only dialogs still showing count, so a dismissed update prompt is skipped; null lets tests
    // prove a dialog never appeared.
    private static Dialog showing(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /** Lets the MAC-message poll that onResume started finish. */
    private static void messagePollDone() throws InterruptedException {
        // ActivityTracker.busy is read as the poll's in-flight flag; the idle afterwards runs
        // whatever the poll posted back, so any dialog it opens exists before the caller looks.
        await("the message poll", () -> !ActivityTracker.busy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void sectionButtonsOpenTheirScreens() throws Exception {
        loggedIn(stub, DEMO_MAC);
        HomeActivity home = home();
        assertEquals("Vencimento: 01/01/2100", text(home, R.id.txtHomeExpiry));
        // Parallel arrays: the button at index i must start the screen at index i, so both arrays
        // change together.
        int[] buttons = {R.id.btnHomeLive, R.id.btnHomeMovies, R.id.btnHomeSeries, R.id.btnHomeKids, R.id.btnHomeFootball,
                R.id.btnHomePremium, R.id.btnHomeRecordings, R.id.btnHomeSettings};
        Class<?>[] screens = {LiveActivity.class, MoviesActivity.class, SeriesActivity.class, KidsContentActivity.class,
                ClassificacaoActivity.class, Premium4UnifiedActivity.class, RecordingsActivity.class, ConfigActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each click's intent is taken here, so the next round sees only its own.
            Intent intent = nextStarted(home);
            assertNotNull(screens[i].getSimpleName(), intent);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
    }

    @Test public void themeFromThePanelAndAccentColours() throws Exception {
        loggedIn(stub, DEMO_MAC);
        // With classic cached, create() alone leaves the recommended row hidden, before any panel
        // answer can arrive.
        homeCache().edit().putString("theme_api", "classic").commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        assertEquals(View.GONE, home.findViewById(R.id.recommendedRow).getVisibility());
        // The remaining lifecycle steps start the panel fetch; the expected premium_2 shows the
        // row and overwrites the cached theme_api.
        controller.start().resume().visible();
        await("the panel theme", () -> "premium_2".equals(home.homeStyle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.recommendedRow).getVisibility());
        assertEquals("premium_2", homeCache().getString("theme_api", ""));
        await("the accent colours", () -> "#FF7A00".equals(app().getSharedPreferences("app_theme_remote", 0).getString("accent_color", "")));

        // A theme chosen by hand in the settings wins over the panel's.
        homeCache().edit().putString("theme_mode", "manual").putString("theme_manual", "classic").commit();
        HomeActivity manual = home();
        // Waiting until themeFetchRunning drops, then idling, proves the manual choice held after
        // the panel answer was applied, not just while it was pending.
        await("the panel theme fetch", () -> !manual.themeFetchRunning);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("classic", manual.homeStyle);
        assertEquals(View.GONE, manual.findViewById(R.id.recommendedRow).getVisibility());
    }

    @Test public void updatePromptCancelAndUpdate() throws Exception {
        HomeActivity home = home();
        Dialog dialog = shownDialog(R.id.btnUpdate);
        assertEquals("Nova versão", text(dialog, R.id.txtTitle));
        View cancel = dialog.findViewById(R.id.btnUpdateCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Cancel closes the dialog; the update button is then clicked on the closed dialog's view,
        // which still starts the view intent.
        cancel.performClick();
        assertFalse(dialog.isShowing());
        dialog.findViewById(R.id.btnUpdate).performClick();
        Intent intent = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data must be the stub base plus the APK path, so the reported link is
        // passed on as given.
        assertEquals(stub.base() + "/api/apk/vellenix-2.apk", intent.getDataString());
    }

    @Test public void updatePromptRules() throws Exception {
        HomeActivity home = home();
        shownDialog(R.id.btnUpdate).dismiss();
        // Shown once: a later answer opens no second dialog.
        new UiTask(home, 5, new JSONObject("{\"titulo\":\"Outra\"}")).run();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without "force" the update is forced: no Cancel, not cancelable; a blank link only warns.
        HomeActivity other = home();
        // No force key and a blank apk_url: the prompt must lack Cancel, refuse cancel, and only
        // toast on update while staying open.
        new UiTask(other, 5, new JSONObject("{\"titulo\":\"Obrigatória\",\"apk_url\":\"\"}")).run();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("Obrigatória", text(forced, R.id.txtTitle));
        assertEquals(View.GONE, forced.findViewById(R.id.btnUpdateCancel).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Link da atualização indisponível", ShadowToast.getTextOfLatestToast());
        assertTrue(forced.isShowing());
    }

    @Test public void messageForThisMacCountsDownAndIsAcknowledged() throws Exception {
        loggedIn(stub, DEMO_MAC);
        home();
        Dialog dialog = shownDialog(R.id.txtMacMsgTitle);
        assertEquals("Aviso", text(dialog, R.id.txtMacMsgTitle));
        assertEquals("Manutenção programada às 03:00.", text(dialog, R.id.txtMacMsgBody));
        assertEquals("Esta mensagem fecha sozinha em 8s", text(dialog, R.id.txtMacMsgCountdown));
        // Nine seconds is one past the eight the countdown text announces, enough for the closing
        // tick to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse("closed by the countdown", dialog.isShowing());
        // Closing stores the message's token; the next test seeds this key to make the message
        // count as seen.
        assertEquals("tok-m1", homeCache().getString("last_message_token", ""));
        // Acknowledged: the server now has the next message for this MAC.
        await("the acknowledgement", () -> serverMessage(DEMO_MAC).contains("\"m2\""));
    }

    @Test public void messageAlreadySeenOrWithoutSessionIsNotShown() throws Exception {
        loggedIn(stub, DEMO_MAC);
        // Seeding the token of the first message makes Home treat that message as already seen.
        homeCache().edit().putString("last_message_token", "tok-m1").commit();
        home();
        messagePollDone();
        assertNull(showing(R.id.txtMacMsgTitle));

        // Deleting the user rows and clearing the preferences removes the session and the seen
        // token together, so only the missing session can hold the dialog back.
        new app.tasks.SessionFetcher(app(), 1).getWritableDatabase().execSQL("DELETE FROM user");
        homeCache().edit().clear().commit();
        home();
        messagePollDone();
        assertNull(showing(R.id.txtMacMsgTitle));
    }

    private String serverMessage(String mac) {
        try {
            // Asks the stub directly with a form-encoded POST; any failure becomes an
            // AssertionError so the await lambda needs no checked exception.
            HttpRequest request = HttpRequest.newBuilder(URI.create(stub.base() + "/api/get_mac_message.php"))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("mac=" + mac)).build();
            return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test public void recommendationCardsFeaturedBannerAndOpeningATitle() throws Exception {
        loggedIn(stub, DEMO_MAC);
        // The catalogue row gives the movie card a playable URL; premium_4 chosen by hand makes
        // the featured panel appear.
        catalogue(stub);
        homeCache().edit().putString("theme_mode", "manual").putString("theme_manual", "premium_4").commit();
        HomeActivity home = home();
        // The three cards fill in from background loads, so all titles are awaited together.
        await("the cards", () -> "Rota de Fuga".equals(text(home, R.id.txtRecommendedMovie))
                && "Mistérios da Vila".equals(text(home, R.id.txtRecommendedSeries))
                && "A Turma do Quintal".equals(text(home, R.id.txtRecommendedKids)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.featuredPanel).getVisibility());
        assertEquals("Rota de Fuga", text(home, R.id.txtFeaturedTitle));

        home.findViewById(R.id.cardRecommendedSeries).performClick();
        Intent series = nextStarted(home);
        assertEquals(SeriesDetailsActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("Mistérios da Vila", series.getStringExtra("serie"));

        home.findViewById(R.id.viewRecommendedClickZone).performClick();
        Intent[] player = new Intent[1];
        // Awaited instead of read after one idle, because the player starts only after background
        // work.
        await("the player", () -> (player[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(PlayerActivity.class.getName(), player[0].getComponent().getClassName());
        assertEquals("Rota de Fuga", player[0].getStringExtra("title"));
        // The URL ends with the catalogue row's file name, so the player got the catalogue's link.
        assertTrue(player[0].getStringExtra("url"), player[0].getStringExtra("url").endsWith("/101.mp4"));
    }

    /** The panel's theme turns to premium_4 after the cards arrived (UiTask 6 posts HomeCommandTask 0): the banner shows the movie card. */
    @Test public void bannerShowsWhenTheThemeTurnsToPremium4AfterTheCards() throws Exception {
        HomeActivity home = home();
        await("the movie card", () -> "Rota de Fuga".equals(text(home, R.id.txtRecommendedMovie)));
        assertEquals(View.GONE, home.findViewById(R.id.featuredPanel).getVisibility());
        // Posting on mainHandler queues the command on the main looper like a posted task; idle
        // then runs it.
        home.mainHandler.post(new HomeCommandTask(home, "premium_4", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.featuredPanel).getVisibility());
        assertEquals("Rota de Fuga", text(home, R.id.txtFeaturedTitle));
    }

    @Test public void recommendationsFailingOrMissingFromTheCatalogue() throws Exception {
        // TMDB answers nothing usable: each card is dimmed and shows its section.
        app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_tmdb", stub.base() + "/none").commit();
        HomeActivity failed = home();
        await("the fallback labels", () -> "Movies".equals(text(failed, R.id.txtRecommendedMovie)) && "Kids".equals(text(failed, R.id.txtRecommendedKids)));
        // 0.55 alpha, within 0.001, is the dimmed look of a fallback card.
        assertEquals(0.55f, failed.findViewById(R.id.viewRecommendedClickZone).getAlpha(), 0.001f);

        // A title the catalogue lacks is reported, and the next title can still be opened.
        app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_tmdb", stub.base()).commit();
        HomeActivity home = home();
        await("the movie card", () -> "Rota de Fuga".equals(text(home, R.id.txtRecommendedMovie)));
        // No catalogue row exists in this test, so both clicks must report not found; reset clears
        // the earlier toast so each round awaits a new one.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            home.findViewById(R.id.viewRecommendedClickZone).performClick();
            await("the not-found notice", () -> "Filme não encontrado no catálogo.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test public void streamingProviderTileOpensItsBrowser() throws Exception {
        HomeActivity home = home();
        LinearLayout providers = home.findViewById(R.id.providersRow);
        // The first tile's intent carries the provider name and logo resource that
        // StreamingBrowseActivity receives.
        providers.getChildAt(0).performClick();
        Intent intent = nextStarted(home);
        assertEquals(StreamingBrowseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Netflix", intent.getStringExtra("provider"));
        assertEquals(R.drawable.logo_netflix, intent.getIntExtra("provider_logo_res", 0));
    }

    @Test public void commandsRunOnlyWhileHomeRuns() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The padded, capitalised command still matches; the unknown one below starts nothing.
        new HomeCommandTask(home, " Streaming ", 1).run();
        assertEquals(StreamingBrowseActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        new HomeCommandTask(home, "desconhecido", 1).run();
        assertNull(nextStarted(home));
        // After pause and stop even a known command starts nothing.
        controller.pause().stop();
        new HomeCommandTask(home, "movies", 1).run();
        assertNull(nextStarted(home));
    }

    @Test public void renewOpensPayment() throws Exception {
        loggedIn(stub, DEMO_MAC);
        HomeActivity home = home();
        messagePollDone();
        home.findViewById(R.id.btnHomeRenew).performClick();
        Dialog later = shownDialog(R.id.btnRenewPay);
        assertEquals("Sua assinatura vence em 01/01/2100. Deseja renovar agora?", text(later, R.id.txtRenewMessage));
        later.findViewById(R.id.btnRenewLater).performClick();
        assertFalse(later.isShowing());
        // With isDialogOpen cleared, the second renew click builds a new dialog instead of being
        // ignored or reusing the closed one.
        assertFalse(home.isDialogOpen);

        home.findViewById(R.id.btnHomeRenew).performClick();
        Dialog pay = shownDialog(R.id.btnRenewPay);
        assertNotSame(later, pay);
        pay.findViewById(R.id.btnRenewPay).performClick();
        Intent intent = nextStarted(home);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test public void leavingHomeExitsOrSwitchesAccount() throws Exception {
        loggedIn(stub, DEMO_MAC);
        HomeActivity home = home();
        messagePollDone();
        home.onBackPressed();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the first alert and must clear isSecondaryDialogOpen so the
        // next back opens a new one.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isSecondaryDialogOpen);

        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, exit);
        // The neutral button goes to Login and finishes Home while the stored session remains.
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNotNull("the stored session stays", SessionStore.load(app()));

        HomeActivity other = home();
        messagePollDone();
        other.onBackPressed();
        // The positive button finishes Home and starts no other screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
        assertNull(nextStarted(other));
    }
}
