/*
 * Runs a TV home screen with a header of navigation buttons, five poster cards, a rotating
 * three-dot featured banner and a channel pane that holds a category list and a channel list.
 * onCreate binds every view, styles the tabs and cards, then calls loadHomeSections. For each
 * card, that method shows a fresh SplashCache entry at once and queues a fetch on the
 * single-thread executor; fetchFirstResult turns the first usable TMDB result into a TmdbEntry.
 * bindFeaturedCard fills a card and refreshes bannerItems, and showBanner draws the current slide
 * and reposts bannerRotator on mainHandler every 4.5 seconds. currentSection and channelPane
 * record what is on screen and decide what the back key does.
 */
package com.vellenix.tv;

import android.content.Context;
import core.BannerRotator;

import app.tasks.AssetPathHelper;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import tasks.ChannelPaneState;
import app.tasks.ContentRepository;
import app.tasks.DrawableUtils;
import app.tasks.ExecutorProvider;
import tasks.FeaturedClickListener;
import app.tasks.FocusChangeHandler;
import app.tasks.FocusChangeListener;
import tasks.HomeTab;
import tasks.NavClickListener;
import app.tasks.PremiumRequestCallback;
import app.tasks.Section;
import app.tasks.SplashCache;
import app.tasks.StatsUploadTask;
import app.tasks.TmdbEntry;
import app.tasks.UiUpdateTask2;
import app.tasks.LogoHelper;
import app.tasks.MovieItem2;
import app.tasks.UiTask;
import app.tasks.LiveItem;
import android.widget.ArrayAdapter;

import kotlin.collections.EmptyList;

import kotlin.jvm.functions.Function1;

import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Its view references are public fields assigned in onCreate, so any method that touches them must
 * run after onCreate has bound them.
 */
public final class Premium4UnifiedActivity extends Activity {

    /**
     * Section on screen now; showHomeTab and showChannelsTab set it, and onBackPressed reads it.
     */
    public Section currentSection = Section.HOME;

    public PlayerView playerView;

    public View contentHome;
    public View contentChannels;
    public View contentCatalog;

    // Header controls
    public TextView txtExpiry;
    /**
     * Seven header buttons; onCreate gives each a NavClickListener with its own index from 0 to 6.
     */
    public Button tabExplore, tabTv, tabMovies, tabSeries, tabKids, btnSports, btnRenew;


    // Cards
    public View cardTrendingMovie, cardTrendingSeries, cardReleases, cardKids, cardNovelas;
    public ImageView imgTrendingMovie, imgTrendingSeries, imgReleases, imgKids, imgNovelas;
    public TextView txtTrendingMovieTitle, txtTrendingSeriesTitle, txtReleasesTitle, txtKidsTitle, txtNovelasTitle;

    // Featured banner
    public View bannerContainer;
    public ImageView bannerImage;
    public TextView txtBannerTitle, txtBannerMeta, txtBannerOverview;
    /**
     * Exactly three dot views bound in onCreate; showBanner lights the one at bannerIndex % 3.
     */
    public List<View> bannerDots;
    public TmdbEntry featuredFirst, featuredSecond, featuredThird;
    /**
     * Banner slides; bindFeaturedCard clears it and adds the three featured slots, so after the
     * first bind it holds three elements even though capacity 6 is reserved.
     */
    public final ArrayList<TmdbEntry> bannerItems = new ArrayList<TmdbEntry>(6);
    /**
     * Index into bannerItems of the slide on screen; bindFeaturedCard resets it to 0 when it falls
     * past the end.
     */
    public int bannerIndex = 0;
    private static final long BANNER_INTERVAL_MS = 4500L;
    /**
     * Handler on the main looper; it runs the banner rotation, the delayed StatsUploadTask and the
     * UI half of the category load.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runnable that showBanner posts; onDestroy removes it so no rotation is left pending after
     * the activity is destroyed.
     */
    public final BannerRotator bannerRotator = new BannerRotator(3, this);

    /**
     * One worker thread for network and repository work, so tasks run one at a time in submission
     * order and the five card fetches queue ahead of any later category load. onDestroy shuts it
     * down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ImageView imgLogoTop, bgRoot;

    // Categorias em destaque (Kids)
    private static final List<String> KIDS_HIGHLIGHTS = Arrays.asList("Filmes Kids", "Séries Kids");

    // Cache/prefs
    public ContentRepository prefsHelper;
    /** The catalogue the channel pane and the cards look things up in (the same object as prefsHelper). */
    public ContentRepository repo;
    /** The channel pane: the items of the open category and the list adapter showing their names. */
    public List<Object> channelItems = new ArrayList<Object>();
    /**
     * Rebuilt by showChannels for each category; its rows line up one to one with channelItems.
     */
    public ArrayAdapter<String> channelAdapter;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms; loadSection ignores SplashCache entries older than this.
     */
    private static final long HOME_CACHE_TTL_MS = 30L * 60L * 1000L; // 30 minutos

    // Cliente HTTP para as consultas ao TMDB
    public final Lazy clientLazy = LazyKt.lazy(ExecutorProvider.INSTANCE);

    private static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";

    public final String placeholder = "";

    // Página Canais
    public ChannelPaneState channelPane = ChannelPaneState.CATEGORIES;
    public TextView txtChannelPaneTitle, txtEmptyChannels, txtStatus, txtSubtitle;
    public EditText searchInput;
    public GridView gridItems;
    public ListView listChannelCategories, listChannels;
    public ImageButton btnChannelBack;

    // Chaves do cache TMDB
    private static final String CACHE_TRENDING_MOVIE_IMG = "trending_movie";
    /**
     * Each key is both the SplashCache entry key and the cacheKey that loadHomeSections passes for
     * one card.
     */
    private static final String CACHE_TRENDING_SERIES_IMG = "trending_series";
    private static final String CACHE_RELEASES_IMG = "releases";
    private static final String CACHE_KIDS_IMG = "kids";
    private static final String CACHE_NOVELAS_IMG = "novelas";

    // Opções do Glide para as imagens (lazy)
    public final Lazy imageOptionsLazy = LazyKt.lazy(new PremiumRequestCallback(this));

    /** Gera termos de busca (inclui versões sem acentos e sem sufixos). */
    public static List<String> buildSearchTerms(String raw) {
        // A blank or whitespace-only query returns an empty list before any term is built.
        String base = StringsKt.trim(raw).toString();
        if (StringsKt.isBlank(base)) return EmptyList.INSTANCE;

        // The LinkedHashSet keeps insertion order and drops repeats, so the full title always
        // comes first. Example: "Pokémon: O Filme (2020)" gives "Pokémon: O Filme (2020)",
        // "Pokémon", "Pokémon: O Filme", then "Pokemon O Filme 2020"; a cut that finds no
        // separator returns the whole string and is dropped as a duplicate.
        LinkedHashSet<String> terms = new LinkedHashSet<String>();
        addTrimmedTerm(terms, base);
        // substringBefore is given the string itself as the missing value, so it returns the whole
        // base when the separator is absent.
        addTrimmedTerm(terms, StringsKt.substringBefore(base, ":", base));
        addTrimmedTerm(terms, StringsKt.substringBefore(base, "-", base));
        addTrimmedTerm(terms, StringsKt.substringBefore(base, "(", base));

        // NFD splits an accented letter into a base letter and a combining mark, so the next
        // pattern can strip the marks; for example, "é" becomes "e".
        String normalized = Normalizer.normalize(base, Normalizer.Form.NFD);
        String noAccents = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("");
        // Each run of characters that are not letters, digits or spaces becomes one space; the
        // next pattern then collapses repeated whitespace.
        String replaced = Pattern.compile("[^\\p{L}\\p{N} ]+").matcher(noAccents).replaceAll(" ");
        String simplified = Pattern.compile("\\s+").matcher(replaced).replaceAll(" ");

        simplified = StringsKt.trim(simplified).toString();
        addTrimmedTerm(terms, simplified);
        addTrimmedTerm(terms, StringsKt.substringBefore(simplified, ":", simplified));
        addTrimmedTerm(terms, StringsKt.substringBefore(simplified, "-", simplified));
        addTrimmedTerm(terms, StringsKt.substringBefore(simplified, "(", simplified));

        return CollectionsKt.toList(terms);
    }

    /**
     * Trims the value, treating null as empty, and skips it if nothing is left, so no blank term
     * ever enters the set.
     */
    public static final void addTrimmedTerm(LinkedHashSet<String> out, String value) {
        String safe = StringsKt.trim(value != null ? value : "").toString();
        if (!StringsKt.isBlank(safe)) out.add(safe);
    }

    /**
     * Swaps the pill background according to the selection state; the text stays opaque white
     * either way.
     */
    public static final void styleTab(Button btn, boolean selected) {
        btn.setBackgroundResource(selected ? R.drawable.bg_tab_pill_selected : R.drawable.bg_tab_pill);
        btn.setTextColor(0xFFFFFFFF);
    }

    /**
     * Must run after the fields are assigned, because applyButtonStyles and applyCardFocusStyles
     * read them.
     */
    public final void applyViewStyles() {
        int width = DrawableUtils.screenWidth(this);
        int height = DrawableUtils.screenHeight(this);

        // Tabs are looked up by id, and a view is skipped when it is missing or not a TextView, so
        // the remaining tabs are still styled.
        List<Integer> tabIds = Arrays.asList(R.id.btnSports, R.id.tabSeries, R.id.tabTv, R.id.tabMovies, R.id.tabExplore, R.id.tabKids);
        for (Iterator<Integer> it = tabIds.iterator(); it.hasNext(); ) {
            int id = it.next().intValue();
            View view = findViewById(id);
            TextView tab = view instanceof TextView ? (TextView) view : null;
            if (tab == null) continue;

            tab.setBackground(DrawableUtils.createTabBackground(this, true, 14, 0, 0, 65, 0.05f, height, width, 24));
        }

        applyButtonStyles();
        applyCardFocusStyles();
    }

    /**
     * Gives every header button the unselected look; showHomeTab later sets the selected pill
     * through styleTab.
     */
    private void applyButtonStyles() {
        DrawableUtils.styleButton(tabExplore, this, false);
        DrawableUtils.styleButton(tabTv, this, false);
        DrawableUtils.styleButton(tabMovies, this, false);
        DrawableUtils.styleButton(tabSeries, this, false);
        DrawableUtils.styleButton(tabKids, this, false);
        DrawableUtils.styleButton(btnSports, this, false);
        DrawableUtils.styleButton(btnRenew, this, false);
    }

    /**
     * Null cards are skipped. The first background reflects whether the card already has focus,
     * and the FocusChangeHandler handles later focus changes.
     */
    private void applyCardFocusStyles() {
        List<View> cards = Arrays.asList(cardTrendingMovie, cardTrendingSeries, cardReleases, cardKids, cardNovelas);
        Iterator<View> iterator = cards.iterator();
        while (iterator.hasNext()) {
            View card = iterator.next();
            if (card == null) continue;
            card.setBackground(DrawableUtils.createCardBackground(this, card.hasFocus()));
            card.setOnFocusChangeListener(new FocusChangeHandler(1, this));
        }
    }

    /**
     * Glide loads the asset centre-cropped into bgRoot without a fade; any exception thrown while
     * building the request is swallowed, so it never interrupts onCreate or showHomeTab.
     */
    public final void loadBackground() {
        try {
            RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(this)
                            .load(AssetPathHelper.assetPath("fundo.png"))
                            .dontAnimate())
                            .centerCrop();
            ImageView imageView = bgRoot;
            request.into(imageView);
        } catch (Exception ignored) {
        }
    }

    /** Volta para a aba inicial. */
    public final void showHomeTab() {
        // Marking Home as current makes onBackPressed leave the activity from here.
        currentSection = Section.HOME;
        styleTab(tabExplore, true);
        styleTab(tabTv, false);
        styleTab(tabMovies, false);
        styleTab(tabSeries, false);
        styleTab(tabKids, false);
        styleTab(btnSports, false);

        // btnRenew does not go through styleTab, so it always gets the plain pill.
        btnRenew.setBackgroundResource(R.drawable.bg_tab_pill);
        btnRenew.setTextColor(0xFFFFFFFF);

        // Only one of the three content areas is visible at a time.
        contentHome.setVisibility(View.VISIBLE);
        contentChannels.setVisibility(View.GONE);
        contentCatalog.setVisibility(View.GONE);

        loadBackground();
    }

    /** Carrega os cards da Home a partir do TMDB. */
    public final void loadHomeSections() {
        // Prefetch do cache da Splash
        try { SplashCache.INSTANCE.prefetch(this); } catch (Exception ignored) {}


        // Card: Em alta (filmes) - API Trending Movie do TMDB
        View cmCard = cardTrendingMovie;
        // The five cards below repeat the same call, each with its own cache key, TMDB endpoint,
        // fallback section and a PremiumRequestCallback carrying its own index from 0 to 4.
        ImageView cmImg = imgTrendingMovie;
        TextView cmTxt = txtTrendingMovieTitle;
        loadSection(
                CACHE_TRENDING_MOVIE_IMG,
                (((Hosts.tmdb(this) + "/3/trending/movie/week?api_key=" + TMDB_API_KEY) + "&language=pt-BR") + "&include_adult=false"),
                cmCard,
                cmImg,
                cmTxt,
                "movies",
                new PremiumRequestCallback(this, 0)
        );

        // Card: Em alta (séries) - API Trending Series do TMDB
        View tsCard = cardTrendingSeries;
        ImageView tsImg = imgTrendingSeries;
        TextView tsTxt = txtTrendingSeriesTitle;
        loadSection(
                CACHE_TRENDING_SERIES_IMG,
                (((Hosts.tmdb(this) + "/3/trending/tv/week?api_key=" + TMDB_API_KEY) + "&language=pt-BR") + "&include_adult=false"),
                tsCard,
                tsImg,
                tsTxt,
                "series",
                new PremiumRequestCallback(this, 1)
        );

        // Card: Lançamentos (filmes)
        View relCard = cardReleases;
        ImageView relImg = imgReleases;
        TextView relTxt = txtReleasesTitle;
        loadSection(
                CACHE_RELEASES_IMG,
                (((Hosts.tmdb(this) + "/3/movie/now_playing?api_key=" + TMDB_API_KEY) + "&language=pt-BR") + "&region=BR"),
                relCard,
                relImg,
                relTxt,
                "movies",
                new PremiumRequestCallback(this, 2)
        );

        // Card: Kids
        View kidsCard = cardKids;
        ImageView kidsImg = imgKids;
        TextView kidsTxt = txtKidsTitle;
        // The kids card passes "kids", which fetchFirstResult keeps as the entry's section
        // whatever the media type.
        loadSection(
            CACHE_KIDS_IMG,
            (((Hosts.tmdb(this) + "/3/discover/movie?api_key=" + TMDB_API_KEY) + "&language=pt-BR&sort_by=popularity.desc&include_adult=false") + "&with_genres=16,10751"),
            kidsCard,
            kidsImg,
            kidsTxt,
            "kids",
                new PremiumRequestCallback(this, 3)
    );

        // Card: Novelas
        View novCard = cardNovelas;
        ImageView novImg = imgNovelas;
        TextView novTxt = txtNovelasTitle;
        // This card uses the TV search endpoint instead of a list; results that have name or
        // first_air_date get media type tv and section series.
        loadSection(
            CACHE_NOVELAS_IMG,
            (((Hosts.tmdb(this) + "/3/search/tv?api_key=" + TMDB_API_KEY) + "&language=pt-BR&query=novela")),
            novCard,
            novImg,
            novTxt,
            "series",
            new PremiumRequestCallback(this, 4)
    );
    }

    /** Configura um card do TMDB: usa o cache quente e dispara o carregamento assíncrono. */
    public final void loadSection(
            String cacheKey,
            String tmdbUrl,
            View card,
            ImageView imageView,
            TextView titleView,
            String fallback,
            Function1 onOpen
    ) {
        // Estado inicial
        titleView.setText("Carregando...");
        // Clearing the click listener stops the card from opening anything until bindFeaturedCard
        // attaches a new one; the focus listener is installed straight away.
        card.setOnClickListener(null);
        card.setOnFocusChangeListener(new FocusChangeListener(this, 3, card));
        // Tentar cache quente primeiro
        TmdbEntry cached = null;
        // The timestamp and the entry are read under the SplashCache.INSTANCE monitor, so they
        // match each other for any writer that holds the same lock.
        synchronized (SplashCache.INSTANCE) {
            long ts = SplashCache.timestamp;
            long age = System.currentTimeMillis() - ts;
            // A hit needs a set timestamp, a non-negative age and an age of at most 30 minutes.
            // Example: an entry saved 10 minutes ago has an age of 600,000 ms and passes; a
            // timestamp ahead of the clock gives a negative age and fails.
            boolean valid = ts > 0 && age >= 0 && age <= HOME_CACHE_TTL_MS;
            if (valid) cached = (TmdbEntry) SplashCache.entries.get(cacheKey);
        }
        // A fresh entry is bound at once, but the UiUpdateTask2 below is queued on the executor
        // either way, hit or miss.
        if (cached != null) {
            bindFeaturedCard(card, imageView, titleView, cached, onOpen);
        }
        // Carregamento assíncrono
        executor.execute(new UiUpdateTask2(this, tmdbUrl, fallback, titleView, card, cacheKey, imageView, onOpen));
    }

    /** Busca no TMDB e retorna o primeiro resultado válido normalizado. */
    public final TmdbEntry fetchFirstResult(String url, String fallbackSection) throws JSONException, java.io.IOException {
        // The OkHttp client is built on first use through clientLazy. The request below blocks, so
        // callers must stay off the main thread.
        OkHttpClient client = (OkHttpClient) clientLazy.getValue();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request okRequest = builder.build();
        String bodyText = "";
        Call httpCall = client.newCall(okRequest);
        // execute() throws IOException on a network failure, which reaches the caller; an HTTP
        // error status still returns a response whose body is read in the normal way.
        Response response = httpCall.execute();
        Throwable closeCause = null;
        // The body is read into bodyText, and the response is closed afterwards whether reading
        // succeeds or, through closeFinally, throws.
        try {
            ResponseBody body = response.body();
            String readText = body != null ? body.string() : null;
            if (readText == null) {
                readText = "";
            }
            bodyText = readText;
        } catch (Throwable readError) {
            try {
                throw readError;
            } finally {
                CloseableKt.closeFinally(response, readError);
            }
        }
        CloseableKt.closeFinally(response, closeCause);
        String jsonText = bodyText;
        // An empty or blank body yields null instead of a parse error; a non-blank body that is
        // not a JSON object throws JSONException.
        if (StringsKt.isBlank(jsonText)) {
            return null;
        }
        // A missing results array is treated as empty, which ends in null.
        JSONArray results = new JSONObject(jsonText).optJSONArray("results");
        if (results == null) {
            results = new JSONArray();
        }
        int len = results.length();
        // Returns the first result that has both a non-blank title and a poster path; later
        // results are not examined.
        for (int i = 0; i < len; i++) {
            JSONObject resultObject = results.optJSONObject(i);
            JSONObject item = resultObject;
            if (resultObject != null) {
                // A result that has first_air_date or name is treated as a show, and its name is
                // tried first; otherwise title is tried first. The other key is tried when the
                // first one is blank, and optString gives "" for an absent key.
                String rawTitle = item.optString((item.has("first_air_date") || item.has("name")) ? "name" : "title");
                if (StringsKt.isBlank(rawTitle)) {
                    rawTitle = item.optString("title");
                }
                if (StringsKt.isBlank(rawTitle)) {
                    rawTitle = item.optString("name");
                }
                String title = StringsKt.trim(rawTitle).toString();
                String posterPath = item.optString("poster_path");
                String backdropPath = item.optString("backdrop_path");
                if (!StringsKt.isBlank(title) && !StringsKt.isBlank(posterPath)) {
                    String mediaTypeNormalized = (item.has("first_air_date") || item.has("name")) ? "tv" : "movie";
                    // Example: poster_path "/abc.jpg" gives the tmdbImages host plus
                    // "/t/p/w500/abc.jpg"; when there is no backdrop, the banner image uses the
                    // same path at w780.
                    String posterUrl = Hosts.tmdbImages(this) + "/t/p/w500" + posterPath;
                    String backdropUrl = !StringsKt.isBlank(backdropPath)
                            ? Hosts.tmdbImages(this) + "/t/p/w1280" + backdropPath
                            : Hosts.tmdbImages(this) + "/t/p/w780" + posterPath;
                    String overview = item.optString("overview");
                    // kids stays kids; otherwise tv maps to series and movie maps to movies. The
                    // second constructor argument passes the caller's fallback through unchanged.
                    String section = fallbackSection.equals("kids") ? "kids" : (mediaTypeNormalized.equals("tv") ? "series" : "movies");
                    return new TmdbEntry(title, fallbackSection, posterUrl, backdropUrl, overview, mediaTypeNormalized, section);
                }
            }
        }
        return null;
    }

    public final void bindFeaturedCard(View card, ImageView image, TextView title, TmdbEntry entry, Function1 onOpen) {
        // onOpen runs first with the entry, before the three featured slots are read into the
        // banner.
        onOpen.invoke(entry);
        title.setText(entry.title);
        card.setAlpha(1.0f);
        Glide.with(this).load(entry.posterUrl).apply((RequestOptions) imageOptionsLazy.getValue()).into(image);
        // bind banner items
        List<TmdbEntry> banner = CollectionsKt.take(CollectionsKt.listOf(featuredFirst, featuredSecond, featuredThird), 3);
        if (!banner.isEmpty()) {
            bannerItems.clear();
            bannerItems.addAll(banner);
            // Keeps the index inside the new list; with three items, an index of 3 or more goes
            // back to 0.
            if (bannerIndex >= bannerItems.size()) bannerIndex = 0;
            showBanner(true);
        }
        // The click listener is attached last, once the card already shows the entry.
        card.setOnClickListener(new FeaturedClickListener(card, this, entry, 2));
    }

    /** Exibe o item atual do banner e agenda a rotação. */
    public final void showBanner(boolean animate) {
        // count is read before drawing and decides below whether rotation continues.
        int count = bannerItems.size();
        // getOrNull returns null both for an index past the end and for a null slot; either case
        // shows the loading text, clears the overview, dims every dot and returns without
        // rescheduling.
        TmdbEntry entry = (TmdbEntry) CollectionsKt.getOrNull(bannerItems, bannerIndex);
        if (entry == null) {
            TextView title = txtBannerTitle;
            title.setText("Carregando destaques...");
            TextView meta = txtBannerMeta;
            meta.setText("TMDB");
            TextView overview = txtBannerOverview;
            overview.setText("");
            List<View> dots = bannerDots;
            for (View dot : dots) dot.setBackgroundResource(R.drawable.banner_dot_inactive);
            return;
        }
        // The backdrop is preferred; a blank backdrop URL falls back to the poster.
        RequestBuilder request = Glide.with(this)
                .load((!StringsKt.isBlank(entry.backdropUrl) ? entry.backdropUrl : entry.posterUrl))
                .apply((RequestOptions) imageOptionsLazy.getValue());
        ImageView imageView = bannerImage;
        request.into(imageView);

        TextView title2 = txtBannerTitle;
        title2.setText(entry.title);
        TextView meta2 = txtBannerMeta;
        meta2.setText(entry.mediaType.equals("tv") ? "Série em destaque" : "Filme em destaque");
        TextView overview2 = txtBannerOverview;
        // The overview is cut to its first 180 characters.
        overview2.setText(StringsKt.take(entry.overview, 180));

        List<View> dots2 = bannerDots;
        int dotIndex = 0;
        // Lights the single dot at bannerIndex % 3 and dims the others; for example, bannerIndex 4
        // lights dot 1.
        for (Object element : dots2) {
            int nextIndex = dotIndex + 1;
            if (dotIndex < 0) { CollectionsKt.throwIndexOverflow(); }
            View dot = (View) element;
            dot.setBackgroundResource(dotIndex == bannerIndex % 3 ? R.drawable.banner_dot_active : R.drawable.banner_dot_inactive);
            dotIndex = nextIndex;
        }

        // The pending rotation is removed before posting, so calls here never stack rotations;
        // with one slide or none, nothing is posted and rotation stops.
        if (animate) {
            mainHandler.removeCallbacks(bannerRotator);
            if (count > 1) mainHandler.postDelayed(bannerRotator, BANNER_INTERVAL_MS);
        }
    }

    /**
     * Multiplies by display density and truncates: 58 dp at density 1.5 gives 87 px, and 10 dp at
     * 1.33 gives 13 px.
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Replaces the text with a single space that carries the icon as a 58 × 22 dp ImageSpan, so
     * the icon is drawn as text and is centred by the gravity; with no drawable the button shows a
     * plain space.
     */
    public final void setIconButton(Button button, int drawableId, String desc) {
        button.setContentDescription(desc);
        Drawable icon = getDrawable(drawableId);
        // mutate() gives this drawable its own state, so setting its bounds does not affect other
        // users of the same resource.
        if (icon != null) icon = icon.mutate();

        int iconWidth = dpToPx(58);
        int iconHeight = dpToPx(22);
        if (icon != null) icon.setBounds(0, 0, iconWidth, iconHeight);

        SpannableString iconText = new SpannableString(" ");
        if (icon != null) iconText.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        button.setText(iconText);
        button.setCompoundDrawablePadding(0);
        button.setCompoundDrawablesRelative(null, null, null, null);
        button.setGravity(Gravity.CENTER);
        button.setIncludeFontPadding(false);

        // Remove a largura mínima
        button.setMinWidth(0);
        // TextView's minWidth and View's minimumWidth are separate limits; both are zeroed so
        // neither one widens the button.
        button.setMinimumWidth(0);

        // Altura mínima de 40dp
        int min40 = dpToPx(40);
        // Both height minimums are set to the same 40 dp so that neither overrides the other.
        button.setMinHeight(min40);
        button.setMinimumHeight(min40);

        int padding = dpToPx(10);
        // Horizontal padding only; the vertical size comes from the 40 dp minimum height.
        button.setPadding(padding, 0, padding, 0);
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        // Keeps the display on while this window is showing.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be inflated before any of the findViewById calls below.
        setContentView(R.layout.activity_premium4_unified);

        prefsHelper = new ContentRepository(this);
        // repo and prefsHelper refer to the same repository object.
        repo = prefsHelper;

        bgRoot = (ImageView) findViewById(R.id.bgRoot);

        // Header text + logo
        txtExpiry = (TextView) findViewById(R.id.txtExpiry);
        imgLogoTop = (ImageView) findViewById(R.id.imgLogoTop);

        // Tabs
        tabExplore = (Button) findViewById(R.id.tabExplore);
        tabTv = (Button) findViewById(R.id.tabTv);
        tabMovies = (Button) findViewById(R.id.tabMovies);
        tabSeries = (Button) findViewById(R.id.tabSeries);
        tabKids = (Button) findViewById(R.id.tabKids);

        btnSports = (Button) findViewById(R.id.btnSports);
        btnRenew = (Button) findViewById(R.id.btnRenew);

        // Sections
        contentHome = findViewById(R.id.contentHome);
        contentChannels = findViewById(R.id.contentChannels);
        contentCatalog = findViewById(R.id.contentCatalog);

        cardTrendingMovie = findViewById(R.id.cardTrendingMovie);
        cardTrendingSeries = findViewById(R.id.cardTrendingSeries);
        cardReleases = findViewById(R.id.cardReleases);
        cardKids = findViewById(R.id.cardKids);
        cardNovelas = findViewById(R.id.cardNovelas);

        imgTrendingMovie = (ImageView) findViewById(R.id.imgTrendingMovie);
        imgTrendingSeries = (ImageView) findViewById(R.id.imgTrendingSeries);
        imgReleases = (ImageView) findViewById(R.id.imgReleases);
        imgKids = (ImageView) findViewById(R.id.imgKids);
        imgNovelas = (ImageView) findViewById(R.id.imgNovelas);

        txtTrendingMovieTitle = (TextView) findViewById(R.id.txtTrendingMovieTitle);
        txtTrendingSeriesTitle = (TextView) findViewById(R.id.txtTrendingSeriesTitle);
        txtReleasesTitle = (TextView) findViewById(R.id.txtReleasesTitle);
        txtKidsTitle = (TextView) findViewById(R.id.txtKidsTitle);
        txtNovelasTitle = (TextView) findViewById(R.id.txtNovelasTitle);

        bannerContainer = findViewById(R.id.bannerContainer);
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
        txtBannerTitle = (TextView) findViewById(R.id.txtBannerTitle);
        txtBannerMeta = (TextView) findViewById(R.id.txtBannerMeta);
        txtBannerOverview = (TextView) findViewById(R.id.txtBannerOverview);
        // Three dots, matching the % 3 in showBanner.
        bannerDots = Arrays.asList(findViewById(R.id.bannerDot0), findViewById(R.id.bannerDot1), findViewById(R.id.bannerDot2));

        // Painel de canais
        txtChannelPaneTitle = (TextView) findViewById(R.id.txtChannelPaneTitle);
        btnChannelBack = (ImageButton) findViewById(R.id.btnChannelBack);
        listChannelCategories = (ListView) findViewById(R.id.listChannelCategories);
        listChannels = (ListView) findViewById(R.id.listChannels);
        playerView = (PlayerView) findViewById(R.id.playerView);
        TextView txtNow1 = (TextView) findViewById(R.id.txtNow1);
        TextView txtNow2 = (TextView) findViewById(R.id.txtNow2);
        ImageView imgBanner = (ImageView) findViewById(R.id.imgBanner);
        txtEmptyChannels = (TextView) findViewById(R.id.txtEmptyChannels);
        ListView listPlaylistGroups = (ListView) findViewById(R.id.listPlaylistGroups);

        // Catálogo
        gridItems = (GridView) findViewById(R.id.gridItems);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        searchInput = (EditText) findViewById(R.id.searchInput);

        txtSubtitle = (TextView) findViewById(R.id.txtSubtitle);

        DrawableUtils.INSTANCE.applyFullscreen(this, true);

        // Styling reads the fields assigned above, so it must come after the lookups.
        applyViewStyles();

        // StatsUploadTask runs on the main thread 1.2 seconds later.
        mainHandler.postDelayed(new StatsUploadTask(5, this), 1200L);

        loadBackground();
        // Animação do logo
        try {
            ImageView imgLogoTop = this.imgLogoTop;
            LogoHelper.startLogoAnimation(imgLogoTop);
        } catch (Exception ignored) {
        }

        // Inicializa o player
        playerView.setUseController(true);
        // 1 is PlayerView's SHOW_BUFFERING_WHEN_PLAYING, so the buffering spinner appears only
        // while playback is requested.
        playerView.setShowBuffering(1);

        // Header static data
        SharedPreferences prefs = getSharedPreferences("home_cache", Context.MODE_PRIVATE);
        // Read from the home_cache preferences; a missing value shows the default text.
        String expiryTextVal = prefs.getString("user_vencimento_text", "Vence em --");
        txtExpiry.setText(expiryTextVal != null ? expiryTextVal : "Vence em --");

        List<Button> tabs = Arrays.asList(tabExplore, tabTv, tabMovies, tabSeries, tabKids, btnSports, btnRenew);
        // Clears tint, state-list animation and all-caps on every header button so the backgrounds
        // from styleTab and the icon spans show as set; a failure in setBackgroundTintList is
        // ignored.
        for (Iterator<Button> it = tabs.iterator(); it.hasNext(); ) {
            Button btn = it.next();
            btn.setTag(null);
            try { btn.setBackgroundTintList(null); } catch (Exception ignored) {}
            btn.setStateListAnimator(null);
            btn.setAllCaps(false);
        }

        setIconButton(tabKids, R.drawable.ic_kids, "Kids");

        // Botão Esportes com ícone "futbol" (ou "esportes") quando disponível.
        int iconId = getResources().getIdentifier("futbol", "drawable", getPackageName());
        if (iconId == 0) iconId = getResources().getIdentifier("esportes", "drawable", getPackageName());
        if (iconId != 0) setIconButton(btnSports, iconId, "Esportes");

        app.tasks.SportCategory.enter(this, HomeTab.EXPLORE);

        tabExplore.setOnClickListener(new NavClickListener(this, 0));
        // The listener goes on the view found by id, which is the same view as the btnRenew field.
        findViewById(R.id.btnRenew).setOnClickListener(new NavClickListener(this, 1));
        tabTv.setOnClickListener(new NavClickListener(this, 2));
        tabMovies.setOnClickListener(new NavClickListener(this, 3));
        tabSeries.setOnClickListener(new NavClickListener(this, 4));
        tabKids.setOnClickListener(new NavClickListener(this, 5));
        btnSports.setOnClickListener(new NavClickListener(this, 6));
        // The back arrow always returns the pane to the category list.
        btnChannelBack.setOnClickListener(v -> showChannelCategories());

        // The card fetches are queued before the start_section check, so they are already on the
        // executor even when the activity redirects below.
        loadHomeSections();

        // Abrir seção específica se solicitado pelo intent
        String startSectionExtra = getIntent().getStringExtra("start_section");
        // The extra is lowercased with the default locale, so "Movies" also matches; an unknown
        // value falls through to Home.
        final String startSection = startSectionExtra != null
            ? startSectionExtra.toLowerCase(Locale.getDefault())
            : null;
        if (startSection != null) {
            switch (startSection) {
                case "movies":
                    // Each match opens its activity, finishes this one and returns before
                    // showHomeTab runs.
                    startActivity(new Intent(this, MoviesActivity.class));
                    finish();
                    return;
                case "kids":
                    startActivity(new Intent(this, KidsContentActivity.class));
                    finish();
                    return;
                case "series":
                    startActivity(new Intent(this, SeriesActivity.class));
                    finish();
                    return;
                case "channels":
                    startActivity(new Intent(this, LiveActivity.class));
                    finish();
                    return;
            }
        }

        // Inicia por padrão em Home
        showHomeTab();
    }

    @Override
    public final void onStop() { super.onStop(); }

    @Override
    public final void onDestroy() {
        // Stops banner rotation and interrupts executor work; shutdownNow also drops any tasks
        // still queued.
        mainHandler.removeCallbacks(bannerRotator);
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // From Home, back uses the default behaviour; from Channels with a category open, it
        // returns to the categories; in any other case, including the category list, it returns to
        // Home.
        if (currentSection == Section.HOME) {
            super.onBackPressed();
        } else if (currentSection == Section.CHANNELS && channelPane == ChannelPaneState.CHANNELS) {
            showChannelCategories();
        } else {
            showHomeTab();
        }
    }

    /** Opens the channel pane: the live categories load off the main thread; a category's items load through UiTask 23. */
    public final void showChannelsTab() {
        // Only tabExplore and tabTv are restyled here, and the pane switches to the category list
        // before the categories arrive.
        currentSection = Section.CHANNELS;
        styleTab(tabExplore, false);
        styleTab(tabTv, true);
        contentHome.setVisibility(View.GONE);
        contentCatalog.setVisibility(View.GONE);
        contentChannels.setVisibility(View.VISIBLE);
        showChannelCategories();
        // The load runs on the single executor thread, so it waits behind any queued card fetches;
        // a repository failure yields an empty list, which shows the empty-state text.
        executor.execute(() -> {
            List<String> categories;
            try {
                categories = repo.getLiveCategories();
            } catch (Exception e) {
                categories = new ArrayList<String>();
            }
            final List<String> shown = categories;
            // The adapter and listener are set on the main thread through mainHandler, since views
            // must only be changed there.
            mainHandler.post(() -> {
                listChannelCategories.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown));
                // The tap handler captures this loaded list, so each position maps to the category
                // name shown on that row.
                listChannelCategories.setOnItemClickListener((parent, view, position, id) -> executor.execute(new UiTask(this, 23, shown.get(position))));
                txtEmptyChannels.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    /** Shows one category's items (TaskRunnable 7); picking a channel plays it, picking a movie opens its details. */
    public final void showChannels(String category, List items) {
        // Touches views, so it must run on the main thread. The items are copied into
        // channelItems, so later changes to the caller's list cannot shift click positions.
        channelPane = ChannelPaneState.CHANNELS;
        channelItems = new ArrayList<Object>(items);
        List<String> names = new ArrayList<String>();
        for (Object item : channelItems) {
            // Row text is a LiveItem's name, a MovieItem2's title, or otherwise String.valueOf,
            // which gives "null" for a null item.
            names.add(item instanceof LiveItem ? ((LiveItem) item).name : item instanceof MovieItem2 ? ((MovieItem2) item).title : String.valueOf(item));
        }
        channelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        txtChannelPaneTitle.setText(category);
        btnChannelBack.setVisibility(View.VISIBLE);
        listChannelCategories.setVisibility(View.GONE);
        listChannels.setAdapter(channelAdapter);
        listChannels.setVisibility(View.VISIBLE);
        listChannels.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes channelItems, which has the same order as names.
            Object item = channelItems.get(position);
            if (item instanceof LiveItem) {
                LiveItem channel = (LiveItem) item;
                // A live channel opens PlayerActivityTv with its url, name and logo as extras;
                // items of any other type do nothing on tap.
                startActivity(new Intent(this, PlayerActivityTv.class).putExtra("url", channel.url).putExtra("canal_nome", channel.name).putExtra("canal_logo", channel.logo));
            } else if (item instanceof MovieItem2) {
                new UiTask(item, 22, this).run();
            }
        });
        txtEmptyChannels.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        // Focus moves to the list so a remote can pick a row at once.
        listChannels.requestFocus();
    }

    /** Exibe a lista de categorias e esconde a lista de canais. */
    public final void showChannelCategories() {
        // channelPane is set first so onBackPressed sees the category state; categories are not
        // reloaded, and the adapter from showChannelsTab stays in place.
        channelPane = ChannelPaneState.CATEGORIES;
        TextView title = txtChannelPaneTitle;
        title.setText("Categorias");
        ImageButton back = btnChannelBack;
        back.setVisibility(View.GONE);
        ListView catView = listChannelCategories;
        catView.setVisibility(View.VISIBLE);
        ListView chanView = listChannels;
        chanView.setVisibility(View.GONE);
        TextView empty = txtEmptyChannels;
        empty.setVisibility(View.GONE);
        catView.requestFocus();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens ConfigActivity and consumes the event; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            startActivity(new Intent(this, ConfigActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
