/*
 * Applies one page of series results to SeriesActivity on the thread of the handler it was posted
 * to. Mode 0 handles a category page; any other mode handles a search page, whose activeCategory
 * is "__BUSCA__" plus the query. A page is kept only while requestId still equals requestCounter
 * and the activity shows the same category or search. A kept page goes into seriesList and
 * seriesAdapter and advances pageIndex toward totalItems. hasMore is set to false in a finally
 * block on every exit.
 */
package app.tasks;

import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesResultTask implements Runnable {
    public final String queryOrCategory;
    public final List page;
    public final int requestId;
    public final int mode;
    public final SeriesActivity activity;

    public SeriesResultTask(int requestId, SeriesActivity seriesActivity, String queryOrCategory, List page, int mode) {
        this.mode = mode;
        this.requestId = requestId;
        this.activity = seriesActivity;
        this.queryOrCategory = queryOrCategory;
        this.page = page;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final SeriesActivity seriesActivity = this.activity;
        String queryOrCategory = this.queryOrCategory;
        int requestId = this.requestId;
        List page = this.page;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(queryOrCategory, "$cat");
                try {
                    // A newer request or a change of category makes this page outdated, and it is
                    // dropped without changing any state.
                    if (requestId != seriesActivity.requestCounter.get() || !queryOrCategory.equals(seriesActivity.activeCategory)) {
                        return;
                    }
                    // An empty page sets endReached regardless of the counts.
                    if (page.isEmpty()) {
                        seriesActivity.endReached = true;
                        SeriesActivity.updateStatusText(seriesActivity);
                        return;
                    }
                    ArrayList seriesList = seriesActivity.seriesList;
                    seriesList.addAll(page);
                    // endReached turns false only while items remain: pageIndex 20 of totalItems
                    // 50 stays open, and 60 of 50 ends it.
                    boolean endReached = true;
                    seriesActivity.pageIndex += page.size();
                    if (seriesActivity.pageIndex < seriesActivity.totalItems) {
                        endReached = false;
                    }
                    seriesActivity.endReached = endReached;
                    PosterAdapter posterAdapter = seriesActivity.seriesAdapter;
                    if (posterAdapter != null) {
                        // seriesList is not re-sorted here, and the adapter gets the page in
                        // arrival order.
                        posterAdapter.append(page);
                        SeriesActivity.updateStatusText(seriesActivity);
                        return;
                    } else {
                        // Reached only when seriesAdapter is null. The finally block still clears
                        // hasMore.
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                } finally {
                    seriesActivity.hasMore = false;
                }
            default:
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(queryOrCategory, "$q");
                try {
                    // The search branch requires the prefixed key, so a category page with the
                    // same text is rejected here.
                    if (requestId != seriesActivity.requestCounter.get() || !Intrinsics.areEqual(seriesActivity.activeCategory, "__BUSCA__".concat(queryOrCategory))) {
                        return;
                    }
                    if (page.isEmpty()) {
                        seriesActivity.endReached = true;
                        // Shows the number already loaded, for example "Resultados: 37".
                        seriesActivity.setSearchHint("Resultados: " + seriesActivity.seriesList.size());
                        return;
                    }
                    ArrayList loadedSeries = seriesActivity.seriesList;
                    loadedSeries.addAll(page);
                    seriesActivity.pageIndex += page.size();
                    // Same end rule as the category branch, written as one comparison.
                    seriesActivity.endReached = seriesActivity.pageIndex >= seriesActivity.totalItems;
                    PosterAdapter seriesAdapter = seriesActivity.seriesAdapter;
                    if (seriesAdapter != null) {
                        seriesAdapter.append(page);
                        // Shows the full total once ended, otherwise loaded/total such as
                        // "Resultados: 40/55".
                        seriesActivity.setSearchHint(seriesActivity.endReached ? "Resultados: " + seriesActivity.totalItems : "Resultados: " + loadedSeries.size() + "/" + seriesActivity.totalItems);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                } finally {
                    // Cleared on stale, empty and normal exits alike.
                    seriesActivity.hasMore = false;
                }
        }
    }
}
