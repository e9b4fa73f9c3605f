package app.tasks;

import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Main-thread counterpart of SeriesLoadTask. Mode 0 merges a category page and other modes a
 * search page; both are dropped when stale.
 */
public final class SeriesResultTask implements Runnable {
    public final String $q;
    public final List $result;
    public final int $requestId;
    public final int mode;
    public final SeriesActivity this$0;

    public SeriesResultTask(int i, SeriesActivity seriesActivity, String str, List list, int i2) {
        this.mode = i2;
        this.$requestId = i;
        this.this$0 = seriesActivity;
        this.$q = str;
        this.$result = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final SeriesActivity seriesActivity = this.this$0;
        String str = this.$q;
        int i = this.$requestId;
        List list = this.$result;
        switch (this.mode) {
            case 0:
                int i2 = SeriesActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$cat");
                try {
                    // A reply is stale if a newer request started or the user switched category.
                    if (i != seriesActivity.requestCounter.get() || !str.equals(seriesActivity.activeCategory)) {
                        return;
                    }
                    if (list.isEmpty()) {
                        // An empty page marks the end even when pageIndex is still below
                        // totalItems.
                        seriesActivity.endReached = true;
                        SeriesActivity.updateStatusText(seriesActivity);
                        return;
                    }
                    ArrayList arrayList = seriesActivity.seriesList;
                    arrayList.addAll(list);
                    boolean z = true;
                    // For example, with totalItems 100, a pageIndex of 80 plus a page of 20
                    // reaches 100 and sets endReached.
                    seriesActivity.pageIndex += list.size();
                    if (seriesActivity.pageIndex < seriesActivity.totalItems) {
                        z = false;
                    }
                    seriesActivity.endReached = z;
                    PosterAdapter posterAdapter = seriesActivity.seriesAdapter;
                    if (posterAdapter != null) {
                        posterAdapter.append(list);
                        SeriesActivity.updateStatusText(seriesActivity);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                } finally {
                    // hasMore is reset to false on every exit, including stale returns and
                    // exceptions.
                    seriesActivity.hasMore = false;
                }
            default:
                int i3 = SeriesActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$q");
                try {
                    // Search results apply only while activeCategory is "__BUSCA__" followed by
                    // this query.
                    if (i != seriesActivity.requestCounter.get() || !Intrinsics.areEqual(seriesActivity.activeCategory, "__BUSCA__".concat(str))) {
                        return;
                    }
                    if (list.isEmpty()) {
                        seriesActivity.endReached = true;
                        seriesActivity.setSearchHint("Resultados: " + seriesActivity.seriesList.size());
                        return;
                    }
                    ArrayList arrayList2 = seriesActivity.seriesList;
                    arrayList2.addAll(list);
                    seriesActivity.pageIndex += list.size();
                    seriesActivity.endReached = seriesActivity.pageIndex >= seriesActivity.totalItems;
                    PosterAdapter posterAdapter2 = seriesActivity.seriesAdapter;
                    if (posterAdapter2 != null) {
                        posterAdapter2.append(list);
                        // The hint shows the total once done and otherwise loaded/total.
                        seriesActivity.setSearchHint(seriesActivity.endReached ? "Resultados: " + seriesActivity.totalItems : "Resultados: " + arrayList2.size() + "/" + seriesActivity.totalItems);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                } finally {
                    seriesActivity.hasMore = false;
                }
        }
    }
}
