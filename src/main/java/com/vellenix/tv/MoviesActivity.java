/*
 * Runs the movie browsing screen: a category list feeds a poster grid, and choosing a category,
 * opening a poster or scrolling near the end all work through shared paging state (pageIndex,
 * totalItems, isLoading, isPaging, allLoaded) and the filmes list. Category loads and page loads
 * run on a lazily created executor, and each carries an id read from requestId, which onCreate and
 * search increment before starting their work. Before content is shown or opened,
 * isCategoryBlocked is checked. A blocked category gets an empty grid and a lock hint, and
 * requestPin opens a dialog whose button listener receives the success callback. Unlocks granted
 * that way are cleared in onCreate, onResume, onPause and onDestroy, and onDestroy also stops
 * every handler, executor and cache.
 */
package com.vellenix.tv;

import android.content.Context;
import android.view.WindowManager;
import app.tasks.ActivityListAdapter;
import app.tasks.ActivityTracker;
import app.tasks.AssetPathHelper;
import app.tasks.BrowseAction;
import app.tasks.CategoryPayload;
import app.tasks.CategoryRefreshTask;
import app.tasks.ContentAccessFilter;
import app.tasks.DelayedRunnable;
import app.tasks.DrawableUtils;
import app.tasks.ExecutorProvider;
import app.tasks.FocusRunnable;
import app.tasks.GridScrollListener;
import app.tasks.IptvRepository;
import app.tasks.ItemClickListener;
import app.tasks.ItemSelectedListener;
import app.tasks.KeyListener;
import app.tasks.LoadRunnable;
import app.tasks.LogoHelper;
import app.tasks.MenuClickListener;
import app.tasks.MovieItem2;
import app.tasks.MovieItemTask;
import app.tasks.MoviesAdapter;
import app.tasks.PinCheckListener;
import app.tasks.SearchTextWatcher;

import java.util.Arrays;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.EmptyList;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

/**
 * Many fields come in pairs where the second is assigned from the first, so both names point to
 * the same object. For the non-final pairs the copy is taken once in onCreate, so reassigning one
 * name later does not update the other.
 */
public final class MoviesActivity extends Activity {
    /**
     * resetPaging uses this as the starting value for both pageIndex and totalItems.
     */
    public static final int INITIAL_INDEX = 0;

    public SharedPreferences prefs;
    public EditText inputBuscar;

    public ListView listCategorias;
    public ListView categoriesList;
    public final ArrayList<String> categorias = new ArrayList<>();
    /**
     * This is the same list object as categorias, so a change made through either name shows in
     * both.
     */
    public final ArrayList<String> categories = categorias;
    public ActivityListAdapter categoriasAdapter;
    public ActivityListAdapter categoriesAdapter;
    /**
     * A value of -1 means no category is stored. CollectionsKt.getOrNull then returns null, and
     * decorateHint, selectMovie and onResume treat that as the empty category name.
     */
    public int selectedCategory = -1;

    public GridView gridFilmes;
    public GridView moviesGrid;
    public MoviesAdapter filmesAdapter;
    public MoviesAdapter moviesAdapter;
    public final ArrayList<MovieItem2> filmes = new ArrayList<>();
    /**
     * This is the same list as filmes. resetPaging empties it and maybeLoadMore measures it, so it
     * holds only the posters loaded so far for the current category.
     */
    public final ArrayList<MovieItem2> movies = filmes;

    public ImageButton btnTV, btnUpdate, btnSerie, btnFilme, btnConfig, btnAgendarDescanso;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler handler = mainHandler;

    /**
     * clearSearch drops any callbacks still pending here, and onDestroy does the same.
     */
    public final Handler handlerBusca = new Handler(Looper.getMainLooper());
    public final Handler searchHandler = handlerBusca;
    // Access-ordered map used as a small LRU cache
    public final LinkedHashMap<String, CategoryPayload> imageCache = new LinkedHashMap<>(20, 0.75f, true);
    /**
     * Both names point to the single access-ordered map. cachePut and updateCategoryCount write to
     * it and trim it to MAX_CACHE_SIZE. onDestroy clears it while holding the map's own lock.
     */
    public final LinkedHashMap<String, CategoryPayload> countCache = imageCache;
    public final int MAX_CACHE_SIZE = 20;
    public String currentQuery = "";
    public String lastSearch = "";
    /**
     * onCreate overwrites this with 5 before applying it to the grid.
     */
    public int columns = 4;
    public boolean searchActive = false;
    public boolean isLoading = false;
    public final int pageSize = 10;
    public int pageIndex = INITIAL_INDEX;
    public boolean isPaging = false;
    /**
     * Once set, maybeLoadMore stops requesting pages and updateCountText shows an empty count
     * instead of the "Mostrando" text.
     */
    public boolean allLoaded = false;
    public int totalItems = 0;
    public TextView footerText;
    public String selectedGroup = "";
    public int selectedMovie = -1;
    public long lastTimestamp = 0;
    public int currentRequestId = -1;
    /**
     * The executor is not built until getExecutor first reads it.
     */
    public final Lazy executor = LazyKt.lazy(ExecutorProvider.DEFAULT_EXECUTOR);

    public TextView txtBuscarHint;
    public TextView searchHintText;
    /**
     * onCreate and search increment this. maybeLoadMore only reads it, so a page load carries the
     * id of the most recent search.
     */
    public final AtomicInteger requestId = new AtomicInteger(0);
    public final AtomicInteger requestCounter = requestId;
    public String pendingSearch = "";
    public String searchQuery = "";
    public boolean searchPending = false;
    public String currentCategory = "";

    public final Handler handlerLongPress = new Handler(Looper.getMainLooper());
    public final Handler handlerTimer = new Handler(Looper.getMainLooper());
    public int pendingPosition = -1;
    public long pressStartTime = 0;
    /**
     * These long-press fields are cleared together by resetLongPress.
     */
    public boolean longPressFired = false;

    public IptvRepository helper;
    public IptvRepository repo;
    public final Handler handlerUpdate = new Handler(Looper.getMainLooper());
    public final int ITEM_SPACING = 36;
    public final int itemSpacing = ITEM_SPACING;
    public final HashSet<String> seenIds = new HashSet<>();
    public final ConcurrentHashMap<String, Boolean> requestMap = new ConcurrentHashMap<>();
    /**
     * This is the same concurrent map as requestMap. onDestroy clears it along with seenIds.
     */
    public final ConcurrentHashMap<String, Boolean> countLoaded = requestMap;
    public final LinkedHashMap categoryCache = new LinkedHashMap<>();
    public final LinkedHashMap categoryCounts = categoryCache;
    /**
     * Categories unlocked with the PIN are exempt from isCategoryBlocked. The set is emptied in
     * onCreate, onResume, onPause and onDestroy, so an unlock lasts only while the screen stays in
     * the foreground.
     */
    public final HashSet<String> unlockedCategories = new HashSet<>();
    public final Lazy backgroundOptions = LazyKt.lazy(ExecutorProvider.BACKGROUND_OPTIONS);

    public MoviesActivity() {
        LazyKt.lazy(ExecutorProvider.PLACEHOLDER);
    }

    /**
     * The name is normalized first, then checked against each keyword as a substring, not as a
     * whole word. Example: "Filmes Eróticos" becomes "filmes eroticos", which contains "erotico",
     * so the result is true.
     */
    public static boolean containsAdultKeyword(String value) {
        String normalized = normalizeText(value);
        List<String> keywords = Arrays.asList(new String[]{"adulto", "adultos", "18", "18+", "+18", "porno", "porn", "pornografia", "sex", "sexy", "xxx", "hentai", "erotico", "erotica", "hot"});
        if (!keywords.isEmpty()) {
            Iterator<String> iterator = keywords.iterator();
            while (iterator.hasNext()) {
                if (StringsKt.contains(normalized, (CharSequence) iterator.next(), false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false only for the two built-in lists, favourites and "Continuar assistindo". Every
     * other name counts as a regular category.
     */
    public static boolean isBrowsable(String category) {
        return (Intrinsics.areEqual(category, "⭐ Favoritos") || Intrinsics.areEqual(category, "Continuar assistindo")) ? false : true;
    }

    /**
     * The method is static and takes the activity as a parameter, so code that only holds the
     * activity reference can call it. It builds the count line and then passes it through
     * decorateHint before showing it.
     */
    public static void updateCountText(MoviesActivity activity) {
        int n = activity.filmes.size();
        int total = activity.totalItems;
        String countText;
        if (activity.isLoading) {
            countText = "Carregando...";
        } else {
            String emptyText = "";
            // Results while not loading: if totalItems is 0 or less, the text is "Sem itens". If
            // allLoaded is set, the text is empty. Otherwise it reads "Mostrando n de total", for
            // example 30 posters loaded of 120 gives "Mostrando 30 de 120".
            if (total > 0 || ("".length() == 0)) {
                countText = total <= 0 ? "Sem itens" : (activity.allLoaded ? "" : ("".length() == 0 ? "Mostrando " + n + " de " + total : " • " + n + "/" + total));
            } else {
                countText = emptyText;
            }
        }
        TextView txtBuscarHint = activity.txtBuscarHint;
        if (txtBuscarHint == null) {
            // The Kotlin intrinsic throws here, so the null assignment after it is never reached.
            // The same guard appears before each use of a late-set field in this class.
            Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
            txtBuscarHint = null;
        }
        // If the selected category is blocked, decorateHint replaces the count with the lock
        // message.
        txtBuscarHint.setText(activity.decorateHint(countText));
    }

    /**
     * Out-of-range positions are ignored. selectedCategory is not written here, so hint decoration
     * still reads whichever index was last stored in that field.
     */
    public final void selectCategory(int position, boolean forceReload) {
        if (position < 0 || position >= this.categorias.size()) {
            return;
        }
        String category = this.categorias.get(position);
        Intrinsics.checkNotNullExpressionValue(category, "get(...)");
        String category2 = category;
        this.currentCategory = category2;
        // For a blocked category, the grid is emptied and the lock hint shown without starting a
        // load. Otherwise search takes over and repeats the same check.
        if (isCategoryBlocked(category2)) {
            resetPaging();
            MoviesAdapter moviesAdapter = this.filmesAdapter;
            if (moviesAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                moviesAdapter = null;
            }
            moviesAdapter.setItems(EmptyList.INSTANCE);
            TextView textView = this.txtBuscarHint;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                textView = null;
            }
            textView.setText(decorateHint(""));
            return;
        }
        search(category2);
    }

    /**
     * The category comes from selectedCategory, not from the poster. The block check runs before
     * the bounds check, so the PIN dialog appears even when the position is out of range.
     */
    public final void selectMovie(int position) {
        String strCategory = (String) CollectionsKt.getOrNull(this.categorias, this.selectedCategory);
        if (strCategory == null) {
            strCategory = "";
        }
        if (isCategoryBlocked(strCategory)) {
            // BrowseAction holds the position, this activity and the category. requestPin hands it
            // on to PinCheckListener as the action to run after a correct PIN.
            requestPin(strCategory, new BrowseAction(position, this, strCategory));
            return;
        }
        if (position < 0 || position >= this.filmes.size()) {
            return;
        }
        launchMovie(position, strCategory);
    }

    /**
     * Example: "  Ação & Aventura " is trimmed and lower-cased, and NFD splits ç and ã into a base
     * letter plus a combining mark. Removing the marks gives "acao & aventura", the ampersand
     * becomes a space, and collapsing the spaces gives "acao aventura".
     */
    public static String normalizeText(String input) {
        try {
            String trimmed = StringsKt.trim(input).toString();
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lowerCase = trimmed.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            String normalized = Normalizer.normalize(lowerCase, Normalizer.Form.NFD);
            Intrinsics.checkNotNullExpressionValue(normalized, "normalize(...)");
            String noAccents = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]").matcher(normalized).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(noAccents, "replaceAll(...)");
            // Any character that is not an ASCII lower-case letter, digit or space becomes a space
            // rather than being dropped, so words on either side stay separate.
            String cleanedChars = Pattern.compile("[^a-z0-9 ]").matcher(noAccents).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(cleanedChars, "replaceAll(...)");
            String spaced = Pattern.compile("\\s+").matcher(cleanedChars).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(spaced, "replaceAll(...)");
            return StringsKt.trim(spaced).toString();
        } catch (Exception ex) {
            // If any step throws, the fallback is just the trimmed input lower-cased with the
            // default locale, with accents left in.
            return StringsKt.trim(input).toString().toLowerCase(Locale.getDefault());
        }
    }

    /**
     * selectedMovie is recorded so onResume can act on it. MovieItemTask is submitted to the
     * executor before the next screen starts. A null title, url, logo, id or category is sent as
     * "" so the receiving screen always finds the extra.
     */
    public final void launchMovie(int position, String category) {
        int moviePos = position;
        String categoryName = category;
        if (moviePos < 0 || moviePos >= this.filmes.size()) {
            return;
        }
        this.selectedMovie = moviePos;
        MovieItem2 movieItem = this.filmes.get(moviePos);
        getExecutor().execute(new MovieItemTask(this, movieItem, 0));
        boolean continuar = categoryName.equals("Continuar assistindo");
        // Items in "Continuar assistindo" go straight to PlayerActivity in full screen. All other
        // items open MovieDetailsActivity, which also gets the id, the grid position and the
        // item's own category.
        if (continuar) {
            Intent playerIntent = new Intent(this, PlayerActivity.class);
            String title = movieItem.title;
            playerIntent.putExtra("title", title != null ? title : "");
            String url = movieItem.url;
            playerIntent.putExtra("url", url != null ? url : "");
            String logo = movieItem.logo;
            playerIntent.putExtra("logo", logo != null ? logo : "");
            playerIntent.putExtra("isFullScreen", true);
            startActivity(playerIntent);
            return;
        }
        Intent detailsIntent = new Intent(this, MovieDetailsActivity.class);
        String title = movieItem.title;
        detailsIntent.putExtra("title", title != null ? title : "");
        String url = movieItem.url;
        detailsIntent.putExtra("url", url != null ? url : "");
        String logo = movieItem.logo;
        detailsIntent.putExtra("logo", logo != null ? logo : "");
        String movieId = movieItem.movieId;
        detailsIntent.putExtra("movie_id", movieId != null ? movieId : "");
        detailsIntent.putExtra("movie_pos", moviePos);
        String itemCategory = movieItem.category;
        detailsIntent.putExtra("category", itemCategory != null ? itemCategory : "");
        startActivity(detailsIntent);
    }

    /**
     * This cancels every pending long-press callback and returns the press state to "no press".
     * The count line is refreshed only when no search is active, so search text in the hint is not
     * overwritten.
     */
    public final void resetLongPress() {
        this.handlerLongPress.removeCallbacksAndMessages(null);
        this.pendingPosition = -1;
        this.pressStartTime = 0L;
        this.longPressFired = false;
        if (!this.searchActive) {
            updateCountText(this);
        }
    }

    /**
     * When the grid has focus, Back moves focus to the category list. Only a Back press outside
     * the grid closes the screen.
     */
    @Override
    public final void onBackPressed() {
        resetLongPress();
        GridView gridView = this.gridFilmes;
        if (gridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            gridView = null;
        }
        if (gridView.hasFocus()) {
            ListView listView = this.listCategorias;
            if (listView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                listView = null;
            }
            listView.requestFocus();
            return;
        }
        finish();
    }

    /**
     * Order matters here: prefs must be set before anything calls isCategoryBlocked, views must be
     * found before listeners are attached, and both adapters must exist before the first load is
     * queued.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_part3);
        SharedPreferences sharedPreferences = getSharedPreferences("player", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
        // repo and helper refer to the same repository instance.
        this.helper = new IptvRepository(this);
        this.repo = this.helper;
        ContentAccessFilter.refreshRules(this);
        try {
            ImageView bg = (ImageView) findViewById(R.id.bgRoot);
            // The background is requested again later in this method with different options. Glide
            // replaces an earlier request when the same ImageView is loaded again.
            Glide.with(this).load(AssetPathHelper.path("fundo.png")).apply((RequestOptions) this.backgroundOptions.getValue()).into(bg);
        } catch (Exception ignored) {
        }
        try {
            LogoHelper.applyLogo((ImageView) findViewById(R.id.topImage));
        } catch (Exception ignored) {
        }
        ((ImageView) findViewById(R.id.btnMenu)).setOnClickListener(new MenuClickListener(this, 0));
        View inputBuscarView = findViewById(R.id.inputBuscar);
        Intrinsics.checkNotNullExpressionValue(inputBuscarView, "findViewById(...)");
        // If a view id is missing from the layout, checkNotNullExpressionValue throws right away
        // rather than leaving a null field.
        this.inputBuscar = (EditText) inputBuscarView;
        View txtBuscarHintView = findViewById(R.id.txtBuscarHint);
        Intrinsics.checkNotNullExpressionValue(txtBuscarHintView, "findViewById(...)");
        this.txtBuscarHint = (TextView) txtBuscarHintView;
        this.searchHintText = this.txtBuscarHint;
        View listCategoriasView = findViewById(R.id.listCategorias);
        Intrinsics.checkNotNullExpressionValue(listCategoriasView, "findViewById(...)");
        this.listCategorias = (ListView) listCategoriasView;
        this.categoriesList = this.listCategorias;
        View gridFilmesView = findViewById(R.id.gridFilmes);
        Intrinsics.checkNotNullExpressionValue(gridFilmesView, "findViewById(...)");
        this.gridFilmes = (GridView) gridFilmesView;
        this.moviesGrid = this.gridFilmes;
        View footerTextView = findViewById(R.id.footerText);
        Intrinsics.checkNotNullExpressionValue(footerTextView, "findViewById(...)");
        this.footerText = (TextView) footerTextView;
        View btnUpdateView = findViewById(R.id.btnUpdateHome);
        Intrinsics.checkNotNullExpressionValue(btnUpdateView, "findViewById(...)");
        this.btnUpdate = (ImageButton) btnUpdateView;
        View btnConfigView = findViewById(R.id.btnConfigHome);
        Intrinsics.checkNotNullExpressionValue(btnConfigView, "findViewById(...)");
        this.btnConfig = (ImageButton) btnConfigView;
        View btnAgendarDescansoView = findViewById(R.id.btnAgendarDescanso);
        Intrinsics.checkNotNullExpressionValue(btnAgendarDescansoView, "findViewById(...)");
        this.btnAgendarDescanso = (ImageButton) btnAgendarDescansoView;
        View btnSerieView = findViewById(R.id.btnSerie);
        Intrinsics.checkNotNullExpressionValue(btnSerieView, "findViewById(...)");
        this.btnSerie = (ImageButton) btnSerieView;
        View btnFilmeView = findViewById(R.id.btnFilme);
        Intrinsics.checkNotNullExpressionValue(btnFilmeView, "findViewById(...)");
        this.btnFilme = (ImageButton) btnFilmeView;
        View btnTVView = findViewById(R.id.btnTV);
        Intrinsics.checkNotNullExpressionValue(btnTVView, "findViewById(...)");
        this.btnTV = (ImageButton) btnTVView;
        ImageButton updateButton = this.btnUpdate;
        if (updateButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnUpdateHome");
            updateButton = null;
        }
        // Each MenuClickListener gets a different integer, 0 to 6 across this method, which it
        // uses to tell the buttons apart.
        updateButton.setOnClickListener(new MenuClickListener(this, 1));
        ImageButton configButton = this.btnConfig;
        if (configButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnConfigHome");
            configButton = null;
        }
        configButton.setOnClickListener(new MenuClickListener(this, 2));
        ImageButton restButton = this.btnAgendarDescanso;
        if (restButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnAgendarDescanso");
            restButton = null;
        }
        restButton.setOnClickListener(new MenuClickListener(this, 3));
        ImageButton seriesButton = this.btnSerie;
        if (seriesButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSerie");
            seriesButton = null;
        }
        seriesButton.setOnClickListener(new MenuClickListener(this, 4));
        ImageButton moviesButton = this.btnFilme;
        if (moviesButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFilme");
            moviesButton = null;
        }
        moviesButton.setOnClickListener(new MenuClickListener(this, 5));
        ImageButton tvButton = this.btnTV;
        if (tvButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnTV");
            tvButton = null;
        }
        tvButton.setOnClickListener(new MenuClickListener(this, 6));
        this.categoriasAdapter = new ActivityListAdapter(this, 1);
        this.categoriesAdapter = this.categoriasAdapter;
        ListView listView = this.listCategorias;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
            listView = null;
        }
        listView.setAdapter(this.categoriasAdapter);
        MoviesAdapter moviesAdapter = new MoviesAdapter(this, new ArrayList());
        this.filmesAdapter = moviesAdapter;
        this.moviesAdapter = this.filmesAdapter;
        GridView gridView = this.gridFilmes;
        if (gridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            gridView = null;
        }
        gridView.setAdapter(moviesAdapter);
        // The grid uses 5 columns, not the field's initial 4.
        this.columns = 5;
        GridView gridView2 = this.gridFilmes;
        if (gridView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            gridView2 = null;
        }
        gridView2.setNumColumns(this.columns);
        DrawableUtils.INSTANCE.setFlags(this, true);
        LogoHelper.applyLogo((ImageView) findViewById(R.id.loaderIndicator));
        // DelayedRunnable is posted with mode 10 after half a second.
        this.mainHandler.postDelayed(new DelayedRunnable(this, 10), 500L);
        AbsListView absListView = this.gridFilmes;
        if (absListView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            absListView = null;
        }
        absListView.setOnScrollListener(new GridScrollListener(2, this));
        try {
            EditText editText = this.inputBuscar;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                editText = null;
            }
            // Starting with an empty field and hint. A failure here is ignored so the rest of the
            // setup still runs.
            editText.setText("");
            TextView textView = this.txtBuscarHint;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                textView = null;
            }
            textView.setText("");
        } catch (Exception ignored) {
        }
        try {
            ImageView bg = (ImageView) findViewById(R.id.bgRoot);
            bg.setVisibility(View.VISIBLE);
            bg.setAlpha(1.0f);
            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(AssetPathHelper.path("fundo.png")).dontAnimate()).thumbnail(0.03f).centerCrop()).into(bg);
        } catch (Exception ignored) {
            // If the second background load throws, the image is cleared instead. A failure there
            // is also ignored.
            try {
                ((ImageView) findViewById(R.id.bgRoot)).setImageDrawable(null);
            } catch (Exception ignored2) {
            }
        }
        // This clears unlocks left from any earlier session before the first block checks run.
        this.unlockedCategories.clear();
        EditText editText2 = this.inputBuscar;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
            editText2 = null;
        }
        editText2.setOnKeyListener(new KeyListener(this, 0));
        EditText editText3 = this.inputBuscar;
        if (editText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
            editText3 = null;
        }
        editText3.addTextChangedListener(new SearchTextWatcher(this, 3));
        ListView listView2 = this.listCategorias;
        if (listView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
            listView2 = null;
        }
        listView2.setOnItemClickListener(new ItemClickListener(this, 0));
        ListView listView3 = this.listCategorias;
        if (listView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
            listView3 = null;
        }
        listView3.setOnItemSelectedListener(new ItemSelectedListener(1, this));
        ListView listView4 = this.listCategorias;
        if (listView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
            listView4 = null;
        }
        listView4.setOnKeyListener(new KeyListener(this, 1));
        GridView gridView3 = this.gridFilmes;
        if (gridView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            gridView3 = null;
        }
        gridView3.setOnItemClickListener(new ItemClickListener(this, 1));
        GridView gridView4 = this.gridFilmes;
        if (gridView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            gridView4 = null;
        }
        gridView4.setOnKeyListener(new KeyListener(this, 2));
        // A fresh id is taken before the first load so that LoadRunnable mode 0 carries it.
        int reqId = this.requestId.incrementAndGet();
        this.mainHandler.post(new DelayedRunnable(this, 0));
        getExecutor().execute(new LoadRunnable(this, reqId, 0));
        Handler handlerRefresh = this.handlerUpdate;
        // Any pending startup callbacks are cleared first, so only one StartupRunnable is queued
        // on handlerUpdate.
        handlerRefresh.removeCallbacksAndMessages(null);
        handlerRefresh.post(new startup.StartupRunnable(2, this));
    }

    /**
     * The first call creates the executor through ExecutorProvider.DEFAULT_EXECUTOR, and later
     * calls return the same instance. onDestroy calls this too, so it can create an executor just
     * to shut it down.
     */
    public final ExecutorService getExecutor() {
        Object value = this.executor.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (ExecutorService) value;
    }

    /**
     * This empties filmes but not the adapter, so callers follow it with
     * setItems(EmptyList.INSTANCE) to clear the grid. It also clears isLoading, which search sets
     * again right afterwards.
     */
    public final void resetPaging() {
        this.pageIndex = INITIAL_INDEX;
        this.totalItems = INITIAL_INDEX;
        this.isPaging = false;
        this.allLoaded = false;
        this.isLoading = false;
        this.filmes.clear();
    }

    /**
     * A blocked selected category always replaces the text with the lock message. In "Continuar
     * assistindo" outside a search, the removal tip comes first. Example: "Mostrando 10 de 40"
     * becomes the tip, then " • ", then that count. An empty count gives the tip alone.
     */
    public final String decorateHint(String countText) {
        String category = (String) CollectionsKt.getOrNull(this.categorias, this.selectedCategory);
        if (category == null) {
            category = "";
        }
        if (isCategoryBlocked(category)) {
            return "🔒 Conteúdo bloqueado (aperte OK para liberar)";
        }
        if (category.equals("Continuar assistindo") && !this.searchActive) {
            return !(countText.length() == 0) ? "Segure OK por 3s no filme para remover da lista • ".concat(countText) : "Segure OK por 3s no filme para remover da lista";
        }
        return countText;
    }

    /**
     * Checks run in this order: the two built-in lists are never blocked, then the switch (on by
     * default) can turn blocking off, then a PIN unlock exempts the category. After that,
     * membership in "blocked_movie_cats" blocks it. Otherwise the keyword test decides. Example:
     * with blocking on and no unlock, "Sexy Hits" normalizes to "sexy hits" and is blocked.
     */
    public final boolean isCategoryBlocked(String category) {
        if (Intrinsics.areEqual(category, "⭐ Favoritos") || Intrinsics.areEqual(category, "Continuar assistindo")) {
            return false;
        }
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            sharedPreferences = null;
        }
        if (!sharedPreferences.getBoolean("adult_block_enabled", true)) {
            return false;
        }
        if (this.unlockedCategories.contains(category)) {
            return false;
        }
        SharedPreferences sharedPreferences2 = this.prefs;
        if (sharedPreferences2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            sharedPreferences2 = null;
        }
        Set defaultSet = SetsKt.emptySet();
        Set<String> blockedCategories = sharedPreferences2.getStringSet("blocked_movie_cats", defaultSet);
        // If the stored set comes back null, the empty default set is used, so the membership test
        // always has a set to read.
        if ((blockedCategories != null ? blockedCategories : defaultSet).contains(category)) {
            return true;
        }
        return containsAdultKeyword(category);
    }

    /**
     * This records the category as the current query and clears lastSearch and searchPending. A
     * blocked category ends with an empty grid and the lock hint. Otherwise a fresh id is taken
     * and CategoryRefreshTask is started with the category and that id.
     */
    public final void search(String categoryName) {
        currentCategory = categoryName;
        currentQuery = categoryName;
        lastSearch = "";
        this.searchPending = false;
        if (isCategoryBlocked(categoryName)) {
            resetPaging();
            MoviesAdapter moviesAdapter = this.filmesAdapter;
            if (moviesAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                moviesAdapter = null;
            }
            moviesAdapter.setItems(EmptyList.INSTANCE);
            TextView textView = this.txtBuscarHint;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                textView = null;
            }
            textView.setText(decorateHint(""));
            return;
        }
        int reqId = this.requestId.incrementAndGet();
        this.pendingSearch = categoryName;
        resetPaging();
        // isLoading has to be set after resetPaging, because resetPaging clears it.
        // updateCountText then shows "Carregando..." while the grid is empty.
        this.isLoading = true;
        MoviesAdapter moviesAdapter2 = this.filmesAdapter;
        if (moviesAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
            moviesAdapter2 = null;
        }
        moviesAdapter2.setItems(EmptyList.INSTANCE);
        updateCountText(this);
        getExecutor().execute(new CategoryRefreshTask(this, categoryName, reqId, 0));
    }

    /**
     * A stored PIN shorter than four characters stops here with a toast and no dialog. A missing
     * or null PIN falls back to the built-in default, which passes the length check.
     */
    public final void requestPin(String category, Function0 onSuccess) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            sharedPreferences = null;
        }
        String storedPin = sharedPreferences.getString("adult_pin", "0000");
        if (storedPin == null) {
            storedPin = "0000";
        }
        String pinCorrect = storedPin;
        if (pinCorrect.length() < 4) {
            Toast.makeText(this, "Defina um PIN em Configurações", Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(24, 18, 24, 6);
        TextView txtPinTitle = new TextView(this);
        txtPinTitle.setText("Digite o PIN para liberar:");
        txtPinTitle.setTextColor(-1);
        txtPinTitle.setTextSize(14.0f);
        TextView txtPinCat = new TextView(this);
        txtPinCat.setText(category);
        txtPinCat.setTextColor(Color.parseColor("#E50914"));
        txtPinCat.setTextSize(13.0f);
        txtPinCat.setPadding(0, 6, 0, 12);
        txtPinCat.setMaxLines(1);
        txtPinCat.setEllipsize(TextUtils.TruncateAt.END);
        EditText edtPin = new EditText(this);
        edtPin.setHint("PIN (4 dígitos)");
        edtPin.setTextColor(-1);
        edtPin.setHintTextColor(-7829368);
        edtPin.setInputType(18);
        edtPin.setSingleLine(true);
        // The field accepts up to six characters, even though the hint mentions four digits.
        edtPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        linearLayout.addView(txtPinTitle);
        linearLayout.addView(txtPinCat);
        linearLayout.addView(edtPin);
        // Both buttons are built with null listeners. The positive button's listener is set after
        // show(), because AlertDialog.getButton returns null until then. Setting it on the button
        // itself replaces the default dismiss-on-click, so the dialog stays open unless
        // PinCheckListener closes it.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Conteúdo bloqueado").setView(linearLayout).setCancelable(true).setPositiveButton("Entrar", (DialogInterface.OnClickListener) null).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).create();
        dialog.show();
        Button positiveButton = dialog.getButton(-1);
        positiveButton.setOnClickListener(new PinCheckListener(edtPin, pinCorrect, this, category, dialog, onSuccess));
        // Focus is requested 50 ms later so the PIN field gets it after the dialog has been laid
        // out.
        this.mainHandler.postDelayed(new FocusRunnable(edtPin, 3), 50L);
    }

    /**
     * This does nothing when the field is already empty. Otherwise it drops pending search
     * callbacks first, so none of them fire after the text is cleared.
     */
    public final void clearSearch() {
        EditText editText = this.inputBuscar;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
            editText = null;
        }
        CharSequence text = editText.getText();
        Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
        if (text.length() > 0) {
            this.handlerBusca.removeCallbacksAndMessages(null);
            EditText editText2 = this.inputBuscar;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                editText2 = null;
            }
            editText2.setText("");
            this.searchQuery = "";
            this.searchActive = false;
            TextView textView = this.txtBuscarHint;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                textView = null;
            }
            textView.setText(decorateHint(""));
        }
    }

    /**
     * Example: with 20 entries, a new key makes 21. The loop then removes the first entry in
     * access order, which is the least recently used, leaving 20. Putting a key that is already
     * present refreshes its position without growing the map.
     */
    public final void cachePut(String url, CategoryPayload img) {
        synchronized (this.imageCache) {
            this.imageCache.put(url, img);
            // Evict least recently used entries beyond the limit
            while (this.imageCache.size() > this.MAX_CACHE_SIZE) {
                Iterator<Map.Entry<String, CategoryPayload>> it = this.imageCache.entrySet().iterator();
                if (!it.hasNext()) {
                    break;
                }
                it.next();
                it.remove();
            }
        }
    }

    /**
     * Returning to the screen drops every PIN unlock. If the selected category is now blocked, its
     * list and grid are emptied.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ActivityTracker.track(this);
        ContentAccessFilter.refreshRules(this);
        this.unlockedCategories.clear();
        ActivityListAdapter activityListAdapter = this.categoriasAdapter;
        if (activityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
            activityListAdapter = null;
        }
        activityListAdapter.notifyDataSetChanged();
        String currentName = (String) CollectionsKt.getOrNull(this.categorias, this.selectedCategory);
        if (currentName == null) {
            currentName = "";
        }
        if (isCategoryBlocked(currentName)) {
            resetPaging();
            MoviesAdapter moviesAdapter = this.filmesAdapter;
            if (moviesAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                moviesAdapter = null;
            }
            moviesAdapter.setItems(EmptyList.INSTANCE);
            TextView textView = this.txtBuscarHint;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                textView = null;
            }
            textView.setText(decorateHint(""));
        }
        // When a poster had been opened and the list still has items, DelayedRunnable mode 1 runs
        // after 40 ms. Otherwise only the count line is refreshed.
        if (this.selectedMovie >= 0 && (!this.filmes.isEmpty())) {
            this.mainHandler.postDelayed(new DelayedRunnable(this, 1), 40L);
        } else {
            updateCountText(this);
        }
    }

    /**
     * Unlocks end as soon as the screen leaves the foreground. The category adapter is told to
     * redraw.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.unlockedCategories.clear();
        ActivityListAdapter activityListAdapter = this.categoriasAdapter;
        if (activityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
            activityListAdapter = null;
        }
        activityListAdapter.notifyDataSetChanged();
    }

    /**
     * Handlers are cleared first, so no posted runnable runs against the released state.
     * shutdownNow interrupts running tasks and drops queued ones.
     */
    @Override
    public final void onDestroy() {
        this.handlerUpdate.removeCallbacksAndMessages(null);
        this.handlerBusca.removeCallbacksAndMessages(null);
        this.mainHandler.removeCallbacksAndMessages(null);
        this.handlerLongPress.removeCallbacksAndMessages(null);
        this.handlerTimer.removeCallbacksAndMessages(null);
        this.unlockedCategories.clear();
        try {
            getExecutor().shutdownNow();
        } catch (Exception ignored) {
        }
        synchronized (this.imageCache) {
            this.imageCache.clear();
        }
        this.seenIds.clear();
        this.requestMap.clear();
        try {
            MoviesAdapter moviesAdapter = this.filmesAdapter;
            if (moviesAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                moviesAdapter = null;
            }
            moviesAdapter.release();
            MoviesAdapter moviesAdapter2 = this.filmesAdapter;
            if (moviesAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                moviesAdapter2 = null;
            }
            ExecutorService thumbExecutor = moviesAdapter2.thumbExecutor;
            // Each adapter executor is shut down in turn. fileExecutor has no inner try, so only
            // the outer catch covers it.
            try {
                thumbExecutor.shutdownNow();
            } catch (Exception ignored2) {
            }
            ExecutorService detailExecutor = moviesAdapter2.detailExecutor;
            try {
                detailExecutor.shutdownNow();
            } catch (Exception ignored3) {
            }
            moviesAdapter2.fileExecutor.shutdownNow();
        } catch (Exception ignored2) {
        }
        // super.onDestroy is called last, after all cleanup.
        super.onDestroy();
    }

    /** Same as normalizeText. */
    public static String normalize(String input) {
        return normalizeText(input);
    }

    /** Same as isBrowsable: the two built-in lists have no count. */
    public static boolean isRegularCategory(String category) {
        return isBrowsable(category);
    }

    /**
     * Returns the same text as decorateHint.
     */
    public final String formatHint(String countText) {
        return decorateHint(countText);
    }

    /**
     * Counts share the size-limited map with every other cachePut entry, keyed by category name,
     * so older counts can be evicted.
     */
    public final void updateCategoryCount(String category, CategoryPayload count) {
        cachePut(category, count);
    }

    /**
     * Starts the next page once the last visible poster is within 10 of the loaded end, unless a
     * load or a page is already running or everything is loaded (LoadRunnable mode 1).
     */
    public static final void maybeLoadMore(MoviesActivity activity, int lastVisibleIndex) {
        int size = activity.filmes.size();
        // Example: with 40 posters loaded, a last visible index of 29 returns early because 29 <
        // 30, while index 30 starts a page load. An empty list never triggers paging.
        if (size == 0 || lastVisibleIndex < size - 10 || activity.isLoading || activity.isPaging || activity.allLoaded) {
            return;
        }
        // isPaging is set before the task is submitted, so scroll events that arrive meanwhile
        // return early. resetPaging clears it.
        activity.isPaging = true;
        activity.getExecutor().execute(new LoadRunnable(activity, activity.requestId.get(), 1));
    }
}
