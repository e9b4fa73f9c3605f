/*
 * Applies a finished background page of results to a content screen, chosen by kind: 0 a movie
 * category, 1 a movie search, and 2 a kids search. Each case drops the page unless generation
 * still equals the activity's requestCounter and the query still matches the current category or
 * search text. This stops a late answer to a superseded request from overwriting newer content. An
 * accepted page rewrites the activity's list, paging and loading fields, refreshes adapters and
 * labels, and posts a follow-up to the grid. Case 0 also queues a prefetch of the next category.
 */
package app.tasks;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EpisodeUpdater implements Runnable {
    public final int kind;
    public final int generation;
    public final Activity activity;
    public final String query;
    public final List items;
    public final int total;

    /**
     * The kids constructor always sets kind 2, so run() takes the default branch and casts
     * activity to KidsContentActivity.
     */
    public EpisodeUpdater(int generation, KidsContentActivity activity, String query, List items, int total) {
        this.kind = 2;
        this.generation = generation;
        this.activity = activity;
        this.query = query;
        this.items = items;
        this.total = total;
    }

    /**
     * Parameter order differs from the kids constructor: total comes before items here, and kind
     * is supplied by the caller.
     */
    public EpisodeUpdater(int generation, MoviesActivity activity, String query, int total, List items, int kind) {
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
                int requestId = this.generation;
                MoviesActivity moviesActivity = (MoviesActivity) this.activity;
                String category = this.query;
                int total = this.total;
                List items = this.items;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                // A mismatch in either the request counter or the category means this page belongs
                // to an earlier request, and it is dropped without touching any state.
                if (requestId == moviesActivity.requestCounter.get() && category.equals(moviesActivity.currentCategory)) {
                    BaseAdapter categoriesAdapter = moviesActivity.categoriesAdapter;
                    if (categoriesAdapter != null) {
                        categoriesAdapter.notifyDataSetChanged();
                        moviesActivity.resetPaging();
                        moviesActivity.totalItems = total;
                        moviesActivity.movies.addAll(items);
                        int pageSize = items.size();
                        // pageIndex holds the number of items received, the offset for the next
                        // page. For example, 40 items out of a total of 120 leave allLoaded false,
                        // while 40 of 40, or any page when the total is 0, set it true.
                        moviesActivity.pageIndex = pageSize;
                        if (moviesActivity.pageIndex >= moviesActivity.totalItems) {
                            flag = true;
                        }
                        moviesActivity.allLoaded = flag;
                        // isLoading is cleared only on this accepted path; a stale page returns
                        // early and leaves it unchanged.
                        moviesActivity.isLoading = false;
                        MoviesAdapter moviesAdapter = moviesActivity.moviesAdapter;
                        if (moviesAdapter != null) {
                            moviesAdapter.setMovies(moviesActivity.movies);
                            MoviesActivity.updateCountText(moviesActivity);
                            if (!moviesActivity.movies.isEmpty()) {
                                View view = moviesActivity.moviesGrid;
                                if (view != null) {
                                    // DelayedRunnable with selector 7 runs from the grid's message
                                    // queue, after the current adapter update; an empty result
                                    // posts nothing.
                                    view.post(new DelayedRunnable(moviesActivity, 7));
                                } else {
                                    // A null grid means the lateinit view was never assigned; the
                                    // helper throws UninitializedPropertyAccessException naming
                                    // the property.
                                    Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                                    throw null;
                                }
                            }
                            // Prefetch the following category when it is neither cached nor already requested
                            int index = moviesActivity.categories.indexOf(category);
                            // indexOf returns -1 when the category is no longer in the list, and
                            // then no prefetch happens.
                            if (index != -1) {
                                int nextIndex = index + 1;
                                // The last category has no successor: with 5 categories and index
                                // 4, nextIndex 5 fails the check below.
                                if (nextIndex >= 0 && nextIndex < moviesActivity.categories.size()) {
                                    Object item = moviesActivity.categories.get(nextIndex);
                                    Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                                    String nextCat = (String) item;
                                    Map imageCache = moviesActivity.imageCache;
                                    // imageCache is read under its own monitor, matching any
                                    // writers that synchronize on the same map.
                                    synchronized (imageCache) {
                                        // flag is reused here and now means that the next category
                                        // is already cached.
                                        flag = imageCache.containsKey(nextCat);
                                    }
                                    // Marking nextCat in seenIds before queuing keeps a repeated
                                    // page for this category from starting the same prefetch
                                    // twice; blocked and non-regular categories are never
                                    // prefetched.
                                    if (!flag && !moviesActivity.seenIds.contains(nextCat) && MoviesActivity.isRegularCategory(nextCat) && !moviesActivity.isCategoryBlocked(nextCat)) {
                                        moviesActivity.seenIds.add(nextCat);
                                        moviesActivity.getExecutor().execute(new MoviesSearchTask(nextCat, moviesActivity));
                                    }
                                }
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
                return;
            case 1:
                MoviesActivity searchActivity = (MoviesActivity) this.activity;
                Intrinsics.checkNotNullParameter(searchActivity, "this$0");
                String query = this.query;
                List results = this.items;
                // Search results are keyed as "__BUSCA__" plus the query, so a changed search
                // text, or a switch back to a category, makes this page stale.
                if (this.generation == searchActivity.requestCounter.get() && Intrinsics.areEqual(searchActivity.currentCategory, "__BUSCA__".concat(query))) {
                    int searchTotal = this.total;
                    searchActivity.totalItems = searchTotal;
                    // Unlike case 0, the list is cleared directly here instead of going through
                    // resetPaging.
                    searchActivity.movies.clear();
                    searchActivity.movies.addAll(results);
                    int resultCount = results.size();
                    searchActivity.pageIndex = resultCount;
                    if (searchActivity.pageIndex >= searchActivity.totalItems) {
                        flag = true;
                    }
                    searchActivity.allLoaded = flag;
                    searchActivity.isLoading = false;
                    MoviesAdapter searchAdapter = searchActivity.moviesAdapter;
                    if (searchAdapter != null) {
                        searchAdapter.setMovies(searchActivity.movies);
                        // For example, a total of 0 gives "Resultados: 0", 50 of 50 loaded gives
                        // "Resultados: 50", and 20 of 50 gives "Resultados: 20/50".
                        String newText = searchTotal <= 0 ? "Resultados: 0" : searchActivity.allLoaded ? "Resultados: " + searchTotal : "Resultados: " + searchActivity.movies.size() + "/" + searchTotal;
                        TextView textView = searchActivity.searchHintText;
                        if (textView != null) {
                            textView.setText(searchActivity.formatHint(newText));
                            if (!searchActivity.movies.isEmpty()) {
                                View gridView = searchActivity.moviesGrid;
                                if (gridView != null) {
                                    gridView.post(new DelayedRunnable(searchActivity, 8));
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                                throw null;
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                    throw null;
                }
                return;
            default:
                KidsContentActivity kidsActivity = (KidsContentActivity) this.activity;
                Intrinsics.checkNotNullParameter(kidsActivity, "this$0");
                String kidsQuery = this.query;
                // A null query or page throws NullPointerException here, with the given name,
                // before any state changes.
                Intrinsics.checkNotNullParameter(kidsQuery, "$query");
                List page = this.items;
                Intrinsics.checkNotNullParameter(page, "$page");
                // The live query is trimmed before comparing, so kidsQuery must equal the trimmed text
                // exactly for the page to apply.
                if (this.generation == kidsActivity.requestCounter.get() && Intrinsics.areEqual(StringsKt.trim(kidsActivity.searchText).toString(), kidsQuery)) {
                    // Kids results go through showResults in PageMode.SEARCH_PAGED instead of the
                    // field-by-field update used for movies.
                    kidsActivity.showResults(page, this.total, PageMode.SEARCH_PAGED);
                    BaseAdapter adapter = kidsActivity.categoryAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
                return;
        }
    }
}
