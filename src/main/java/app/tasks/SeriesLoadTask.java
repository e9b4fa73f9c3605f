/*
 * Fetches one page of series for SeriesActivity and posts it to hintHandler as a SeriesResultTask.
 * Mode 0 searches with searchSeriesPaged. Mode 1 slices local lists for three special categories
 * and calls fetchSeriesByCategory for any other category. Every result passes through
 * ContentAccessFilter.filterBlocked. A failed fetch becomes an empty list, so a result task that
 * resets hasMore is still posted. requestId passes through unchanged so the result task can drop
 * outdated pages.
 */
package app.tasks;

import com.vellenix.tv.SeriesActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

public final class SeriesLoadTask implements Runnable {
    public final String queryOrCategory;
    /**
     * An item offset, not a page number: the special categories drop this many items before taking
     * itemLimit.
     */
    public final int page;
    public final int requestId;
    public final int mode;
    public final SeriesActivity activity;

    /**
     * Search form, mode 0. The other constructor takes the string first and selects mode 1.
     */
    public SeriesLoadTask(SeriesActivity seriesActivity, String queryOrCategory, int page, int requestId) {
        this.mode = 0;
        this.activity = seriesActivity;
        this.queryOrCategory = queryOrCategory;
        this.page = page;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list;
        int requestId = this.requestId;
        int page = this.page;
        String queryOrCategory = this.queryOrCategory;
        SeriesActivity seriesActivity = this.activity;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(queryOrCategory, "$q");
                try {
                    OkHttpClient httpClient = ContentAccessFilter.httpClient;
                    ContentRepository contentRepository = seriesActivity.repository;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // filterBlocked runs inside the try here, so a failure while filtering also
                    // yields an empty list.
                    list = ContentAccessFilter.filterBlocked(seriesActivity, contentRepository.searchSeriesPaged(page, seriesActivity.itemLimit, queryOrCategory));
                } catch (Exception unused) {
                    // This catch also takes the UninitializedPropertyAccessException for an unset
                    // repository.
                    list = EmptyList.INSTANCE;
                }
                // Mode 1 of SeriesResultTask is its search branch.
                seriesActivity.hintHandler.post(new SeriesResultTask(requestId, seriesActivity, queryOrCategory, list, 1));
                return;
            default:
                Intrinsics.checkNotNullParameter(queryOrCategory, "$cat");
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                try {
                    // Special categories are paged from local lists; any other one is fetched by category.
                    fetch:
                    {
                        // The hash switch only narrows the choice, and equals confirms the exact
                        // name. A different string with the same hash takes the plain break to the
                        // category fetch.
                        switch (queryOrCategory.hashCode()) {
                            case -2018117987:
                                if (queryOrCategory.equals("\u2b50 Favoritos")) {
                                    ContentRepository contentRepository = seriesActivity.repository;
                                    if (contentRepository != null) {
                                        List fetchFavoriteSeries = contentRepository.fetchFavoriteSeries();
                                        int itemLimit = seriesActivity.itemLimit;
                                        // For example, offset 40 with itemLimit 20 yields
                                        // favorites 40 to 59, and an offset past the end yields an
                                        // empty list.
                                        list = CollectionsKt.take(CollectionsKt.drop(fetchFavoriteSeries, page), itemLimit);
                                        break fetch;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                // The hash matched but the text did not, so control falls through
                                // to the category fetch.
                                break;
                            case -1926773392:
                                if (queryOrCategory.equals("Adultos +18")) {
                                    ContentRepository contentRepository = seriesActivity.repository;
                                    if (contentRepository != null) {
                                        List adultSeries = contentRepository.adultSeries();
                                        int itemLimit = seriesActivity.itemLimit;
                                        list = CollectionsKt.take(CollectionsKt.drop(adultSeries, page), itemLimit);
                                        break fetch;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                break;
                            case -424932598:
                                if (queryOrCategory.equals("Continuar assistindo")) {
                                    ContentRepository contentRepository = seriesActivity.repository;
                                    if (contentRepository != null) {
                                        List fetchSeriesContinueWatching = contentRepository.fetchSeriesContinueWatching();
                                        int itemLimit = seriesActivity.itemLimit;
                                        list = CollectionsKt.take(CollectionsKt.drop(fetchSeriesContinueWatching, page), itemLimit);
                                        break fetch;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                break;
                        }
                        // Every name other than the three special categories ends up here.
                        int itemLimit = seriesActivity.itemLimit;
                        ContentRepository contentRepository = seriesActivity.repository;
                        if (contentRepository != null) {
                            // The offset and limit go to the repository call here instead of
                            // slicing a local list.
                            list = contentRepository.fetchSeriesByCategory(page, itemLimit, queryOrCategory);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    }
                } catch (Exception unused2) {
                    // An empty list on failure, which SeriesResultTask then treats as the end of
                    // the category.
                    list = EmptyList.INSTANCE;
                }
                // Runs outside the try, unlike in the search branch, so an exception here
                // propagates and nothing is posted.
                List filterBlocked = ContentAccessFilter.filterBlocked(seriesActivity, list);
                // Mode 0 of SeriesResultTask is its category branch.
                seriesActivity.hintHandler.post(new SeriesResultTask(requestId, seriesActivity, queryOrCategory, filterBlocked, 0));
                return;
        }
    }

    /**
     * Category form, mode 1. The argument order is the only thing that tells it from the search
     * constructor.
     */
    public SeriesLoadTask(String queryOrCategory, SeriesActivity seriesActivity, int page, int requestId) {
        this.mode = 1;
        this.queryOrCategory = queryOrCategory;
        this.activity = seriesActivity;
        this.page = page;
        this.requestId = requestId;
    }
}
