package core;

import app.tasks.ContentEntry;

import com.vellenix.tv.KidsContentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.text.StringsKt;

/**
 * Rebuilds the Kids home data. Kind 0, in the background, reads every kids movie and series,
 * groups them by category ("Todos" first with all of them, "Outros" for a blank category), stores
 * the result in kids_home_cache and hands it to kind 1, which shows it on the main thread.
 */
public final class CatalogRefreshTask implements Runnable {
    /** Upper bound of movies and of series read for the home data. */
    public static final int MAX_ITEMS = 5000;

    public final int kind;
    public final KidsContentActivity activity;
    public final boolean hadCache;
    public final ArrayList names;
    public final LinkedHashMap counts;
    public final LinkedHashMap items;

    public CatalogRefreshTask(int kind, KidsContentActivity activity, boolean hadCache) {
        this(kind, activity, hadCache, null, null, null);
    }

    public CatalogRefreshTask(int kind, KidsContentActivity activity, boolean hadCache, ArrayList names, LinkedHashMap counts, LinkedHashMap items) {
        this.kind = kind;
        this.activity = activity;
        this.hadCache = hadCache;
        this.names = names;
        this.counts = counts;
        this.items = items;
    }

    private static String categoryOf(ContentEntry entry) {
        String category = entry instanceof MovieItem ? ((MovieItem) entry).movie.category : ((SeriesItem) entry).series.category;
        return category == null ? "" : StringsKt.trim(category).toString();
    }

    @Override
    public final void run() {
        final KidsContentActivity act = this.activity;
        if (this.kind == 0) {
            List movies;
            List series;
            try {
                movies = act.repo.loadMovies(0, MAX_ITEMS);
            } catch (Exception e) {
                movies = new ArrayList();
            }
            try {
                series = act.repo.loadSeries(0, MAX_ITEMS);
            } catch (Exception e) {
                series = new ArrayList();
            }
            List all = act.mergeAndPage(movies, series, 0, 2 * MAX_ITEMS);
            LinkedHashMap byCategory = new LinkedHashMap();
            for (Object entry : all) {
                String category = categoryOf((ContentEntry) entry);
                if (category.isEmpty()) {
                    category = act.otherCategory;
                }
                List list = (List) byCategory.get(category);
                if (list == null) {
                    list = new ArrayList();
                    byCategory.put(category, list);
                }
                list.add(entry);
            }
            ArrayList sorted = new ArrayList(byCategory.keySet());
            Collections.sort(sorted, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return KidsContentActivity.normalize(a).compareTo(KidsContentActivity.normalize(b));
                }
            });
            sorted.remove("Todos");
            ArrayList names = new ArrayList();
            LinkedHashMap counts = new LinkedHashMap();
            LinkedHashMap items = new LinkedHashMap();
            names.add("Todos");
            counts.put("Todos", all.size());
            items.put("Todos", new ArrayList(all));
            for (Object name : sorted) {
                List list = (List) byCategory.get(name);
                names.add(name);
                counts.put(name, list.size());
                items.put(name, list);
            }
            try {
                String json = KidsContentActivity.buildCacheJson(names, counts, items);
                act.repo.ensureDatabase();
                ((DatabaseHelper) act.repo.dbHelper).getWritableDatabase().execSQL(
                        "INSERT OR REPLACE INTO kids_home_cache (cache_key, cache_json, updated_at) VALUES (?, ?, ?)",
                        new Object[]{"kids_home", json, System.currentTimeMillis()});
            } catch (Exception ignored) {
            }
            act.uiHandler.post(new CatalogRefreshTask(1, act, this.hadCache, names, counts, items));
            return;
        }
        if (act.isFinishing() || act.isDestroyed()) {
            return;
        }
        act.categorias.clear();
        act.categorias.addAll(this.names);
        act.categoriaCounts.clear();
        act.categoriaCounts.putAll(this.counts);
        act.categoriaItems.clear();
        act.categoriaItems.putAll(this.items);
        act.homeCacheLoaded = true;
        act.updateCategoriasLabels();
        if (!act.categorias.contains(act.selectedCategory)) {
            act.selectedCategory = "Todos";
        }
        act.categoriasAdapter.notifyDataSetChanged();
        // A first page still on its way is dropped: the full catalogue replaces it.
        act.requestCounter.incrementAndGet();
        act.applySearch(act.searchText);
    }
}
