/*
 * Applies one page of movie results to MoviesActivity. Mode 0 handles a search, whose current
 * category is "__BUSCA__" plus the query; any other mode handles a plain category. Each run first
 * checks that requestId still equals requestCounter and that the activity still shows the same
 * category or search, and drops the page otherwise. A kept page is added to movies, advances
 * pageIndex, sets allLoaded, re-sorts movies, is appended to moviesAdapter and updates the count
 * text. isPaging is reset in a finally block on every exit.
 */
package app.tasks;

import android.widget.TextView;

import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MoviesResultTask implements Runnable {
    public final String category;
    /**
     * A List in both modes, cast where it is used.
     */
    public final Object result;
    public final int requestId;
    public final int mode;
    public final MoviesActivity activity;

    public MoviesResultTask(int requestId, MoviesActivity moviesActivity, String category, List page, int mode) {
        this.mode = mode;
        this.requestId = requestId;
        this.activity = moviesActivity;
        this.category = category;
        this.result = page;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String hintText;
        final MoviesActivity moviesActivity = this.activity;
        String category = this.category;
        int requestId = this.requestId;
        Object result = this.result;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(category, "$q");
                try {
                    // A newer request has moved the counter on, so this page belongs to an
                    // outdated load.
                    if (requestId != moviesActivity.requestCounter.get()) {
                        return;
                    }
                    if (Intrinsics.areEqual(moviesActivity.currentCategory, "__BUSCA__".concat(category))) {
                        boolean allLoaded = false;
                        boolean isEmpty = ((List) result).isEmpty();
                        ArrayList movies = moviesActivity.movies;
                        // An empty page ends paging even when pageIndex is still below totalItems.
                        if (isEmpty) {
                            moviesActivity.allLoaded = true;
                            TextView hintView = moviesActivity.searchHintText;
                            if (hintView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                throw null;
                            }
                            // Shows how many movies are already loaded, for example "Resultados:
                            // 37".
                            hintView.setText(moviesActivity.decorateHint("Resultados: " + movies.size()));
                            return;
                        }
                        movies.addAll((List) result);
                        // pageIndex counts items, not pages: 40 loaded plus a page of 20 gives 60.
                        moviesActivity.pageIndex += ((List) result).size();
                        // With totalItems 55, that 60 marks everything loaded. 60 of 80 would not.
                        if (moviesActivity.pageIndex >= moviesActivity.totalItems) {
                            allLoaded = true;
                        }
                        moviesActivity.allLoaded = allLoaded;
                        // Sorts by the items' natural order, so the elements must be Comparable or
                        // the sort throws.
                        CollectionsKt.sort(movies);
                        MoviesAdapter moviesAdapter = moviesActivity.moviesAdapter;
                        if (moviesAdapter != null) {
                            // Only the new page goes to the adapter, while movies holds every
                            // loaded item.
                            moviesAdapter.append((List) result);
                            if (moviesActivity.allLoaded) {
                                // Shows the full count when done, for example "Resultados: 55".
                                // Otherwise it shows loaded/total, such as "Resultados: 40/55".
                                hintText = "Resultados: " + moviesActivity.totalItems;
                            } else {
                                hintText = "Resultados: " + movies.size() + "/" + moviesActivity.totalItems;
                            }
                            TextView hintView = moviesActivity.searchHintText;
                            if (hintView != null) {
                                hintView.setText(moviesActivity.decorateHint(hintText));
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                throw null;
                            }
                        }
                        // Reached when moviesAdapter is null. The finally block still runs after
                        // this throw.
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    return;
                } finally {
                    // Cleared on every exit: a stale request, an empty page, a normal end or an
                    // exception.
                    moviesActivity.isPaging = false;
                }
            default:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(category, "$cat");
                List page = (List) result;
                try {
                    // category must match currentCategory exactly, with no search prefix, so a
                    // search page with the same text is rejected.
                    if (requestId == moviesActivity.requestCounter.get() && category.equals(moviesActivity.currentCategory)) {
                        if (page.isEmpty()) {
                            moviesActivity.allLoaded = true;
                            // With an empty page only the count text is refreshed; movies and the
                            // adapter stay as they are.
                            MoviesActivity.updateCountText(moviesActivity);
                        } else {
                            ArrayList movies = moviesActivity.movies;
                            movies.addAll(page);
                            moviesActivity.pageIndex += page.size();
                            // Same end rule as the search branch: paging is done once pageIndex
                            // reaches totalItems.
                            moviesActivity.allLoaded = moviesActivity.pageIndex >= moviesActivity.totalItems;
                            CollectionsKt.sort(movies);
                            MoviesAdapter moviesAdapter = moviesActivity.moviesAdapter;
                            if (moviesAdapter != null) {
                                moviesAdapter.append(page);
                                MoviesActivity.updateCountText(moviesActivity);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                throw null;
                            }
                        }
                    }
                    return;
                } finally {
                    // Cleared even when the page was dropped as stale.
                    moviesActivity.isPaging = false;
                }
        }
    }
}
