/*
 * Runs a TV screen that lists movies and series for children, with a category sidebar, a
 * five-column poster grid and a search box. onCreate first tries to rebuild the category lists
 * from a JSON snapshot stored in the kids_home_cache table. A snapshot less than a day old is
 * shown as is, and an older one is shown while a background refresh runs. Without a snapshot, the
 * first page is loaded in the background. Results are either held whole in memoryItems and
 * revealed pageSize at a time, or fetched page by page through the executor, with each new request
 * tagged by requestCounter. visibleItems is the single list the grid adapter, the status line and
 * openItem all index.
 */
package com.vellenix.tv;

import android.content.Context;
import android.view.WindowManager;
import app.tasks.ActivityListAdapter;
import app.tasks.AssetPathHelper;
import core.CatalogRefreshTask;
import app.tasks.ContentAdapter;
import core.ContentComparator;
import app.tasks.ContentEntry;
import core.DatabaseHelper;
import app.tasks.DrawableUtils;
import app.tasks.FunctionalStep;
import app.tasks.GridScrollListener;
import app.tasks.GridSelectTask;
import app.tasks.IptvRepository;
import core.ItemClickListener;
import core.KidsClickListener;
import app.tasks.KidsContentKeyListener;
import app.tasks.KidsSelectionListener;
import core.LazyTaskFactory;
import core.LoadPageTask;
import app.tasks.LogoHelper;
import core.MovieItem;
import app.tasks.MovieItem2;
import app.tasks.PageMode;
import app.tasks.TaskRunnable2;
import app.tasks.SearchTextWatcher;
import core.SeriesItem;
import app.tasks.SeriesItem2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KidsContentActivity extends Activity {

    /**
     * Number of entries already moved into visibleItems for the current list; it is the next
     * offset when paging, in memory or in the background.
     */
    public int loadedCount;

    /**
     * Set while a background page load is pending, so maybeLoadMore does not queue a second load
     * for the same page.
     */
    public boolean loadingMore;

    /**
     * True once loadedCount has reached the list size (memory mode) or the reported total (paged
     * mode); it stops further paging and turns the status line from "shown/total" into just
     * "total".
     */
    public boolean allLoaded;

    /**
     * True only when the trimmed query has at least two characters; a single character is treated
     * as no search.
     */
    public boolean searching;

    /**
     * Total size of the current result, shown by updateStatus; in memory mode it is the full list
     * size, and in paged mode it is supplied by the caller.
     */
    public int totalCount;

    public boolean homeCacheLoaded;

    public ImageView bgFundo;

    public ImageView imgLogo;

    /**
     * Each pair of views, adapters and repositories below holds two names for the same object,
     * assigned once in onCreate.
     */
    public GridView grid;
    public GridView gridView;

    public TextView txtStatus;

    public ImageView btnHome;

    public EditText edtBuscar;
    public EditText searchEdit;

    public ImageButton btnFilme;

    public ImageButton btnSerie;

    public ListView listCategorias;
    public ListView categoryList;

    public ActivityListAdapter categoriasAdapter;
    public ActivityListAdapter categoryAdapter;

    public ContentAdapter adapter;
    public ContentAdapter gridAdapter;

    public IptvRepository repo;
    public IptvRepository repository;

    public final int debounceMs = 500;

    public final int visibleRows = 15;

    public final int gridColumns = 5;

    public final String otherCategory = "Outros";

    /**
     * Three distinct handlers on the main looper, each with an alias; onDestroy clears the pending
     * messages of all three.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Handler primaryHandler = uiHandler;

    public final Handler searchHandler = new Handler(Looper.getMainLooper());
    public final Handler secondaryHandler = searchHandler;

    public final Handler focusHandler = new Handler(Looper.getMainLooper());
    public final Handler selectionHandler = focusHandler;

    /**
     * The executor is created on the first getExecutor call, and onDestroy shuts it down.
     */
    public final Lazy executorLazy = LazyKt.lazy(FunctionalStep.SINGLE_THREAD_EXECUTOR);

    /**
     * Each fresh background load or search increments this counter and passes the new value to its
     * task; maybeLoadMore reuses the current value without incrementing, so a follow-up page
     * carries the same id as the request it extends.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);

    public int numColumns = 4;

    public String searchText = "";

    public String selectedCategory = "Todos";

    /**
     * Number of entries revealed per step in memory mode and requested per background page.
     */
    public final int pageSize = 40;

    /**
     * Paging starts when the last visible card is within this many cards of the end of
     * visibleItems.
     */
    public final int loadMoreThreshold = 12;

    public final ArrayList categorias = new ArrayList<>();
    public final ArrayList categoryNames = categorias;

    /**
     * Upper-cased copies of categorias, rebuilt by updateCategoriasLabels in the same order.
     */
    public final ArrayList categoriasLabels = new ArrayList<>();

    /**
     * Item count per category name; a restored snapshot supplies the values, and missing ones
     * become 0.
     */
    public final LinkedHashMap categoriaCounts = new LinkedHashMap<>();
    public final LinkedHashMap categoryCounts = categoriaCounts;

    /**
     * Full list held in memory mode; visibleItems is its first loadedCount entries.
     */
    public final ArrayList memoryItems = new ArrayList<>();

    /**
     * Entries currently handed to the grid adapter; positions in the grid index this list.
     */
    public final ArrayList visibleItems = new ArrayList<>();

    /**
     * Entries per category name, filled only from the restored snapshot; applySearch filters these
     * lists in memory.
     */
    public final LinkedHashMap categoriaItems = new LinkedHashMap<>();

    public PageMode pageMode = PageMode.TODOS_PAGED;

    public final Lazy focusStyle = LazyKt.lazy(new LazyTaskFactory(this, 2));

    public final Lazy normalStyle = LazyKt.lazy(new LazyTaskFactory(this, 1));

    public final Lazy baseStyle = LazyKt.lazy(new LazyTaskFactory(this, 0));

    /** Thumbnail Glide options, width and height of the grid cards (LazyTaskFactory 0, 1, 2). */
    public final Lazy thumbOptions = baseStyle;
    public final Lazy thumbWidth = normalStyle;
    public final Lazy thumbHeight = focusStyle;

    /**
     * Builds two 16dp rounded transparent drawables, one without a stroke and one with a 5dp
     * accent-coloured stroke, and sets the one matching the focus state. Scale is reset to 1, so a
     * focused card is marked only by its border. Any failure, such as in reading the accent
     * colour, is swallowed, which leaves the previous background in place.
     */
    public static final void applyCardFocus(KidsContentActivity activity, View view, boolean focused) {
        try {
            int accent = DrawableUtils.accentColor(activity);
            GradientDrawable normal = new GradientDrawable();
            normal.setCornerRadius(activity.dpToPx(16));
            normal.setColor(0);
            normal.setStroke(activity.dpToPx(0), 0);
            GradientDrawable highlighted = new GradientDrawable();
            highlighted.setCornerRadius(activity.dpToPx(16));
            highlighted.setColor(0);
            highlighted.setStroke(activity.dpToPx(5), accent);
            view.setBackground(focused ? highlighted : normal);
            view.setClipToOutline(false);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        } catch (Exception e) {
        }
    }

    /**
     * Swaps the sidebar row background between the focused and normal drawables and lifts a
     * focused row with 4dp translationZ and 6dp elevation (0 and 1dp otherwise). Title, count and
     * extra text stay white, while the subtitle turns from light blue to white on focus.
     */
    public static final void applyCategoryFocus(KidsContentActivity activity, LinearLayout layout, TextView title,
            TextView subtitle, TextView count, TextView extra, boolean focused) {
        layout.setBackground(focused ? activity.getDrawable(R.drawable.bg_kids_category_focused) : activity.getDrawable(R.drawable.bg_kids_category_normal));
        layout.setScaleX(1.0F);
        layout.setScaleY(1.0F);
        layout.setTranslationZ(focused ? activity.dpToPx(4) : 0.0F);
        layout.setElevation(activity.dpToPx(focused ? 6 : 1));
        title.setTextColor(-1);
        subtitle.setTextColor(Color.parseColor(focused ? "#FFFFFF" : "#B8D7FF"));
        count.setTextColor(-1);
        extra.setTextColor(-1);
    }

    /**
     * Serialises the category state to {"categorias": [names], "counts": {name: n}, "data": {name:
     * [items]}}, which is the same shape onCreate parses back. Categories are written in list
     * order, and an item's "type" field tells movies from series. Any entry that is neither a
     * MovieItem nor a SeriesItem aborts the whole call with NoWhenBranchMatchedException.
     */
    public static String buildCacheJson(ArrayList categoryNames, LinkedHashMap counts, LinkedHashMap itemsByCategory) {
        try {
            JSONObject root = new JSONObject();
            JSONArray categoryArray = new JSONArray();
            JSONObject countsObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            for (String category : (ArrayList<String>) categoryNames) {
                categoryArray.put(category);
                Integer count = (Integer) counts.get(category);
                // A category with no count entry is written as 0, and one with no item list gets
                // an empty array.
                countsObject.put(category, count != null ? count.intValue() : 0);
                JSONArray itemsArray = new JSONArray();
                List entries = (List) itemsByCategory.get(category);
                if (entries == null) {
                    entries = EmptyList.INSTANCE;
                }
                for (ContentEntry entry : (List<ContentEntry>) entries) {
                    JSONObject itemObject;
                    if (entry instanceof MovieItem) {
                        itemObject = new JSONObject();
                        itemObject.put("type", "movie");
                        MovieItem2 movie = ((MovieItem) entry).movie;
                        itemObject.put("nome", movie.name);
                        String logo = movie.logo;
                        String movieId = "";
                        if (logo == null) {
                            logo = "";
                        }
                        itemObject.put("logo", logo);
                        String url = movie.url;
                        if (url == null) {
                            url = "";
                        }
                        itemObject.put("url", url);
                        String movieCategory = movie.category;
                        if (movieCategory == null) {
                            movieCategory = "";
                        }
                        itemObject.put("category", movieCategory);
                        String id = movie.movieId;
                        if (id != null) {
                            movieId = id;
                        }
                        itemObject.put("movie_id", movieId);
                    } else {
                        // Series fields are written without the empty-string defaults that movie
                        // fields get.
                        if (!(entry instanceof SeriesItem)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        itemObject = new JSONObject();
                        itemObject.put("type", "series");
                        SeriesItem2 series = ((SeriesItem) entry).series;
                        itemObject.put("nome", series.name);
                        itemObject.put("logo", series.poster);
                        itemObject.put("category", series.category);
                        itemObject.put("series_id", series.seriesId);
                    }
                    itemsArray.put(itemObject);
                }
                dataObject.put(category, itemsArray);
            }
            root.put("categorias", categoryArray);
            root.put("counts", countsObject);
            root.put("data", dataObject);
            return root.toString();
        } catch (Throwable thrown) {
            // JSON errors are checked exceptions; they and NoWhenBranchMatchedException leave this
            // method unchecked through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Folds a title or query into a comparable form: trim, lower-case in the default locale,
     * NFD-decompose, drop combining marks, turn every character outside a-z, 0-9 and space into a
     * space, then collapse runs of whitespace and trim. For example, "  Ação & Aventura! " becomes
     * "acao   aventura " before collapsing, and "acao aventura" at the end. Both sides of a search
     * match pass through this, so accents and punctuation never block a match.
     */
    public static String normalize(String s) {
        String result;
        try {
            String trimmed = StringsKt.trim(s).toString();
            String lower = trimmed.toLowerCase(Locale.getDefault());
            // NFD splits a letter such as "ã" into "a" plus a combining tilde, which the next
            // pattern removes.
            String decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD);
            Pattern marks = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
            String withoutMarks = marks.matcher(decomposed).replaceAll("");
            Pattern symbols = Pattern.compile("[^a-z0-9 ]");
            String withoutSymbols = symbols.matcher(withoutMarks).replaceAll(" ");
            Pattern spaces = Pattern.compile("\\s+");
            String collapsed = spaces.matcher(withoutSymbols).replaceAll(" ");
            result = StringsKt.trim(collapsed).toString();
        } catch (Exception e) {
            // If any step throws, the method falls back to a trimmed, lower-cased copy that keeps
            // accents and symbols.
            result = StringsKt.trim(s).toString().toLowerCase(Locale.getDefault());
        }
        return result;
    }

    /**
     * Opens the details screen for the entry at a grid position, looked up in visibleItems; an
     * out-of-range position does nothing. Movies and series go to different activities with
     * differently named extras.
     */
    public final void openItem(int position) {
        ContentEntry entry = (ContentEntry) CollectionsKt.getOrNull(visibleItems, position);
        if (entry == null) {
            return;
        }
        if (entry instanceof MovieItem) {
            MovieItem item = (MovieItem) entry;
            Intent intent = new Intent(this, MovieDetailsActivity.class);
            MovieItem2 movie = item.movie;
            intent.putExtra("title", movie.name);
            intent.putExtra("url", movie.url);
            intent.putExtra("logo", movie.logo);
            intent.putExtra("movie_pos", position);
            intent.putExtra("category", movie.category);
            String movieId = movie.movieId;
            // A missing movie id is passed on as an empty string.
            intent.putExtra("movie_id", movieId == null ? "" : movieId);
            startActivity(intent);
        } else if (entry instanceof SeriesItem) {
            SeriesItem item = (SeriesItem) entry;
            Intent intent = new Intent(this, SeriesDetailsActivity.class);
            SeriesItem2 series = item.series;
            intent.putExtra("serie", series.name);
            intent.putExtra("poster", series.poster);
            intent.putExtra("category", series.category);
            intent.putExtra("series_id", series.seriesId);
            startActivity(intent);
        }
    }

    public final void applySearch(String rawQuery) {
        String query = StringsKt.trim(rawQuery).toString();
        searching = query.length() >= 2;
        boolean isTodos = "Todos".equals(selectedCategory);
        LinkedHashMap items = categoriaItems;
        if (isTodos) {
            if (!searching) {
                if (homeCacheLoaded && items.get("Todos") != null) {
                    List list = (List) items.get("Todos");
                    showMemoryList(list == null ? EmptyList.INSTANCE : list);
                } else {
                    loadTodos();
                }
                categoriasAdapter.notifyDataSetChanged();
                return;
            }
            // A substring match on normalised titles, so "aca" finds "Ação na Selva".
            if (homeCacheLoaded && items.get("Todos") != null) {
                List todos = (List) items.get("Todos");
                Iterable source = todos == null ? new ArrayList<>() : todos;
                String needle = normalize(query);
                ArrayList matches = new ArrayList<>();
                for (Object item : source) {
                    if (StringsKt.contains(normalize(((ContentEntry) item).getTitle()), needle, false)) {
                        matches.add(item);
                    }
                }
                showMemoryList(matches);
                categoriasAdapter.notifyDataSetChanged();
                return;
            }
            // A new request id means that the background search replaces whatever load or search
            // is current.
            int requestId = requestCounter.incrementAndGet();
            txtStatus.setText("Buscando...");
            getExecutor().execute(new TaskRunnable2(this, query, requestId, 0));
            return;
        }
        // A category missing from categoriaItems filters an empty list, which shows ": 0" or
        // "Resultados: 0".
        List list = (List) items.get(selectedCategory);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!searching) {
            showMemoryList(list);
            categoriasAdapter.notifyDataSetChanged();
            return;
        }
        String needle = normalize(query);
        ArrayList matches = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (StringsKt.contains(normalize(((ContentEntry) item).getTitle()), needle, false)) {
                matches.add(item);
            }
        }
        showMemoryList(matches);
        categoriasAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a fresh paged load of all content from offset 0 under a new request id; the task with
     * mode 0 runs on the executor.
     */
    public final void loadTodos() {
        int requestId = requestCounter.incrementAndGet();
        txtStatus.setText("Carregando...");
        getExecutor().execute(new LoadPageTask(this, requestId, 0));
    }

    /**
     * Converts density-independent pixels with the display density and truncates to an int, so at
     * density 2.0, 16dp becomes 32px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final ExecutorService getExecutor() {
        return (ExecutorService) executorLazy.getValue();
    }

    /**
     * Fetches a search result page from the repository. This runs on the executor, never on the
     * main thread in the paths shown.
     */
    public final List searchPage(int offset, int limit, String query) {
        List series = EmptyList.INSTANCE;
        // Both sources are asked for offset + limit rows, because the page is cut only after they
        // are merged and sorted. For offset 40 and limit 40, up to 80 movies and 80 series are
        // read, then entries 40 to 79 of the sorted union are returned.
        int fetchCount = offset + limit;
        List movies;
        try {
            movies = repo.searchMovies(fetchCount, query);
        } catch (Exception e) {
            // A failing source counts as empty, so results from the other source still come
            // through.
            movies = series;
        }
        try {
            series = repo.searchSeries(fetchCount, query);
        } catch (Exception e) {
        }
        return mergeAndPage(movies, series, offset, limit);
    }

    /**
     * Same as searchPage but without a query; each source is read from row 0 up to offset + limit.
     */
    public final List loadPage(int offset, int limit) {
        List series = EmptyList.INSTANCE;
        int fetchCount = offset + limit;
        List movies;
        try {
            movies = repo.loadMovies(0, fetchCount);
        } catch (Exception e) {
            movies = series;
        }
        try {
            series = repo.loadSeries(0, fetchCount);
        } catch (Exception e) {
        }
        return mergeAndPage(movies, series, offset, limit);
    }

    /**
     * Drops movies with a blank name or a null or blank url, and series with a blank name or
     * seriesId. It then wraps the rest as grid entries, movies first, and removes duplicates by
     * getKey, keeping the first occurrence. The unique list is sorted with ContentComparator
     * before the offset is dropped and at most limit entries are taken.
     */
    public final List mergeAndPage(List movies, List series, int offset, int limit) {
        int size = movies.size();
        int capacity = series.size() + size;
        ArrayList merged = new ArrayList<>(capacity);
        ArrayList validMovies = new ArrayList<>();
        Iterator iterator = movies.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            MovieItem2 movie = (MovieItem2) item;
            // These filters match the ones onCreate uses when restoring the snapshot, so cached
            // and freshly loaded lists admit the same entries.
            if (!StringsKt.isBlank(StringsKt.trim(movie.name).toString())) {
                String url = movie.url;
                if (url != null && !StringsKt.isBlank(url)) {
                    validMovies.add(item);
                }
            }
        }
        ArrayList movieEntries = new ArrayList<>(validMovies.size());
        for (MovieItem2 movie : (ArrayList<MovieItem2>) validMovies) {
            movieEntries.add(new MovieItem(movie));
        }
        merged.addAll(movieEntries);
        ArrayList validSeries = new ArrayList<>();
        Iterator seriesIterator = series.iterator();
        while (seriesIterator.hasNext()) {
            Object item = seriesIterator.next();
            SeriesItem2 show = (SeriesItem2) item;
            if (!StringsKt.isBlank(StringsKt.trim(show.name).toString())
                    && !StringsKt.isBlank(StringsKt.trim(show.seriesId).toString())) {
                validSeries.add(item);
            }
        }
        ArrayList seriesEntries = new ArrayList<>(validSeries.size());
        for (SeriesItem2 show : (ArrayList<SeriesItem2>) validSeries) {
            seriesEntries.add(new SeriesItem(show));
        }
        merged.addAll(seriesEntries);
        // HashSet.add returns false for a key already seen, so only the first entry with a given
        // key is kept.
        HashSet seenKeys = new HashSet<>();
        ArrayList unique = new ArrayList<>();
        for (Object item : merged) {
            if (seenKeys.add(((ContentEntry) item).getKey())) {
                unique.add(item);
            }
        }
        // Sorting happens before paging, so each page is a slice of one sorted order; an offset
        // past the end returns an empty list.
        return CollectionsKt.take(CollectionsKt.drop(CollectionsKt.sortedWith(unique, new ContentComparator(this, 3)), offset), limit);
    }

    /**
     * Rebuilds the label list index for index from categorias; call it after every change to
     * categorias.
     */
    public final void updateCategoriasLabels() {
        ArrayList labels = categoriasLabels;
        labels.clear();
        for (String category : (ArrayList<String>) categorias) {
            String upper = category.toUpperCase(Locale.getDefault());
            labels.add(upper);
        }
    }

    /**
     * Ignores positions outside categorias. Choosing the already selected category does nothing
     * unless force is set, and otherwise the current searchText is applied to the new category at
     * once.
     */
    public final void selectCategory(int position, boolean force) {
        if (position >= 0) {
            ArrayList list = categorias;
            if (position < list.size()) {
                String category = (String) list.get(position);
                if (!force && category.equals(selectedCategory)) {
                    return;
                }
                selectedCategory = category;
                categoriasAdapter.notifyDataSetChanged();
                applySearch(searchText);
            }
        }
    }

    /**
     * Switches to memory mode and replaces the held list with a copy of the given one. Only the
     * first pageSize entries go to the grid at once; maybeLoadMore reveals the rest. For a list of
     * 95 entries, 40 are shown, loadedCount becomes 40 and allLoaded is false.
     */
    public final void showMemoryList(List list) {
        pageMode = PageMode.MEMORY;
        memoryItems.clear();
        memoryItems.addAll(list);
        loadedCount = 0;
        loadingMore = false;
        allLoaded = false;
        visibleItems.clear();
        totalCount = list.size();
        if (list.isEmpty()) {
            adapter.setItems(EmptyList.INSTANCE);
            updateStatus();
            return;
        }
        // end is capped at the list size, so a list of 25 shows all 25 and sets allLoaded at once.
        int end = loadedCount + pageSize;
        int size = list.size();
        if (end > size) {
            end = size;
        }
        visibleItems.addAll(list.subList(0, end));
        loadedCount = end;
        allLoaded = end >= list.size();
        adapter.setItems(visibleItems);
        updateStatus();
        // Posted so that it runs after the grid has taken the new items.
        grid.post(new GridSelectTask(this, 2));
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_kids_content);
        DrawableUtils.INSTANCE.applyStyle(this, true);
        this.repo = new IptvRepository(this);
        this.repository = this.repo;
        getSharedPreferences("kids_content_ui", Context.MODE_PRIVATE);
        bgFundo = (ImageView) findViewById(R.id.bgFundo);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        grid = (GridView) findViewById(R.id.gridKids);
        gridView = grid;
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        btnHome = (ImageView) findViewById(R.id.btnHome);
        edtBuscar = (EditText) findViewById(R.id.edtBuscar);
        searchEdit = edtBuscar;
        btnFilme = (ImageButton) findViewById(R.id.btnFilme);
        btnSerie = (ImageButton) findViewById(R.id.btnSerie);
        listCategorias = (ListView) findViewById(R.id.listCategorias);
        categoryList = listCategorias;
        // Each styling step is wrapped on its own, so a missing view or layout failure skips only
        // that step.
        try {
            View sidebar = findViewById(R.id.kidsSidebar);
            if (sidebar != null) {
                ViewGroup.LayoutParams layoutParams = sidebar.getLayoutParams();
                layoutParams.width = dpToPx(300);
                sidebar.setLayoutParams(layoutParams);
                sidebar.requestLayout();
            }
        } catch (Exception e) {
        }
        try {
            listCategorias.setDivider(new ColorDrawable(0));
            listCategorias.setDividerHeight(dpToPx(8));
            listCategorias.setVerticalScrollBarEnabled(false);
            listCategorias.setSelector(new ColorDrawable(0));
            listCategorias.setSelector(new ColorDrawable(0));
            listCategorias.setCacheColorHint(0);
            listCategorias.setDrawSelectorOnTop(false);
            listCategorias.setChoiceMode(1);
            listCategorias.setPadding(dpToPx(4), dpToPx(6), dpToPx(4), dpToPx(6));
            listCategorias.requestLayout();
        } catch (Exception e) {
        }
        try {
            // The grid is fixed at five columns here, which replaces the initial value of 4.
            numColumns = 5;
            grid.setNumColumns(5);
            grid.setStretchMode(2);
            grid.setHorizontalSpacing(dpToPx(14));
            grid.setVerticalSpacing(dpToPx(18));
        } catch (Exception e) {
        }
        try {
            RequestBuilder background = Glide.with(this).load(AssetPathHelper.resolve("fundo.png"));
            background.into(bgFundo);
        } catch (Exception e) {
        }
        LogoHelper.applyLogo(imgLogo);
        // Click and key handlers are objects that take this activity plus a selector number; the
        // behaviour behind each number is kept in those classes.
        btnHome.setOnClickListener(new KidsClickListener(this, 0));
        btnHome.setOnKeyListener(new KidsContentKeyListener(this, 0));
        btnFilme.setOnClickListener(new KidsClickListener(this, 1));
        btnSerie.setOnClickListener(new KidsClickListener(this, 2));
        categoriasAdapter = new ActivityListAdapter(this, 0);
        categoryAdapter = categoriasAdapter;
        listCategorias.setAdapter(categoriasAdapter);
        adapter = new ContentAdapter(this);
        gridAdapter = adapter;
        grid.setAdapter(adapter);
        // The scroll listener is what triggers paging as the grid nears its end.
        grid.setOnScrollListener(new GridScrollListener(0, this));
        edtBuscar.setOnKeyListener(new KidsContentKeyListener(this, 1));
        edtBuscar.addTextChangedListener(new SearchTextWatcher(this, 1));
        listCategorias.setOnItemClickListener(new ItemClickListener(this, 0));
        listCategorias.setOnItemSelectedListener(new KidsSelectionListener(this, 1));
        listCategorias.setOnKeyListener(new KidsContentKeyListener(this, 2));
        grid.setOnItemClickListener(new ItemClickListener(this, 1));
        grid.setOnKeyListener(new KidsContentKeyListener(this, 3));
        try {
            grid.setOnItemSelectedListener(new KidsSelectionListener(this, 0));
        } catch (Exception e) {
        }
        ArrayList categoryList = categorias;
        categoryList.clear();
        categoryList.add("Todos");
        LinkedHashMap counts = categoriaCounts;
        counts.clear();
        counts.put("Todos", 0);
        updateCategoriasLabels();
        categoriasAdapter.notifyDataSetChanged();
        selectedCategory = "Todos";
        pageMode = PageMode.TODOS_PAGED;
        searching = false;
        loadedCount = 0;
        loadingMore = false;
        allLoaded = false;
        totalCount = 0;
        memoryItems.clear();
        visibleItems.clear();
        LinkedHashMap itemsByCategory = categoriaItems;
        itemsByCategory.clear();
        adapter.setItems(EmptyList.INSTANCE);
        txtStatus.setText("Carregando...");
        try {
            listCategorias.setSelection(0);
            listCategorias.requestFocus();
        } catch (Exception e) {
        }
        // Reads the snapshot JSON; an empty table, a null column or any database error yields an
        // empty string.
        String cacheJson;
        try {
            repo.ensureDatabase();
            Cursor cursor = ((DatabaseHelper) repo.dbHelper).getReadableDatabase()
                    .rawQuery("SELECT cache_json\nFROM kids_home_cache\nWHERE cache_key='kids_home'\nLIMIT 1", null);
            try {
                String value = cursor.moveToFirst() ? cursor.getString(0) : null;
                cacheJson = value == null ? "" : value;
            } catch (Throwable thrown) {
                // The cursor is closed on both the success and failure paths, and a failure is
                // rethrown so the outer catch can turn it into an empty string.
                CloseableKt.closeFinally(cursor, thrown);
                throw thrown;
            }
            CloseableKt.closeFinally(cursor, null);
        } catch (Exception e) {
            cacheJson = "";
        }
        boolean cacheFresh;
        // A missing row or a read error gives updatedAt 0, which is never fresh. The window is
        // 86,400,000 ms, so a snapshot written 23 hours ago is fresh and one written 25 hours ago
        // is not.
        try {
            long updatedAt;
            try {
                repo.ensureDatabase();
                Cursor cursor = ((DatabaseHelper) repo.dbHelper).getReadableDatabase()
                        .rawQuery("SELECT updated_at\nFROM kids_home_cache\nWHERE cache_key='kids_home'\nLIMIT 1", null);
                try {
                    updatedAt = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(cursor, thrown);
                    throw thrown;
                }
                CloseableKt.closeFinally(cursor, null);
            } catch (Exception e) {
                updatedAt = 0L;
            }
            // The cached home data counts as fresh for 24 hours
            cacheFresh = updatedAt > 0L && System.currentTimeMillis() - updatedAt < 24 * 3600000L;
        } catch (Exception e) {
            cacheFresh = false;
        }
        boolean restored = false;
        // The live collections are replaced only after the whole snapshot has been parsed and at
        // least one category name survives, so a malformed or empty snapshot leaves the default
        // state in place.
        if (!StringsKt.isBlank(cacheJson)) {
            try {
                JSONObject root = new JSONObject(cacheJson);
                JSONArray categoryArray = root.optJSONArray("categorias");
                if (categoryArray != null) {
                    JSONObject countsObject = root.optJSONObject("counts");
                    if (countsObject == null) {
                        countsObject = new JSONObject();
                    }
                    JSONObject data = root.optJSONObject("data");
                    JSONObject dataObject = data == null ? new JSONObject() : data;
                    ArrayList names = new ArrayList<>();
                    Map restoredCounts = new LinkedHashMap<>();
                    Map restoredItems = new LinkedHashMap<>();
                    int length = categoryArray.length();
                    for (int index = 0; index < length; index++) {
                        // Names are trimmed, blank names are skipped, and a name with no counts or
                        // data entry gets 0 and an empty list.
                        String rawName = categoryArray.optString(index, "");
                        String name = StringsKt.trim(rawName).toString();
                        if (!StringsKt.isBlank(name)) {
                            names.add(name);
                            restoredCounts.put(name, countsObject.optInt(name, 0));
                            JSONArray itemsArray = dataObject.optJSONArray(name);
                            if (itemsArray == null) {
                                itemsArray = new JSONArray();
                            }
                            ArrayList entries = new ArrayList<>();
                            int itemCount = itemsArray.length();
                            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                                JSONObject itemObject = itemsArray.optJSONObject(itemIndex);
                                if (itemObject != null) {
                                    String type = itemObject.optString("type", "");
                                    if ("movie".equals(type)) {
                                        String title = itemObject.optString("nome", "");
                                        String logo = itemObject.optString("logo", "");
                                        String url = itemObject.optString("url", "");
                                        String category = itemObject.optString("category", "");
                                        String movieId = itemObject.optString("movie_id", "");
                                        MovieItem2 movie = new MovieItem2(title, logo, url, category, movieId, 32);
                                        // Entries failing the same title, url and seriesId checks
                                        // as mergeAndPage are dropped, and items with an unknown
                                        // type are skipped.
                                        if (!StringsKt.isBlank(StringsKt.trim(title).toString())
                                                && !StringsKt.isBlank(url)) {
                                            entries.add(new MovieItem(movie));
                                        }
                                    } else if ("series".equals(type)) {
                                        String title = itemObject.optString("nome", "");
                                        String logo = itemObject.optString("logo", "");
                                        String category = itemObject.optString("category", "");
                                        String seriesId = itemObject.optString("series_id", "");
                                        SeriesItem2 series = new SeriesItem2(title, logo, category, seriesId, 16);
                                        if (!StringsKt.isBlank(StringsKt.trim(title).toString())
                                                && !StringsKt.isBlank(StringsKt.trim(series.seriesId).toString())) {
                                            entries.add(new SeriesItem(series));
                                        }
                                    }
                                }
                            }
                            restoredItems.put(name, entries);
                        }
                    }
                    if (!names.isEmpty()) {
                        categoryList.clear();
                        categoryList.addAll(names);
                        counts.clear();
                        counts.putAll(restoredCounts);
                        itemsByCategory.clear();
                        itemsByCategory.putAll(restoredItems);
                        homeCacheLoaded = true;
                        updateCategoriasLabels();
                        categoriasAdapter.notifyDataSetChanged();
                        selectedCategory = "Todos";
                        searching = false;
                        List todos = (List) itemsByCategory.get("Todos");
                        showMemoryList(todos == null ? new ArrayList<>() : todos);
                        restored = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        // A restored snapshot is shown at once. Only a stale one also starts a background catalog
        // refresh, and a fresh one triggers no network or database work beyond the reads above.
        if (restored) {
            try {
                listCategorias.setSelection(0);
                listCategorias.requestFocus();
            } catch (Exception e) {
            }
            if (!cacheFresh) {
                txtStatus.setText("Atualizando cat\u00e1logo...");
                getExecutor().execute(new CatalogRefreshTask(0, this, true));
            }
            return;
        }
        // Without a usable snapshot, the first page is loaded and a full catalog refresh is
        // queued; both run on the same executor.
        loadTodos();
        getExecutor().execute(new CatalogRefreshTask(0, this, false));
    }

    /**
     * Drops pending handler callbacks so none runs against a destroyed activity, and shuts down
     * the executor with interruption. Each step has its own try, so one failure does not skip the
     * rest.
     */
    @Override
    public final void onDestroy() {
        try {
            uiHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        try {
            searchHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        try {
            focusHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        try {
            getExecutor().shutdownNow();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Shows one page returned by a background load and records total as the full size the caller
     * reports. allLoaded is set when the first page already covers total, such as 12 results with
     * total 12.
     */
    public final void showResults(List list, int total, PageMode mode) {
        pageMode = mode;
        memoryItems.clear();
        loadedCount = 0;
        loadingMore = false;
        allLoaded = false;
        visibleItems.clear();
        totalCount = total;
        if (list.isEmpty()) {
            adapter.setItems(EmptyList.INSTANCE);
            updateStatus();
            return;
        }
        visibleItems.addAll(list);
        loadedCount = list.size();
        allLoaded = loadedCount >= total;
        adapter.setItems(visibleItems);
        updateStatus();
        // Posted so that it runs after the grid has taken the new items.
        grid.post(new GridSelectTask(this, 5));
    }

    public final void updateStatus() {
        int shown = visibleItems.size();
        int total = totalCount;
        String status;
        if (total <= 0 && searching) {
            status = selectedCategory + " \u2022 Resultados: 0";
        } else if (total <= 0) {
            status = selectedCategory + ": 0";
        } else {
            boolean isSearch = searching;
            status = isSearch && allLoaded ? selectedCategory + " \u2022 Resultados: " + total
                    : isSearch ? selectedCategory + " \u2022 Resultados: " + shown + "/" + total
                            : allLoaded ? selectedCategory + ": " + total : selectedCategory + ": " + shown + "/" + total;
        }
        txtStatus.setText(status);
    }

    /** Same as normalize. */
    public static String normalizeText(String s) {
        return normalize(s);
    }

    /** Same as applyCategoryFocus. */
    public static final void styleCategoryItem(KidsContentActivity activity, LinearLayout layout, TextView title,
            TextView subtitle, TextView count, TextView extra, boolean focused) {
        applyCategoryFocus(activity, layout, title, subtitle, count, extra, focused);
    }

    /** Same as applyCardFocus. */
    public static final void setItemHighlighted(KidsContentActivity activity, View view, boolean focused) {
        applyCardFocus(activity, view, focused);
    }

    /**
     * Alias of openItem.
     */
    public final void openItemDetails(int position) {
        openItem(position);
    }

    /**
     * Alias of searchPage.
     */
    public final List loadSearchPage(int offset, int limit, String query) {
        return searchPage(offset, limit, query);
    }

    /**
     * Shows more of the grid once the last visible card is within loadMoreThreshold of the end: the
     * next pageSize entries of a list held in memory, or the next page read in the background
     * (core.LoadPageTask 1 for "Todos", 2 for a search).
     */
    public static final void maybeLoadMore(KidsContentActivity activity, int lastVisibleIndex) {
        int size = activity.visibleItems.size();
        // For 40 visible cards, paging starts once the last visible index reaches 28 (40 - 12). It
        // is skipped while a load is pending or once everything is shown.
        if (size == 0 || lastVisibleIndex < size - activity.loadMoreThreshold || activity.loadingMore || activity.allLoaded) {
            return;
        }
        if (activity.pageMode == PageMode.MEMORY) {
            // The next slice runs from loadedCount up to pageSize further, capped at the list
            // size; with 95 held, it grows 40 to 80 and then to 95.
            int end = Math.min(activity.loadedCount + activity.pageSize, activity.memoryItems.size());
            ArrayList next = new ArrayList(activity.memoryItems.subList(activity.loadedCount, end));
            activity.visibleItems.addAll(next);
            activity.loadedCount = end;
            activity.allLoaded = end >= activity.memoryItems.size();
            activity.adapter.addItems(next);
            activity.updateStatus();
            return;
        }
        activity.loadingMore = true;
        // loadingMore stays set until the background task finishes; the task receives the current
        // request id unchanged.
        activity.getExecutor().execute(new LoadPageTask(activity, activity.requestCounter.get(), activity.pageMode == PageMode.SEARCH_PAGED ? 2 : 1));
    }

    // Rethrows any throwable without declaring it as a checked exception
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable at runtime, so the original exception leaves
        // unchanged even though the method declares no checked exception.
        throw (T) thrown;
    }
}
