/*
 * Applies a finished background page of series to SeriesActivity, chosen by kind: 0 a category
 * page, and any other value a search page. Both cases drop the result unless generation still
 * equals requestCounter and activeCategory still matches the category or the "__BUSCA__" search
 * key. This keeps an answer to a superseded request from overwriting newer content. An accepted
 * page refills seriesList, sets the paging fields, hands the list to the adapter, updates the
 * status or hint text and posts a SeriesRunnable to the grid. A category page also queues a
 * prefetch of the next category when it is not cached, pending, irregular or blocked.
 */
package app.tasks;

import android.view.View;
import android.widget.BaseAdapter;

import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesUpdate implements Runnable {
    public final int kind;
    public final int generation;
    public final SeriesActivity activity;
    public final String query;
    public final int total;
    public final List items;

    public SeriesUpdate(int generation, SeriesActivity activity, String query, int total, List items, int kind) {
        this.kind = kind;
        this.generation = generation;
        this.activity = activity;
        this.query = query;
        this.total = total;
        this.items = items;
    }

    @Override
    public final void run() {
        int mode = this.kind;
        boolean flag = false;
        switch (mode) {
            case 0:
                SeriesActivity seriesActivity = this.activity;
                int requestId = this.generation;
                String category = this.query;
                int total = this.total;
                List items = this.items;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // A stale generation or a changed activeCategory drops the page with no state
                // change.
                if (requestId == seriesActivity.requestCounter.get() && category.equals(seriesActivity.activeCategory)) {
                    BaseAdapter categoryAdapter = seriesActivity.categoryAdapter;
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                        seriesActivity.resetSeriesState();
                        seriesActivity.totalItems = total;
                        seriesActivity.seriesList.addAll(items);
                        int size = items.size();
                        // Unlike the movie version, endReached compares size directly. For
                        // example, 30 items of 30 ends paging, while 30 of 90 leaves it open.
                        seriesActivity.pageIndex = size;
                        if (size >= seriesActivity.totalItems) {
                            flag = true;
                        }
                        seriesActivity.endReached = flag;
                        // isLoading is reset only when the page is accepted.
                        seriesActivity.isLoading = false;
                        PosterAdapter seriesAdapter = seriesActivity.seriesAdapter;
                        if (seriesAdapter != null) {
                            seriesAdapter.replace(seriesActivity.seriesList);
                            SeriesActivity.updateStatusText(seriesActivity);
                            if (!seriesActivity.seriesList.isEmpty()) {
                                View grid = seriesActivity.gridSeries;
                                if (grid != null) {
                                    // SeriesRunnable selector 1 runs after the grid handles the
                                    // adapter replacement; it is skipped when the list is empty.
                                    grid.post(new SeriesRunnable(seriesActivity, 1));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                                    throw null;
                                }
                            }
                            // Prefetch the following category when it is neither cached nor already requested
                            int index = seriesActivity.categoryNames.indexOf(category);
                            if (index != -1) {
                                int nextIndex = index + 1;
                                // Only the upper bound is checked, since index is not -1 here and
                                // nextIndex is therefore at least 1.
                                if (nextIndex < seriesActivity.categoryNames.size()) {
                                    Object item = seriesActivity.categoryNames.get(nextIndex);
                                    Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                                    String nextCategory = (String) item;
                                    Map pageCache = seriesActivity.pageCache;
                                    // The cache check holds pageCache's monitor, matching any
                                    // writers that synchronize on the same map.
                                    synchronized (pageCache) {
                                        flag = pageCache.containsKey(nextCategory);
                                    }
                                    // Adding nextCategory to pendingKeys before queuing keeps a
                                    // later page of this category from starting a duplicate
                                    // prefetch.
                                    if (!flag && !seriesActivity.pendingKeys.contains(nextCategory) && SeriesActivity.isRegularCategory(nextCategory) && !seriesActivity.isCategoryBlocked(nextCategory)) {
                                        seriesActivity.pendingKeys.add(nextCategory);
                                        seriesActivity.getExecutor().execute(new SeriesSearchTask(nextCategory, seriesActivity));
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
                return;
            default:
                SeriesActivity searchActivity = this.activity;
                Intrinsics.checkNotNullParameter(searchActivity, "this$0");
                String query = this.query;
                List results = this.items;
                // The search page is accepted only while the active key is still "__BUSCA__" plus
                // this exact query.
                if (this.generation == searchActivity.requestCounter.get() && Intrinsics.areEqual(searchActivity.activeCategory, "__BUSCA__".concat(query))) {
                    int searchTotal = this.total;
                    searchActivity.totalItems = searchTotal;
                    ArrayList seriesList = searchActivity.seriesList;
                    // seriesList is cleared and refilled in place rather than replaced with a new
                    // list.
                    seriesList.clear();
                    seriesList.addAll(results);
                    int resultCount = results.size();
                    searchActivity.pageIndex = resultCount;
                    if (resultCount >= searchActivity.totalItems) {
                        flag = true;
                    }
                    searchActivity.endReached = flag;
                    searchActivity.isLoading = false;
                    PosterAdapter searchAdapter = searchActivity.seriesAdapter;
                    if (searchAdapter != null) {
                        searchAdapter.replace(seriesList);
                        // For example, a total of 0 shows "Resultados: 0", 12 of 12 shows
                        // "Resultados: 12", and 12 of 40 shows "Resultados: 12/40".
                        searchActivity.setSearchHint(searchTotal <= 0 ? "Resultados: 0" : searchActivity.endReached ? "Resultados: " + searchTotal : "Resultados: " + seriesList.size() + "/" + searchTotal);
                        if (!seriesList.isEmpty()) {
                            View gridView = searchActivity.gridSeries;
                            if (gridView != null) {
                                // Selector 4 is the search-page follow-up; nothing is posted for
                                // an empty result.
                                gridView.post(new SeriesRunnable(searchActivity, 4));
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            throw null;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                }
                return;
        }
    }
}
