/*
 * Shows a provider-specific series browser: a side list of provider categories and a six-column
 * poster grid, with a search box, for the provider named by the launching intent. Selecting a
 * category first saves the current results into an in-memory page cache keyed by normalized
 * provider plus search text. It then either restores a cached snapshot or builds a PageState of
 * paged source cursors and starts the first load on a background executor, tagged with a request
 * token. Scrolling near the end schedules further loads, and mergeSourceResults merges several
 * sources in name order into batches capped at twelve, dropping duplicate and non-matching titles.
 * The items list, currentQuery, the loading flags and requestCounter are shared by all these paths
 * and the background tasks they start.
 */
package com.vellenix.tv;

import app.tasks.AssetPathHelper;
import app.tasks.CategoryListAdapter;
import app.tasks.CategorySnapshot;
import app.tasks.DelayedStartTask;
import app.tasks.DrawableUtils;
import app.tasks.ExecutorProvider;
import app.tasks.Function2Wrapper;
import app.tasks.GridScrollListener;
import app.tasks.IptvRepository;
import app.tasks.ItemClickHandler;
import app.tasks.KeyListener;
import app.tasks.LoadResultsTask;
import app.tasks.LruCache2;
import app.tasks.LogoHelper;
import app.tasks.NavClickListener;
import app.tasks.PageState;
import app.tasks.PosterAdapter;
import app.tasks.SearchTextWatcher;
import app.tasks.SeriesItem2;
import app.tasks.SeriesQueryTask;
import app.tasks.SeriesSourceCursor;
import app.tasks.StreamingSelectionListener;
import app.tasks.TaskRunnable2;

import java.util.Arrays;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public final class StreamingBrowseActivity extends Activity {
   /**
    * Grid position used whenever results are reset or restored, so the first poster is selected.
    */
   public static final int DEFAULT_POSITION = 0;

   public IptvRepository repo;
   /**
    * Provider names shown in the side list; categoryIndex and currentProvider always refer to an
    * entry of this list once onCreate has built it.
    */
   public ArrayList categories;
   public int categoryIndex;
   public String currentProvider = "";
   /**
    * Extra provider names from the intent. They add stream sources in dorama mode and count toward
    * the availability of the anime category.
    */
   public ArrayList providerAliases = new ArrayList();
   public boolean doramaMode;
   public boolean animeMode;
   public GridView gridView;
   public ListView categoryList;
   public EditText edtSearch;
   public TextView txtCurrentCategory;
   public ImageView imgProviderHeader;

   public PosterAdapter adapter;
   public CategoryListAdapter categoryAdapter;

   /**
    * Backing list for the grid. The adapter is refreshed from it, and cacheCurrentResults copies
    * it into snapshots.
    */
   public final ArrayList items = new ArrayList();
   public final Handler handler = new Handler(Looper.getMainLooper());
   public final Lazy executor = LazyKt.lazy(ExecutorProvider.DEFAULT);
   /**
    * Each fresh load increments this and passes the new value to its background task. Load-more
    * requests reuse the current value without incrementing, so both kinds of task carry the token
    * of the load they belong to.
    */
   public final AtomicInteger requestCounter = new AtomicInteger(0);

   /**
    * Live paging state for the displayed results; null until the first loadResults call.
    */
   public PageState currentQuery;
   /**
    * Together with loadingMore, blocks maybeLoadMore from starting a second fetch while one is in
    * flight.
    */
   public boolean loading;
   public boolean loadingMore;
   public boolean initialFocusDone;

   public String lastSearchText = "";
   public String searchText = "";

   /**
    * Holds CategorySnapshot values keyed as normalized provider, '#', then search text, so
    * switching back to a category can skip reloading.
    */
   public final LruCache2 pageCache =
           new LruCache2(4, 0.75f, true, 2);

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_streaming_browse);
      DrawableUtils.INSTANCE.setLightStatusBar(this, true);

      repo = new IptvRepository(this);

      // A missing extra becomes empty, and the blank check below then closes the screen before any
      // view or listener is set up.
      currentProvider = getIntent().getStringExtra("provider");
      if (currentProvider == null) currentProvider = "";
      if (StringsKt.isBlank(currentProvider)) {
         finish();
         return;
      }
      doramaMode = getIntent().getBooleanExtra("is_dorama_mode", false);
      animeMode = getIntent().getBooleanExtra("is_anime_mode", false);
      // Defaults to an empty list so the later addAll and alias loops never see null.
      ArrayList extraAliases = getIntent().getStringArrayListExtra("provider_aliases");
      providerAliases = extraAliases != null ? extraAliases : new ArrayList();

      edtSearch = findViewById(R.id.edtSearch);
      {
         android.widget.ImageView imgLogo =
                 (android.widget.ImageView) findViewById(R.id.imgLogo);
         imgProviderHeader = findViewById(R.id.imgProviderHeader);
         android.widget.ImageView background =
                 (android.widget.ImageView) findViewById(R.id.background);
         android.widget.ImageView btnSearch =
                 (android.widget.ImageView) findViewById(R.id.btnSearch);
         android.widget.ImageButton btnCategorias =
                 (android.widget.ImageButton) findViewById(R.id.btnCategorias);
         android.widget.ImageButton btnHome =
                 (android.widget.ImageButton) findViewById(R.id.btnHome);
         android.widget.ImageButton btnBack =
                 (android.widget.ImageButton) findViewById(R.id.btnBack);

         txtCurrentCategory = findViewById(R.id.txtCurrentCategory);
         categoryList = findViewById(R.id.categoryList);
         gridView = findViewById(R.id.netflixGrid);

         Glide.with(this)
                 .load(AssetPathHelper.assetPath("fundo.png"))
                 .centerCrop()
                 .into(background);

         LogoHelper.applyLogo(imgLogo);
         updateProviderHeader(currentProvider);

         // Rounded, transparent search field with a thin translucent white border.
         android.graphics.drawable.GradientDrawable searchBg =
                 new android.graphics.drawable.GradientDrawable();
         searchBg.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
         searchBg.setCornerRadius(DrawableUtils.dp(this, 14));
         searchBg.setColor(Color.TRANSPARENT);
         searchBg.setStroke(DrawableUtils.dp(this, 1), Color.parseColor("#66FFFFFF"));
         edtSearch.setBackground(searchBg);
         edtSearch.setTextColor(Color.WHITE);
         edtSearch.setHintTextColor(Color.parseColor("#99FFFFFF"));

         adapter = new PosterAdapter(this);
         // The adapter starts from the still-empty items list; results arrive later through
         // loadResults or a cache hit.
         adapter.replace(items);
         gridView.setAdapter(adapter);
         gridView.setNumColumns(6);
         gridView.setFocusable(true);
         gridView.setFocusableInTouchMode(true);
         categoryList.setFocusable(true);
         categoryList.setFocusableInTouchMode(true);

         styleIconButton(btnSearch);
         styleIconButton(btnCategorias);
         styleIconButton(btnHome);
         styleIconButton(btnBack);

         // All four buttons share one listener class, told apart only by the integer passed with
         // this activity.
         btnSearch.setOnClickListener(new NavClickListener(this, 0));
         btnCategorias.setOnClickListener(new NavClickListener(this, 1));
         btnHome.setOnClickListener(new NavClickListener(this, 2));
         btnBack.setOnClickListener(new NavClickListener(this, 3));
      }

      // indexOfCurrentProvider falls back to 0 if no entry matches, although
      // buildStreamingCategories already prepends the current provider when the fixed list lacks
      // it.
      categories = buildStreamingCategories(repo, currentProvider, providerAliases);
      categoryIndex = indexOfCurrentProvider(categories, currentProvider);

      categoryAdapter = new CategoryListAdapter(this, categories);
      categoryList.setAdapter(categoryAdapter);
      categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      categoryList.setItemChecked(categoryIndex, true);
      categoryList.setSelection(categoryIndex);

      categoryList.setOnItemClickListener(new ItemClickHandler(this, 0));
      categoryList.setOnItemSelectedListener(new StreamingSelectionListener(this, 1));

      gridView.setOnItemClickListener(new ItemClickHandler(this, 1));
      gridView.setOnKeyListener(new KeyListener(this, 0));
      gridView.setOnScrollListener(new GridScrollListener(4, this));
      edtSearch.setOnKeyListener(new KeyListener(this, 1));

      edtSearch.addTextChangedListener(new SearchTextWatcher(this, 5));
      gridView.setOnItemSelectedListener(new StreamingSelectionListener(this, 0));

      // On this first call currentQuery is null and the cache is empty, so selectCategory skips
      // its early return and goes straight to loadResults.
      selectCategory(categoryIndex, false);

      // Starts DelayedStartTask 120 ms later on the main looper. onDestroy removes it if the
      // screen closes first.
      handler.postDelayed(new DelayedStartTask(7, this), 120);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();

      // Passing null removes every pending callback and message, including the delayed start task.
      handler.removeCallbacksAndMessages(null);
      // getValue creates the executor if no load ever ran, as happens when onCreate finished early
      // on a blank provider. shutdownNow interrupts loads still running.
      ExecutorService svc = (ExecutorService) executor.getValue();
      svc.shutdownNow();
   }

   public final void selectCategory(int index, boolean focusToGrid) {
      // Out-of-range indexes from list callbacks are ignored.
      if (index < 0 || index >= categories.size()) return;

      // Same category, same search and results already shown: nothing is reloaded and at most
      // focus moves to the grid.
      if (index == categoryIndex && currentQuery != null &&
              Intrinsics.areEqual(searchText, lastSearchText) &&
              !items.isEmpty()) {
         if (focusToGrid) gridView.requestFocus();
         return;
      }

      // Snapshots the outgoing category's results before currentProvider changes, so returning to
      // it can restore them.
      cacheCurrentResults();

      categoryIndex = index;
      currentProvider = (String) categories.get(index);

      txtCurrentCategory.setText(currentProvider.toUpperCase(Locale.getDefault()));
      updateProviderHeader(currentProvider);

      categoryAdapter.notifyDataSetChanged();

      // Example: a category "Novelas" with empty search gives the key "novelas#". This matches the
      // key cacheCurrentResults builds when the stored query is also empty.
      String cacheKey = normalizeText(currentProvider) +
              "#" +
              searchText;

      CategorySnapshot cached =
              (CategorySnapshot) pageCache.get(cacheKey);

      // Cache hit: the saved PageState is reused with its cursor offsets and seen keys, so
      // scrolling continues paging where it stopped. No background task is started, so both
      // loading flags are cleared here.
      if (cached != null) {
         currentQuery = cached.state;

         items.clear();
         items.addAll(cached.loadedItems);

         adapter.replace(items);

         loading = false;
         loadingMore = false;

         if (focusToGrid && !items.isEmpty()) {
            gridView.setSelection(DEFAULT_POSITION);
            gridView.requestFocus();
         }

         return;
      }

      loadResults(focusToGrid);
   }

   public final void cacheCurrentResults() {
      // Uses the category and query stored in the state, not the current fields, so the snapshot
      // is filed under the load that produced these items.
      PageState state = currentQuery;

      if (state == null) {
         return;
      }

      String normalizedProvider = normalizeText(state.category);
      String normalizedSearchText = state.query;

      String cacheKey =
              normalizedProvider +
                      "#" +
                      normalizedSearchText;

      // The new ArrayList copy keeps the snapshot unchanged when items is later cleared or
      // appended to.
      pageCache.put(
              cacheKey,
              new CategorySnapshot(
                      state.category,
                      state.query,
                      state,
                      new ArrayList(items)
              )
      );
   }

   public final void loadResults(boolean focusToGrid) {
      // Incremented before anything else, so this load's token is newer than that of any task
      // already queued.
      final int token = requestCounter.incrementAndGet();
      final String query = searchText;
      final String normalizedProvider = normalizeText(currentProvider);
      ArrayList sources = new ArrayList();

      // Dorama mode, or a provider that normalizes to one of these names, merges many related
      // provider names into one result list.
      if (doramaMode || SetsKt.setOf(new String[]{"dorama", "doramas", "kdrama", "k drama", "k-drama"}).contains(normalizedProvider)) {
         // LinkedHashSet keeps insertion order (current provider, then aliases, then the fixed
         // names) and drops exact duplicates. addStreamSource then drops names that normalize
         // alike.
         LinkedHashSet names = new LinkedHashSet();
         names.add(currentProvider);
         names.addAll(providerAliases);
         names.addAll(Arrays.asList(new String[]{ "Doramas", "Dorama", "K-Drama", "KDrama", "KDramas", "Coreano", "Coreanos", "Asiático", "Asiáticos", "Asian Drama", "C-Drama", "J-Drama", "Romance Coreano" }));
         Iterator nameIterator = names.iterator();

         while(nameIterator.hasNext()) {
            String name = (String)nameIterator.next();
            addStreamSource(this, sources, name);
         }

         if (sources.isEmpty()) {
            Iterator seedIterator = Arrays.asList(new String[]{ "dorama", "doramas", "kdrama", "k-drama", "coreano", "asiatico", "asian drama" }).iterator();

            while(seedIterator.hasNext()) {
               String seed = (String)seedIterator.next();
               addSearchSource(this, sources, seed);
            }
         }
      } else if (!animeMode && !"anime".equals(normalizedProvider)) {
         addStreamSource(this, sources, currentProvider);
      } else {
         // Anime uses a name search for "anime" rather than a provider stream.
         addSearchSource(this, sources, "anime");
      }

      // Replacing currentQuery gives the new load fresh cursors and a fresh seen-key set. The grid
      // is emptied before the task runs, so old posters never mix with new ones.
      currentQuery = new PageState(currentProvider, query, sources);
      loading = true;
      loadingMore = false;
      items.clear();
      adapter.replace(CollectionsKt.emptyList());

      ExecutorService svc = (ExecutorService) executor.getValue();
      svc.execute(new LoadResultsTask(this, currentQuery, token, focusToGrid));
   }

   public static final void maybeLoadMore(StreamingBrowseActivity activity, int lastVisibleIndex) {
      ArrayList items = activity.items;
      if (items.isEmpty()) {
         return;
      }
      // Fetching starts four items before the end. Example: with 30 items the threshold is 26, so
      // making index 26 visible triggers. With 3 items the threshold clamps to 0 and any visible
      // index triggers.
      int threshold = items.size() - 4;

      if (lastVisibleIndex >= (threshold < 0 ? 0 : threshold)) {
         PageState state = activity.currentQuery;

         // No fetch without a state, while any load is running, or when the sources are drained
         // and no prefetched batch is waiting.
         if (state == null || activity.loading || activity.loadingMore || (state.exhausted && state.pending == null)) {
            return;
         }

         activity.loadingMore = true;

         // get rather than incrementAndGet, so a page fetch carries the token of the load it
         // extends.
         int token = activity.requestCounter.get();

         ExecutorService svc = (ExecutorService) activity.executor.getValue();
         svc.execute(new TaskRunnable2(activity, state, token, 8));
      }
   }

   public final List mergeSourceResults(PageState state) {
      // A batch prefetched earlier is handed out once and cleared before any source is read.
      List loaded = state.pending;
      if (loaded != null) {
         state.pending = null;

         return loaded;
      }

      ArrayList batch = new ArrayList(12);
      ArrayList cursors = state.cursors;

      // Builds up to twelve items by a k-way merge over the source cursors. Each pass refills
      // drained buffers, then takes one head item.
      while (batch.size() < 12 && !state.exhausted) {
         // Refill every drained buffer from sources that still have pages
         for (SeriesSourceCursor cursor : (ArrayList<SeriesSourceCursor>) cursors) {
            if (!cursor.exhausted && cursor.buffer.isEmpty()) {
               List mapped;
               try {
                  // Each call asks the source for 24 entries starting at its offset. A thrown
                  // exception is treated as an empty page, which exhausts that source instead of
                  // failing the whole batch.
                  mapped = (List) ((Function2) cursor.loader).invoke(cursor.offset, 24);
               } catch (Exception e) {
                  mapped = CollectionsKt.emptyList();
               }

               if (mapped.isEmpty()) {
                  cursor.exhausted = true;
               } else {
                  // Example: pages of 24, 24 and then 10 entries move the offset to 24, 48 and 58.
                  // The short page also marks the source exhausted, so it is not queried again.
                  cursor.offset += mapped.size();
                  if (mapped.size() < 24) {
                     cursor.exhausted = true;
                  }

                  // Each page is sorted before buffering, so buffer heads can be compared across
                  // sources.
                  Iterator mappedItems = CollectionsKt.sortedWith(mapped, new Function2Wrapper(10, this)).iterator();

                  while (mappedItems.hasNext()) {
                     SeriesItem2 item = (SeriesItem2) mappedItems.next();
                     cursor.buffer.addLast(item);
                  }
               }
            }
         }

         // A state with no sources at all can never produce items.
         if (cursors.isEmpty()) {
            state.exhausted = true;
         }

         // Take the head with the smallest normalized name across all sources
         SeriesSourceCursor source = null;
         SeriesItem2 next = null;
         String nextKey = null;
         for (SeriesSourceCursor cursor : (ArrayList<SeriesSourceCursor>) cursors) {
            SeriesItem2 candidate = (SeriesItem2) cursor.buffer.peekFirst();
            if (candidate == null) {
               continue;
            }
            String key = normalizeText(candidate.name);
            // Keeps the candidate with the smallest normalized name. On equal keys the earlier
            // cursor wins, because >= skips later ones.
            if (next != null && key.compareTo(nextKey == null ? "" : nextKey) >= 0) {
               continue;
            }
            source = cursor;
            next = candidate;
            nextKey = key;
         }

         if (source == null) {
            next = null;
         } else {
            source.buffer.pollFirst();
         }

         if (next != null) {
            String name = next.name;
            String key = normalizeText(name);
            // Blank names are dropped, and seenKeys, shared by every batch of this state, lets a
            // title that appears in several sources through only once.
            if (!StringsKt.isBlank(key) && state.seenKeys.add(key)) {
               String search = state.query;
               if (!StringsKt.isBlank(search)) {
                  int score = 0;
                  String normalizedName = normalizeText(name);
                  if (!StringsKt.isBlank(normalizedName)) {
                     // Example: search "dark house" against the name "Dark House": equal gives
                     // 1000, prefix 500, contains 250, and each of the two words 50, for 1850.
                     // "House of Secrets" scores only 50, from "house", and is kept. A name
                     // sharing nothing scores 0.
                     score = normalizedName.equals(search) ? 1000 : 0;

                     if (StringsKt.startsWith(normalizedName, search, false)) {
                        score += 500;
                     }

                     if (StringsKt.contains(normalizedName, search, false)) {
                        score += 250;
                     }

                     Iterable parts = StringsKt.split(search, new String[]{" "}, false, 0);
                     ArrayList words = new ArrayList();
                     for (Object part : parts) {
                        if (!StringsKt.isBlank((String) part)) {
                           words.add(part);
                        }
                     }

                     for (String word : (ArrayList<String>) words) {
                        if (StringsKt.contains(normalizedName, word, false)) {
                           score += 50;
                        }
                     }
                  }

                  // With an active search, only matching titles are kept
                  if (score <= 0) {
                     // Skips the title but keeps merging, so a batch can still fill from later
                     // heads.
                     continue;
                  }
               }

               batch.add(next);
            }
            // One item was consumed, kept or not; the loop goes back to refill and pick again.
            continue;
         }

         // No source had a head item, so the state is exhausted only if every cursor is both
         // marked exhausted and empty.
         boolean exhausted = true;
         for (SeriesSourceCursor cursor : (ArrayList<SeriesSourceCursor>) cursors) {
            if (!cursor.exhausted || !cursor.buffer.isEmpty()) {
               exhausted = false;
               break;
            }
         }
         state.exhausted = exhausted;
         break;
      }

      // An empty batch rechecks exhaustion, so maybeLoadMore stops asking once nothing remains.
      if (batch.isEmpty()) {
         boolean exhausted = true;
         for (SeriesSourceCursor cursor : (ArrayList<SeriesSourceCursor>) cursors) {
            if (!cursor.exhausted || !cursor.buffer.isEmpty()) {
               exhausted = false;
               break;
            }
         }
         state.exhausted = exhausted;
      }

      return batch;
   }

   public static final void addSearchSource(StreamingBrowseActivity activity, ArrayList sources, String query) {
      if (!StringsKt.isBlank(query)) {
         // The "search:" prefix keeps a name search distinct from a stream source of the same
         // text. Names that normalize to the same key are added only once.
         String key = "search:" + normalizeText(query);
         boolean exists = false;

         if (!sources.isEmpty()) {
            for(SeriesSourceCursor existing : (ArrayList<SeriesSourceCursor>) sources) {
               if (Intrinsics.areEqual(existing.key, key)) {
                  exists = true;
                  break;
               }
            }
         }

         if (!exists) {
            sources.add(
                    new SeriesSourceCursor(key, new SeriesQueryTask(activity, query, 0))
            );
         }
      }
   }

   public static final void addStreamSource(StreamingBrowseActivity activity, ArrayList sources, String provider) {
      if (!StringsKt.isBlank(provider)) {
         // Same duplicate rule as addSearchSource, under a "stream:" prefix. Blank provider names
         // are ignored.
         String key = "stream:" + normalizeText(provider);
         boolean exists = false;
         if (!sources.isEmpty()) {
            for(SeriesSourceCursor existing : (ArrayList<SeriesSourceCursor>) sources) {
               if (Intrinsics.areEqual(existing.key, key)) {
                  exists = true;
                  break;
               }
            }
         }

         if (!exists) {
            sources.add(
                    new SeriesSourceCursor(key, new SeriesQueryTask(activity, provider, 1))
            );
         }
      }
   }

   public final void updateGrid(List mapped, boolean reset, boolean scrollToStart) {
      // The selection is read before items change, so an append can restore it. An unset selection
      // (negative) is treated as the first position.
      int currentSelection = gridView.getSelectedItemPosition();
      if (currentSelection < 0) {
         currentSelection = DEFAULT_POSITION;
      }

      // A reset replaces the whole list. Otherwise only the new batch is appended to the adapter.
      if (reset) {
         items.clear();
      }

      if (!mapped.isEmpty()) {
         items.addAll(mapped);
         if (reset) {
            adapter.replace(items);
         } else {
            adapter.append(mapped);
         }
      } else if (reset) {
         adapter.replace(CollectionsKt.emptyList());
      }

      // Every grid change refreshes the cache entry for the active query, so a later cache hit
      // restores all loaded pages.
      cacheCurrentResults();

      // The first reset with focus requested moves focus into the grid and records it. Later
      // resets without focus only select the first item if that has not happened yet, and appends
      // keep the earlier selection.
      if (reset && scrollToStart && !items.isEmpty()) {
         gridView.setSelection(DEFAULT_POSITION);
         gridView.requestFocus();
         initialFocusDone = true;
      } else {
         if (reset && !initialFocusDone && !items.isEmpty()) {
            gridView.setSelection(DEFAULT_POSITION);
         } else if (!reset && currentSelection >= 0 && currentSelection < items.size()) {
            gridView.setSelection(currentSelection);
         }

      }
   }

   public final void openSeriesDetails(int position) {
      // Positions outside the loaded items are ignored.
      if (position >= 0 && position < items.size()) {
         Object entry = items.get(position);

         SeriesItem2 item = (SeriesItem2) entry;
         // The details screen receives the title, poster, series id and the provider category
         // currently shown.
         startActivity(
                 (new Intent(this, SeriesDetailsActivity.class))
                         .putExtra("serie", item.name)
                         .putExtra("poster", item.poster)
                         .putExtra("series_id", item.seriesId)
                         .putExtra("category", currentProvider)
         );
      }
   }

   public final void updateProviderHeader(String category) {
      // Matching is done on normalized text, so case, accents, punctuation and extra spaces in the
      // category name do not matter.
      String normalized = normalizeText(category);
      // Cases that only break keep this initial logo. Any name not listed gets the generic
      // streaming logo from the default branch.
      int resId = R.drawable.logo_paramount;
      switch (normalized) {
         case "disney":
            resId = R.drawable.logo_disney;
            break;
         case "primevideo":
            resId = R.drawable.logo_primevideo;
            break;
         case "appletv":
            resId = R.drawable.logo_appletv;
            break;
         case "crunchyroll":
            resId = R.drawable.logo_crunchyroll;
            break;
         case "hbo":
            resId = R.drawable.logo_hbo;
            break;
         case "prime":
            resId = R.drawable.logo_primevideo;
            break;
         case "prime video":
            resId = R.drawable.logo_primevideo;
            break;
         case "globoplay":
            resId = R.drawable.logo_globoplay;
            break;
         case "paramount+":
            break;
         case "apple tv":
            resId = R.drawable.logo_appletv;
            break;
         case "paramount plus":
            break;
         case "netflix":
            resId = R.drawable.logo_netflix;
            break;
         case "paramount":
            break;
         case "novelas":
            resId = R.drawable.logo_novelas;
            break;
         default:
            resId = R.drawable.logo_streaming_default;
            break;
      }

      imgProviderHeader.setImageResource(resId);
   }

   public static final GradientDrawable buildCardBackground(StreamingBrowseActivity activity, boolean selected, boolean focused) {
      int accent = DrawableUtils.accentColor(activity);
      int radius = DrawableUtils.dp(activity, 14);
      // Resting cards get a 1dp faint white border and a dark fill. Selected or focused cards get
      // a 2dp accent border, and selected ones also an accent fill at alpha 64 of 255.
      int strokeColor = !selected && !focused ? Color.parseColor("#40FFFFFF") : accent;
      int fillColor = selected ? Color.argb(64, Color.red(accent), Color.green(accent), Color.blue(accent)) : Color.parseColor("#10151D");
      GradientDrawable bg = new GradientDrawable();
      // 0 is GradientDrawable.RECTANGLE.
      bg.setShape(0);
      bg.setCornerRadius((float)radius);
      bg.setColor(fillColor);
      bg.setStroke(DrawableUtils.dp(activity, !selected && !focused ? 1 : 2), strokeColor);
      return bg;
   }

   public static final void applyFocusStyle(StreamingBrowseActivity activity, View view, boolean focused) {
      int accent = DrawableUtils.accentColor(activity);
      // Both states use a transparent 16dp-radius shape, so only the 3dp accent stroke marks
      // focus. Scale is reset to 1 in either state.
      GradientDrawable normal = new GradientDrawable();
      normal.setCornerRadius(activity.getResources().getDisplayMetrics().density * 16.0F);
      normal.setColor(0);
      normal.setStroke(0, 0);
      GradientDrawable drawable = new GradientDrawable();
      drawable.setCornerRadius(activity.getResources().getDisplayMetrics().density * 16.0F);
      drawable.setColor(0);
      drawable.setStroke(DrawableUtils.dp(activity, 3), accent);
      view.setBackground(focused ? drawable : normal);
      view.setScaleX(1f);
      view.setScaleY(1f);
   }

   public final void styleIconButton(ImageView button) {
      DrawableUtils.applyRoundBackground(button, this, Color.parseColor("#22000000"), 22);
   }

   // Providers with content (or the current one), current first if missing, without normalized duplicates
   private static ArrayList buildStreamingCategories(IptvRepository repo, String current, ArrayList aliases) {
      // Fixed provider order used for the side list. A provider is kept only if the repository
      // reports content for it, or if it is the current provider.
      List baseProviders = Arrays.asList(new String[]{ "Netflix", "HBO", "Crunchyroll", "Disney", "Prime video", "Globoplay", "Paramount+", "Apple TV", "Novelas", "Anime" });
      ArrayList result = new ArrayList();

      for (String provider : (List<String>) baseProviders) {
         boolean available = false;

         // A failing count leaves the provider marked unavailable instead of aborting the list.
         try {
            // Anime counts as available if series named "anime" exist, or otherwise if any alias
            // provider has series.
            if (Intrinsics.areEqual(IptvRepository.normalizeSearch(provider), "anime")) {
               if (repo.countSeriesByName("anime") > 0) {
                  available = true;
               } else if (!aliases.isEmpty()) {
                  for (Object alias : aliases) {
                     if (repo.countSeriesByProvider((String) alias) > 0) {
                        available = true;
                        break;
                     }
                  }
               }
            } else if (repo.countSeriesByProvider(provider) > 0) {
               available = true;
            }
         } catch (Exception e) {
         }

         if (available || Intrinsics.areEqual(IptvRepository.normalizeSearch(provider), IptvRepository.normalizeSearch(current))) {
            result.add(provider);
         }
      }

      boolean hasCurrent = false;
      for (Object entry : result) {
         if (Intrinsics.areEqual(IptvRepository.normalizeSearch((String) entry), IptvRepository.normalizeSearch(current))) {
            hasCurrent = true;
            break;
         }
      }
      // A current provider outside the fixed list goes first, so the screen can still show it.
      if (!hasCurrent && !StringsKt.isBlank(current)) {
         result.add(0, current);
      }

      // Drops later entries that normalize like an earlier one, keeping the first spelling and its
      // position.
      HashSet seen = new HashSet();
      ArrayList unique = new ArrayList();
      for (Object entry : result) {
         if (seen.add(IptvRepository.normalizeSearch((String) entry))) {
            unique.add(entry);
         }
      }

      return unique;
   }

   /**
    * Returns the first entry whose normalized name equals the normalized current provider, or 0
    * when none matches.
    */
   private static int indexOfCurrentProvider(ArrayList categories, String current) {
      int index = 0;
      Iterator iterator = categories.iterator();

      while(iterator.hasNext()) {
         String contentName = (String)iterator.next();
         String normCat = normalizeText(contentName);
         if (normCat.equals(normalizeText(current))) {
            return index;
         }

         ++index;
      }

      return 0;
   }

   public static String normalizeText(String value) {
      // Null or blank input yields "", which callers use as an empty key.
      if (value != null && !StringsKt.isBlank(value)) {
         String lower = StringsKt.trim(value).toString().toLowerCase(Locale.getDefault());
         // NFD splits accented letters into base letter plus combining mark, so the next step can
         // strip the mark. Example: "  Asiáticos!! " becomes "asiáticos!!", then "asiaticos!!",
         // then "asiaticos  " after symbols turn into spaces, and finally "asiaticos" after
         // collapsing and trimming.
         String normalized = Normalizer.normalize(lower, Normalizer.Form.NFD);

         normalized =  Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("");

         // Anything outside lowercase ASCII letters, digits and space becomes a space, including
         // letters that NFD cannot reduce to ASCII.
         normalized =  Pattern.compile("[^a-z0-9 ]").matcher(normalized).replaceAll(" ");

         normalized =  Pattern.compile("\\s+").matcher(normalized).replaceAll(" ");

         return StringsKt.trim(normalized).toString();
      } else {
         return "";
      }
   }
}
