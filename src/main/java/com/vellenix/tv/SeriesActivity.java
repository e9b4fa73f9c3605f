/*
 * Shows a TV screen of series: a category list on one side and a poster grid that pages in more
 * results as it scrolls. onCreate binds the views, wires listeners that all receive this activity,
 * and queues a CatalogLoadTask. selectCategory and maybeLoadMore queue SeriesLoadTask2 and
 * SeriesLoadTask with the current value of seriesLoadReq, so later results can be told apart from
 * older ones. Paging flags, seriesList and the caches live in public fields shared with those
 * tasks, and pageCache is a bounded LRU map read and written under its own monitor. Adult
 * categories pass through isCategoryBlocked and need the PIN from promptPin before their posters
 * load or a series opens.
 */
package com.vellenix.tv;

import app.tasks.ActivityListAdapter;
import app.tasks.ActivityTracker;
import app.tasks.AssetPathHelper;
import app.tasks.CatalogLoadTask;
import app.tasks.CategoryPayload;
import app.tasks.ContentAccessFilter;
import app.tasks.DrawableUtils;
import app.tasks.ExecutorProvider;
import app.tasks.FocusRunnable;
import app.tasks.GridScrollListener;
import app.tasks.IptvRepository;
import app.tasks.ItemClickListener2;
import app.tasks.ItemSelectedListener;
import app.tasks.KeyNavListener;
import app.tasks.LockedCategoryTask;
import app.tasks.LogoHelper;
import app.tasks.NavClickListener2;
import app.tasks.PinCheckListener;
import app.tasks.PosterAdapter;
import app.tasks.SearchTextWatcher;
import app.tasks.SeriesItem2;
import app.tasks.SeriesLoadTask;
import app.tasks.SeriesLoadTask2;
import app.tasks.UiTask;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;


import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import runnables.TextRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.bumptech.glide.request.BaseRequestOptions;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * State is kept in public fields because the activity object itself is passed to each task,
 * listener and runnable constructed here.
 */
public final class SeriesActivity extends Activity {

    public static final int NONE;

    // The same value under the names the tasks read.
    public static final int defaultFlags = 0;

    static {
        NONE = 0;
    }

    public IptvRepository repo;
    public SharedPreferences prefs;
    /**
     * Set true by maybeLoadMore while a further page is in flight, so a second scroll event does
     * not queue the same page again; resetSeriesState clears it.
     */
    public boolean hasMore;
    /**
     * Once true, maybeLoadMore queues no more pages until resetSeriesState clears it;
     * updateStatusText then shows an empty hint.
     */
    public boolean endReached;
    public int totalItems;
    public int pageIndex;
    public boolean categoryLocked;
    /**
     * True while the first page of a newly selected category loads; it blocks maybeLoadMore and
     * makes updateStatusText show "Carregando...".
     */
    public boolean isLoading;
    public long lastActionTime;
    public ListView listCategorias;
    public boolean pendingAction;
    public GridView gridSeries;
    public long lastLoadTime;
    public EditText inputBuscar;
    public TextView txtBuscarHint;
    public TextView txtStatus;
    public ImageButton btnSerie;
    public ImageButton btnFilme;
    public ImageButton btnTV;
    public ImageButton btnLiveTop;
    public ImageButton btnUpdateHome;
    public ImageButton btnConfigHome;
    public ImageButton btnAgendarDescanso;
    public ActivityListAdapter categoryAdapter;
    public PosterAdapter seriesAdapter;
    public boolean searchHintShown;
    /**
     * Positions match the rows of the category list: selectCategory and openSeriesDetails look
     * names up by index.
     */
    public final ArrayList categoryNames = new ArrayList();
    public final LinkedHashMap categoryMap = new LinkedHashMap();
    /**
     * Five handlers on the main looper, each cleared on its own, so
     * removeCallbacksAndMessages(null) on one, as in resetSearchState or clearSearch, cancels none
     * of the others' posts.
     */
    public final Handler hintHandler = new Handler(Looper.getMainLooper());
    public final Handler searchHandler = new Handler(Looper.getMainLooper());
    public final Handler statusHandler = new Handler(Looper.getMainLooper());
    public final Handler loadHandler = new Handler(Looper.getMainLooper());
    public final Handler pendingHandler = new Handler(Looper.getMainLooper());
    public String lastSearch = "";
    public int lastCategoryIndex = -1;
    /**
     * Stays -1 until a category is chosen; openSeriesDetails then gets null from getOrNull and
     * treats the category as "".
     */
    public int selectedCategory = -1;
    public String searchText = "";
    /**
     * Backing list of the grid: maybeLoadMore compares its size with the last visible cell, and
     * openSeriesDetails reads a poster by grid position.
     */
    public final ArrayList seriesList = new ArrayList();
    public final int itemsPageLimit = 36;
    public final int maxPagesPerCategory = 10;
    public String currentCategory = "";
    public String currentFilter = "";
    public int currentColumnCount = 4;
    /**
     * The executor is created on the first getExecutor() call and shut down with shutdownNow in
     * onDestroy.
     */
    public final Lazy executorHolder = LazyKt.lazy(ExecutorProvider.EXECUTOR);
    // Access-ordered, so the eldest entry is the least recently used one.
    public final LinkedHashMap pageCache = new LinkedHashMap(20, 0.75f, true);
    public final HashSet pendingPages = new HashSet();
    /**
     * One map reached also as categoryReady, countLoaded and seriesIds, so a write through any of
     * these names is seen under all of them.
     */
    public final ConcurrentHashMap seriesCache = new ConcurrentHashMap();
    /**
     * Upper bound on pageCache entries enforced in putCache.
     */
    public final int maxPageCache = 20;
    /**
     * Checked with HashSet.contains, so unlike the custom blocked list a match here is
     * case-sensitive.
     */
    public final HashSet unlockedSeriesCats = new HashSet();
    public final AtomicInteger seriesLoadReq = new AtomicInteger(0);
    // The tasks reach these objects under other names: one object each.
    public final AtomicInteger requestCounter = seriesLoadReq;
    public final int itemLimit = itemsPageLimit;
    public final LinkedHashMap seriesByKey = categoryMap;
    public final ConcurrentHashMap categoryReady = seriesCache;
    public final ConcurrentHashMap countLoaded = seriesCache;
    public final ConcurrentHashMap seriesIds = seriesCache;
    public final HashSet pendingKeys = pendingPages;
    public IptvRepository repository;
    /**
     * Set in selectCategory to the category whose first page was just queued.
     */
    public String pendingCategory = "";
    /**
     * Read by maybeLoadMore; a value starting with "__BUSCA__" makes it page a search instead of a
     * category.
     */
    public String activeCategory = "";
    /**
     * Preference key reset to false in onCreate whenever the stored PIN hash no longer matches the
     * PIN.
     */
    public final String unlockSessionKey = "adult_session_unlocked";
    public int pendingPosition = -1;
    /**
     * Glide request options built on first use, when onCreate loads the background image.
     */
    public final Lazy imgRequestOptions$delegate = LazyKt.lazy(ExecutorProvider.REQUEST_OPTIONS);

    public SeriesActivity() {
        LazyKt.lazy(ExecutorProvider.SECONDARY);
    }

    /**
     * The key has the form "SERIE:<name>|<category>", with each part passed through
     * StringsKt.trim first. For example, name Lost and category Drama give "SERIE:Lost|Drama".
     */
    public static String buildSeriesKey(SeriesItem2 item) {
        return "SERIE:" + StringsKt.trim(item.name).toString() + "|" + StringsKt.trim(item.category).toString();
    }

    // Lower-cases and strips accents so text can be compared accent-insensitively.
    public static String normalize(String s) {
        // Trims, then lower-cases with the device locale before NFD splits each accented letter
        // into base letter plus combining mark, which the pattern removes; for example " Ação "
        // becomes "acao".
        String decomposed = Normalizer.normalize(
                StringsKt.trim(s).toString().toLowerCase(Locale.getDefault()),
                Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(decomposed).replaceAll("");
    }

    /**
     * Delegates unchanged, so search text and titles are normalized the same way.
     */
    public static String normalizeForSearch(String s) {
        return normalize(s);
    }

    /**
     * Despite the name, nothing is counted: the payload is stored under key in the bounded
     * pageCache through putCache.
     */
    public final void updateCategoryCount(String key, CategoryPayload payload) {
        putCache(key, payload);
    }

    /**
     * Starts the next page once the last visible cell is within 6 of the loaded end: a search page
     * while a search is shown, else a page of the selected category. hasMore marks a page in
     * flight; SeriesResultTask clears it.
     */
    public static final void maybeLoadMore(SeriesActivity activity, int lastVisibleIndex) {
        // With 36 posters loaded, a last visible index of 30 passes the check (30 is not below 36
        // - 6) and queues a page, while 29 returns.
        int size = activity.seriesList.size();
        if (size == 0 || lastVisibleIndex < size - 6 || activity.isLoading || activity.hasMore || activity.endReached) {
            return;
        }
        // A blocked category shows no posters, so size 0 has already returned above.
        String active = activity.activeCategory;
        activity.hasMore = true;
        // Read with get(), not incremented, so a follow-up page carries the same id as the
        // category selection or catalog load that preceded it.
        int reqId = activity.seriesLoadReq.get();
        // The prefix "__BUSCA__" has 9 characters, so substring(9) leaves just the query:
        // "__BUSCA__lost" gives "lost". The two SeriesLoadTask constructors differ by argument
        // order.
        if (active.startsWith("__BUSCA__")) {
            activity.getExecutor().execute(new SeriesLoadTask(activity, active.substring(9), activity.pageIndex, reqId));
        } else {
            activity.getExecutor().execute(new SeriesLoadTask(active, activity, activity.pageIndex, reqId));
        }
    }

    /**
     * Exact, case-sensitive match on the two special lists; every other name counts as a regular
     * category.
     */
    public static boolean isRegularCategory(String cat) {
        return !"\u2b50 Favoritos".equals(cat) &&
               !"Continuar assistindo".equals(cat);
    }

    public static void updateStatusText(SeriesActivity activity) {
        int shown = activity.seriesList.size();
        int total = activity.totalItems;

        // StringsKt.isBlank("") is true, so when not loading, total 0 or less gives "Sem itens", a
        // total with pages left gives for example "Mostrando 36 de 120" for 36 of 120, and
        // endReached gives an empty hint. The text goes to the search hint view, not txtStatus.
        String txt;
        if (activity.isLoading) {
            txt = "Carregando...";
        } else if (total > 0 || StringsKt.isBlank("")) {
            if (total <= 0) {
                txt = "Sem itens";
            } else if (!activity.endReached) {
                txt = StringsKt.isBlank("")
                        ? "Mostrando " + shown + " de " + total
                        : " \u2022 " + shown + "/" + total;
            } else {
                StringsKt.isBlank("");
                txt = "";
            }
        } else {
            txt = "";
        }

        (activity).setSearchHint(txt);
    }

    /**
     * The category selected in the list, not the poster's own category, decides blocking; a
     * blocked one opens the PIN dialog with a LockedCategoryTask as unlock callback and returns
     * before the bounds check.
     */
    public final void openSeriesDetails(int pos) {
        ArrayList cats = categoryNames;
        String category = (String) CollectionsKt.getOrNull(cats, selectedCategory);
        if (category == null) category = "";

        if ((isCategoryBlocked(category))) {
            promptPin(category, new LockedCategoryTask(this, 0));
            return;
        }

        if (pos < 0 || pos >= seriesList.size()) return;
        SeriesItem2 s = (SeriesItem2) seriesList.get(pos);

        // UiTask runs on the background executor, so it is not ordered against the start of the
        // details activity below.
        getExecutor().execute(
                new UiTask(this, 28, s));

        // The series is handed over in extras under the keys serie, poster, category and
        // series_id; renaming a key changes what the receiving screen finds.
        Intent i = new Intent(this, SeriesDetailsActivity.class);
        i.putExtra("serie", s.name);
        i.putExtra("poster", s.logo);
        i.putExtra("category", s.category);
        i.putExtra("series_id", s.seriesId);
        startActivity(i);
    }

    /**
     * Cancels anything posted to pendingHandler and clears the pending position and action; the
     * hint is cleared only when no search hint is shown, so an active search message stays.
     */
    public final void resetSearchState() {
        pendingHandler.removeCallbacksAndMessages(null);
        pendingPosition = -1;
        lastActionTime = 0L;
        pendingAction = false;

        if (!searchHintShown) {
            (this).setSearchHint("");
        }
    }

    public final ExecutorService getExecutor() {
        Object value = executorHolder.getValue();
        return (ExecutorService) value;
    }

    /**
     * Checks in order: the two special lists are never blocked, the global switch (default on)
     * turned off blocks nothing, a session unlock wins, then the custom set, then the repository's
     * own rule. For example, a custom set holding "adultos" blocks "Adultos".
     */
    public final boolean isCategoryBlocked(String category) {
        if ("\u2b50 Favoritos".equals(category) ||
            "Continuar assistindo".equals(category)) {
            return false;
        }

        if (!prefs.getBoolean("adult_block_enabled", true)) {
            return false;
        }

        if (unlockedSeriesCats.contains(category)) {
            return false;
        }

        // A missing preference, or a null result, falls back to SetsKt.emptySet(). Each entry is
        // matched against the category with StringsKt.equals, ignoring case.
        Set custom = prefs.getStringSet("blocked_series_cats", SetsKt.emptySet());
        if (custom == null) {
            custom = SetsKt.emptySet();
        }
        if (!custom.isEmpty()) {
            for (Object k : custom) {
                if (StringsKt.equals((String) k, category, true)) {
                    return true;
                }
            }
        }

        return IptvRepository.isBlockedCategory(category);
    }

    /**
     * Does nothing when the field is already empty; otherwise callbacks already posted to
     * searchHandler are dropped before the text is cleared, so none of them runs after the search
     * is reset.
     */
    public final void clearSearch() {
        CharSequence text = inputBuscar.getText();
        if (text.length() > 0) {
            searchHandler.removeCallbacksAndMessages(null);
            inputBuscar.setText("");
            searchText = "";
            searchHintShown = false;
            setSearchHint("");
        }
    }

    /**
     * With the adult block off a toast asks to turn it on, and a stored PIN shorter than 4
     * characters only shows a toast; an unset PIN falls back to "0000".
     */
    public final void promptPin(String category, Function0 onUnlock) {
        if (!prefs.getBoolean("adult_block_enabled", true)) {
            Toast.makeText(this, "Ative o bloqueio adulto e defina um PIN em Configura\u00e7\u00f5es", Toast.LENGTH_SHORT).show();
            return;
        }

        String pinStr = prefs.getString("adult_pin", "0000");
        String expected = pinStr != null ? pinStr : "0000";

        if (expected.length() < 4) {
            Toast.makeText(this, "Defina um PIN em Configura\u00e7\u00f5es", Toast.LENGTH_SHORT).show();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 18, 24, 6);

        TextView msg = new TextView(this);
        msg.setText("Digite o PIN para liberar:");
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(14f);

        TextView cat = new TextView(this);
        cat.setText(category);
        cat.setTextColor(Color.parseColor("#00FF99"));
        cat.setTextSize(13f);
        cat.setPadding(0, 6, 0, 12);
        cat.setMaxLines(1);
        cat.setEllipsize(TextUtils.TruncateAt.END);

        EditText input = new EditText(this);
        input.setHint("PIN (4 d\u00edgitos)");
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(Color.GRAY);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setSingleLine(true);
        // Numeric password input capped at 6 characters, though the hint asks for 4 digits.
        input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });

        root.addView(msg);
        root.addView(cat);
        root.addView(input);

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("Conte\u00fado bloqueado")
                .setView(root)
                .setCancelable(true)
                .setPositiveButton("Entrar", null)
                .setNegativeButton("Cancelar", null)
                .create();

        // show() must come before getButton, since an AlertDialog creates its buttons only when
        // shown; before that getButton returns null.
        dlg.show();

        // Own click listener so a wrong PIN does not dismiss the dialog.
        Button ok = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setOnClickListener(
                new PinCheckListener(input, expected, this, category, dlg, onUnlock));

        // Focus is requested 80 ms later on hintHandler, giving the dialog time to lay out;
        // onDestroy clears that handler.
        hintHandler.postDelayed(new FocusRunnable(input, 5), 80L);
    }

    public final void putCache(String key, CategoryPayload payload) {
        // Each pageCache access in this class holds the map's monitor, because get on an
        // access-ordered map also reorders it.
        synchronized (pageCache) {
            LinkedHashMap<String, CategoryPayload> map = pageCache;
            map.put(key, payload);
            // The first entry of the iterator is the least recently used, so each pass drops the
            // oldest one: the 21st distinct key evicts one entry, while a put of an existing key
            // does not grow the map.
            while (map.size() > maxPageCache) {
                Set entrySet = map.entrySet();
                Iterator it = entrySet.iterator();
                if (!it.hasNext()) {
                    return;
                }
                it.next();
                it.remove();
            }
        }
    }

    /**
     * Resets only paging state and the list; callers replace the adapter contents themselves.
     */
    public final void resetSeriesState() {
        pageIndex = 0;
        totalItems = 0;
        hasMore = false;
        endReached = false;
        isLoading = false;
        seriesList.clear();
    }

    public final void selectCategory(int index) {
        // Indexes outside the list are ignored, leaving selection and grid unchanged.
        if (index < 0) return;
        ArrayList names = categoryNames;
        if (index >= names.size()) return;

        selectedCategory = index;
        searchHintShown = false;
        setSearchHint("");

        String category = (String) names.get(index);

        activeCategory = category;

        // A blocked category empties the grid and shows the lock hint without a new request id or
        // load.
        if (isCategoryBlocked(category)) {
            resetSeriesState();
            seriesAdapter.replace(EmptyList.INSTANCE);
            setSearchHint("\ud83d\udd12 Conte\u00fado bloqueado (aperte OK para liberar)");
            return;
        }

        activeCategory = category;
        currentCategory = category;
        currentFilter = "";
        categoryLocked = false;

        if (isCategoryBlocked(category)) {
            resetSeriesState();
            seriesAdapter.replace(EmptyList.INSTANCE);
            setSearchHint("\ud83d\udd12 Conte\u00fado bloqueado (aperte OK para liberar)");
            return;
        }

        // A newer request id makes results of older loads stale.
        int reqId = seriesLoadReq.incrementAndGet();
        pendingCategory = category;

        resetSeriesState();
        // Set before updateStatusText so the hint reads "Carregando..." while page 0 loads.
        isLoading = true;

        seriesAdapter.replace(EmptyList.INSTANCE);

        updateStatusText(this);

        getExecutor().execute(
                new SeriesLoadTask2(this, category, reqId, 0));
    }

    /**
     * Any exception from setting the text, such as a null hint view, is swallowed so hint updates
     * never crash the screen.
     */
    public final void setSearchHint(String text) {
        try {
            txtBuscarHint.setText(text);
        } catch (Exception ignored) {
        }
    }

    /**
     * With the grid focused, Back first returns focus to the category list; a second press, from
     * the list, closes the screen.
     */
    @Override
    public final void onBackPressed() {
        resetSearchState();

        if (gridSeries.hasFocus()) {
            listCategorias.requestFocus();
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_series);

        DrawableUtils.INSTANCE.apply(this, true);

        final SharedPreferences shared = getSharedPreferences(
                "player", MODE_PRIVATE);
        prefs = shared;
        this.repo = new IptvRepository(this);
        this.repository = repo;
        ContentAccessFilter.refreshRules(this);

        // A failure to load the background image leaves the screen usable.
        try {
            Glide.with(this)
                    .load(AssetPathHelper.resolve("fundo.png"))
                    .apply((BaseRequestOptions<?>) imgRequestOptions$delegate
                            .getValue())
                    .into((ImageView) findViewById(R.id.imgBg));
        } catch (Exception ignored) {
        }

        LogoHelper.applyLogo((ImageView) findViewById(R.id.imgLogo));

        ImageView top = findViewById(R.id.top_menu_area);
        top.setOnClickListener(new NavClickListener2(this, 0));

        View vBuscar = findViewById(R.id.input_buscar);
        inputBuscar = (EditText) vBuscar;
        View vHint = findViewById(R.id.txt_buscar_hint);
        txtBuscarHint = (TextView) vHint;
        View vCat = findViewById(R.id.list_categorias);
        listCategorias = (ListView) vCat;
        View vGrid = findViewById(R.id.grid_series);
        gridSeries = (GridView) vGrid;

        // txtStatus may stay null, which is why it is checked before its runnable is posted.
        View vStatus = null;
        try {
            vStatus = findViewById(R.id.txt_status);
        } catch (Exception ignored) {
        }
        txtStatus = (TextView) vStatus;

        View vUp = findViewById(R.id.btn_update_home);
        btnUpdateHome = (ImageButton) vUp;
        View vCfg = findViewById(R.id.btn_config_home);
        btnConfigHome = (ImageButton) vCfg;
        View vRest = findViewById(R.id.btn_agendar_descanso);
        btnAgendarDescanso = (ImageButton) vRest;
        View vSerie = findViewById(R.id.btn_serie);
        btnSerie = (ImageButton) vSerie;
        View vFilme = findViewById(R.id.btn_filme);
        btnFilme = (ImageButton) vFilme;
        View vTv = findViewById(R.id.btn_tv);
        btnTV = (ImageButton) vTv;
        View vLive = findViewById(R.id.btn_live_top);
        btnLiveTop = (ImageButton) vLive;

        btnUpdateHome.setOnClickListener(new NavClickListener2(this, 1));
        btnConfigHome.setOnClickListener(new NavClickListener2(this, 2));
        btnAgendarDescanso.setOnClickListener(new NavClickListener2(this, 3));
        btnSerie.setOnClickListener(new NavClickListener2(this, 4));
        btnFilme.setOnClickListener(new NavClickListener2(this, 5));
        btnTV.setOnClickListener(new NavClickListener2(this, 6));
        btnLiveTop.setOnClickListener(new NavClickListener2(this, 7));

        ActivityListAdapter catAdapter = new ActivityListAdapter(this, 3);
        categoryAdapter = catAdapter;
        listCategorias.setAdapter(catAdapter);

        PosterAdapter posterAdapter = new PosterAdapter(this);
        seriesAdapter = posterAdapter;
        gridSeries.setAdapter(posterAdapter);
        // Overrides the default of 4 in currentColumnCount so the field matches the grid's 5
        // columns.
        gridSeries.setNumColumns(5);
        currentColumnCount = 5;

        gridSeries.setOnScrollListener(new GridScrollListener(3, this));

        // A changed PIN invalidates the adult unlock of the current session.
        try {
            String pinStr = prefs.getString("adult_pin", "0000");
            String pin = pinStr != null ? pinStr : "0000";
            // String.hashCode of the PIN, so "0000" is stored as "1477632"; the saved default ""
            // never matches, so the first launch writes the hash and resets the session unlock.
            String pinHash = String.valueOf(pin.hashCode());

            String savedPinHash = prefs.getString("adult_pin_hash", "");
            String saved = savedPinHash != null ? savedPinHash : "";

            if (!saved.equals(pinHash)) {
                prefs.edit()
                        .putString("adult_pin_hash", pinHash)
                        .putBoolean(unlockSessionKey, false)
                        .apply();
            }
        } catch (Exception ignored) {
        }

        TextView status = txtStatus;
        if (status != null) {
            statusHandler.removeCallbacksAndMessages(null);
            statusHandler.post(
                    new TextRunnable(status, 3, this));
        }

        inputBuscar.setOnKeyListener(new KeyNavListener(this, 1));
        inputBuscar.addTextChangedListener(new SearchTextWatcher(this, 4));

        listCategorias.setOnItemClickListener(new ItemClickListener2(this, 1));
        listCategorias.setOnItemSelectedListener(
                new ItemSelectedListener(3, this));
        listCategorias.setOnKeyListener(new KeyNavListener(this, 2));

        gridSeries.setOnItemClickListener(new ItemClickListener2(this, 0));
        gridSeries.setOnKeyListener(new KeyNavListener(this, 0));

        // A fresh request id for the catalog load, taken as selectCategory does for each category.
        int reqId = seriesLoadReq.incrementAndGet();
        setSearchHint("Carregando cat\u00e1logo...");
        getExecutor().execute(new CatalogLoadTask(this, reqId, 0));
    }

    @Override
    public final void onDestroy() {
        // Each handler is cleared in its own try, so one failure does not skip the rest.
        try {
            statusHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            searchHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            hintHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            loadHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            pendingHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            // shutdownNow interrupts running tasks and drops queued ones, so no load started by
            // this screen keeps running after it closes.
            getExecutor().shutdownNow();
        } catch (Exception ignored) {
        }
        synchronized (pageCache) {
            pageCache.clear();
        }
        pendingPages.clear();
        seriesCache.clear();
        try {
            // The adapter is released and both its executors shut down; a failure in the primary
            // shutdown still lets the secondary one run.
            seriesAdapter.release();
            PosterAdapter adapter = seriesAdapter;
            try {
                adapter.primaryExecutor.shutdownNow();
            } catch (Exception ignored) {
            }
            adapter.secondaryExecutor.shutdownNow();
        } catch (Exception ignored) {
        }
        // The superclass call comes last, after all handlers, executors and caches are cleared.
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityTracker.track(this);
        // Access rules are re-read on every resume as well as in onCreate, so changes made while
        // another screen was in front apply here.
        ContentAccessFilter.refreshRules(this);
    }
}
