/*
 * Tests of Premium4UnifiedActivity's home and TV tab against the stub server: opening from Home,
 * the five cards filled from the TMDB host setting or falling back to section names, a card
 * opening a catalogue item, and the channel pane. FcFixture supplies the logged-in state, the
 * catalogue, activity starts and the await loop. awaitCards waits until the cards leave their
 * loading text before any assertion reads them.
 */
package com.vellenix.tv;

import static com.vellenix.tv.FcFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.tasks.SplashCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 17 (C): the Premium-4 home, opened from Home's premium button. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * Builds the activity only after the login state exists; tests that also need the catalogue
     * set it up themselves.
     */
    private Premium4UnifiedActivity open() {
        FcFixture.loggedIn(stub);
        return Robolectric.buildActivity(Premium4UnifiedActivity.class).setup().get();
    }

    private static void awaitCards(Premium4UnifiedActivity activity) throws InterruptedException {
        // Polls until the trending-movie and novelas cards no longer show the Carregando...
        // loading text.
        await("the five cards", () -> !activity.txtTrendingMovieTitle.getText().toString().equals("Carregando...")
                && !activity.txtNovelasTitle.getText().toString().equals("Carregando..."));
    }

    /** C1: Home's premium button opens the Premium home on its home tab, the login's expiry in its header. */
    @Test public void homePremiumButtonOpensPremiumHome() throws Exception {
        FcFixture.loggedIn(stub);
        Intent intent = FcFixture.fromHome(R.id.btnHomePremium, Premium4UnifiedActivity.class);
        Premium4UnifiedActivity activity = FcFixture.start(Premium4UnifiedActivity.class, intent);
        assertEquals(View.VISIBLE, activity.contentHome.getVisibility());
        assertEquals(View.GONE, activity.contentChannels.getVisibility());
        // The header shows the expiry of the login FcFixture sets up, after the words Vence em.
        assertEquals("Vence em 01/01/2100", activity.txtExpiry.getText().toString());
        // Earlier starts are cleared so clickStarts sees only the sports button's intent.
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        FcFixture.clickStarts(activity.btnSports, ClassificacaoActivity.class);
    }

    /** C2: the cards and the banner take TMDB's titles (through the TMDB setting). */
    @Test public void cardsAndBannerShowTmdbTitles() throws Exception {
        Premium4UnifiedActivity activity = open();
        awaitCards(activity);
        assertEquals("Rota de Fuga", activity.txtTrendingMovieTitle.getText().toString());
        assertEquals("Mistérios da Vila", activity.txtTrendingSeriesTitle.getText().toString());
        assertEquals("Novela das Nove", activity.txtNovelasTitle.getText().toString());
        // Full alpha marks a card filled from TMDB; the fallback test expects 0.55 instead.
        assertEquals(1.0f, activity.cardTrendingMovie.getAlpha(), 0.01f);
        await("the banner", () -> activity.txtBannerTitle.getText().length() > 0);
    }

    /** C2 rule: when TMDB refuses, each card falls back to its section name, dimmed. */
    @Test public void cardsFallBackToSectionNamesWhenTmdbRefuses() throws Exception {
        // Pointing host_tmdb at a path the stub refuses makes every TMDB request fail.
        FcFixture.app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_tmdb", stub.base() + "/nope").commit();
        synchronized (SplashCache.INSTANCE) { // the cards' 30-minute cache, process-wide, filled by an earlier test
            // A zero timestamp and no entries make the cards fetch again, now through the refusing
            // host.
            SplashCache.timestamp = 0L;
            SplashCache.entries.clear();
        }
        Premium4UnifiedActivity activity = open();
        awaitCards(activity);
        assertEquals("Movies", activity.txtTrendingMovieTitle.getText().toString());
        assertEquals("Series", activity.txtNovelasTitle.getText().toString());
        assertEquals("Kids", activity.txtKidsTitle.getText().toString());
        assertEquals(0.55f, activity.cardTrendingMovie.getAlpha(), 0.01f);
    }

    /** C3: a card opens its title from the local catalogue; a title the catalogue lacks says so. */
    @Test public void cardOpensTheCatalogueItem() throws Exception {
        FcFixture.loggedIn(stub);
        // The catalogue is needed because a card looks its title up locally; Novela das Nove is
        // not in it, hence the toast at the end.
        FcFixture.catalogue();
        Premium4UnifiedActivity activity = Robolectric.buildActivity(Premium4UnifiedActivity.class).setup().get();
        awaitCards(activity);
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        activity.cardTrendingMovie.performClick();
        // The started activity is polled with peek, which leaves it queued for the get that
        // follows.
        await("the movie details", () -> shadowOf(FcFixture.app()).peekNextStartedActivity() != null);
        Intent details = shadowOf(FcFixture.app()).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Rota de Fuga", details.getStringExtra("title"));
        activity.cardTrendingSeries.performClick();
        await("the series details", () -> shadowOf(FcFixture.app()).peekNextStartedActivity() != null);
        assertEquals("Mistérios da Vila", shadowOf(FcFixture.app()).getNextStartedActivity().getStringExtra("serie"));
        activity.cardNovelas.performClick();
        await("the not-found toast", () -> ShadowToast.showedToast("Série não encontrada no catálogo."));
    }

    /** C4: the TV tab lists the channel categories and a category its channels, loaded off the main thread. */
    @Test public void channelPaneListsCategoriesAndChannels() throws Exception {
        FcFixture.loggedIn(stub);
        FcFixture.catalogue();
        Premium4UnifiedActivity activity = Robolectric.buildActivity(Premium4UnifiedActivity.class).setup().get();
        activity.tabTv.performClick();
        assertEquals(View.VISIBLE, activity.contentChannels.getVisibility());
        // Three channel categories are expected; the adapter is polled for null first because the
        // categories load in the background.
        await("the categories", () -> activity.listChannelCategories.getAdapter() != null && activity.listChannelCategories.getAdapter().getCount() == 3);
        assertEquals("Abertos", activity.listChannelCategories.getAdapter().getItem(0));
        // Clicking position 0, Abertos, swaps the pane to its two channels; Back then returns to
        // the category list instead of leaving the screen.
        activity.listChannelCategories.performItemClick(null, 0, 0);
        await("the channels", () -> activity.listChannels.getVisibility() == View.VISIBLE);
        assertEquals("Abertos", activity.txtChannelPaneTitle.getText().toString());
        assertEquals(2, activity.listChannels.getAdapter().getCount());
        assertEquals("Canal Aberto HD", activity.listChannels.getAdapter().getItem(0));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.listChannelCategories.getVisibility());
    }
}
