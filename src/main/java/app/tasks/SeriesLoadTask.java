package app.tasks;

import com.vellenix.tv.SeriesActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

/**
 * Loads one page of series off the main thread and posts it to hintHandler tagged with requestId,
 * so the result task can drop stale replies. Mode 0 searches by query and mode 1 loads a category.
 */
public final class SeriesLoadTask implements Runnable {
    public final String $cat$1;
    public final int $page;
    public final int $requestId;
    public final int mode;
    public final SeriesActivity this$0;

    /**
     * Argument order tells the two constructors apart: (activity, text, ...) builds a search and
     * (text, activity, ...) a category load.
     */
    public SeriesLoadTask(SeriesActivity seriesActivity, String str, int i, int i2) {
        this.mode = 0;
        this.this$0 = seriesActivity;
        this.$cat$1 = str;
        this.$page = i;
        this.$requestId = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list;
        int i = this.$requestId;
        int i2 = this.$page;
        String str = this.$cat$1;
        SeriesActivity seriesActivity = this.this$0;
        switch (this.mode) {
            case 0:
                int i3 = SeriesActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$q");
                try {
                    OkHttpClient httpClient = ContentAccessFilter.httpClient;
                    ContentRepository contentRepository = seriesActivity.repository;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Search results are filtered for blocked items inside the try. A failure
                    // yields an empty list, which the result task treats as the end of results.
                    list = ContentAccessFilter.filterBlocked(seriesActivity, contentRepository.searchSeriesPaged(i2, seriesActivity.itemLimit, str));
                } catch (Exception unused) {
                    list = EmptyList.INSTANCE;
                }
                // Mode 1 of SeriesResultTask is the search handler.
                seriesActivity.hintHandler.post(new SeriesResultTask(i, seriesActivity, str, list, 1));
                return;
            default:
                int i4 = SeriesActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(str, "$cat");
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                try {
                    // Special categories are paged from local lists; any other one is fetched by category.
                    fetch:
                    {
                        // The hash cases only narrow the choice. A name that collides on hash but
                        // fails equals falls through to the normal category fetch.
                        switch (str.hashCode()) {
                            case -2018117987:
                                if (str.equals("\u2b50 Favoritos")) {
                                    ContentRepository contentRepository2 = seriesActivity.repository;
                                    if (contentRepository2 != null) {
                                        List fetchFavoriteSeries = contentRepository2.fetchFavoriteSeries();
                                        int i5 = seriesActivity.itemLimit;
                                        // The whole local list is loaded, then paged by page
                                        // number and capped at itemLimit, the same limit the
                                        // server fetch below uses.
                                        list = CollectionsKt.take(CollectionsKt.drop(fetchFavoriteSeries, i2), i5);
                                        break fetch;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                break;
                            case -1926773392:
                                if (str.equals("Adultos +18")) {
                                    ContentRepository contentRepository3 = seriesActivity.repository;
                                    if (contentRepository3 != null) {
                                        List adultSeries = contentRepository3.adultSeries();
                                        int i6 = seriesActivity.itemLimit;
                                        list = CollectionsKt.take(CollectionsKt.drop(adultSeries, i2), i6);
                                        break fetch;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                break;
                            case -424932598:
                                if (str.equals("Continuar assistindo")) {
                                    ContentRepository contentRepository4 = seriesActivity.repository;
                                    if (contentRepository4 != null) {
                                        List fetchSeriesContinueWatching = contentRepository4.fetchSeriesContinueWatching();
                                        int i7 = seriesActivity.itemLimit;
                                        list = CollectionsKt.take(CollectionsKt.drop(fetchSeriesContinueWatching, i2), i7);
                                        break fetch;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                break;
                        }
                        // This is reached for ordinary categories and for any hash match whose
                        // equals failed.
                        int i8 = seriesActivity.itemLimit;
                        ContentRepository contentRepository5 = seriesActivity.repository;
                        if (contentRepository5 != null) {
                            list = contentRepository5.fetchSeriesByCategory(i2, i8, str);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    }
                } catch (Exception unused2) {
                    // A failed fetch becomes an empty list, which the result task treats as the
                    // end of the category.
                    list = EmptyList.INSTANCE;
                }
                // Filtering runs outside the try, so local and fetched lists are both filtered
                // exactly once here.
                List filterBlocked = ContentAccessFilter.filterBlocked(seriesActivity, list);
                // Mode 0 of SeriesResultTask is the category handler.
                seriesActivity.hintHandler.post(new SeriesResultTask(i, seriesActivity, str, filterBlocked, 0));
                return;
        }
    }

    public SeriesLoadTask(String str, SeriesActivity seriesActivity, int i, int i2) {
        this.mode = 1;
        this.$cat$1 = str;
        this.this$0 = seriesActivity;
        this.$page = i;
        this.$requestId = i2;
    }
}
