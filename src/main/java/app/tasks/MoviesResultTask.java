package app.tasks;

import android.widget.TextView;

import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Applies a loaded page of movies on the main thread. Mode 0 handles search pages and any other
 * mode category pages.
 */
public final class MoviesResultTask implements Runnable {
    public final String $cat$1;
    public final Object $result;
    public final int $requestId;
    public final int mode;
    public final MoviesActivity this$0;

    public MoviesResultTask(int i, MoviesActivity moviesActivity, String str, List list, int i2) {
        this.mode = i2;
        this.$requestId = i;
        this.this$0 = moviesActivity;
        this.$cat$1 = str;
        this.$result = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        final MoviesActivity moviesActivity = this.this$0;
        String str2 = this.$cat$1;
        int i = this.$requestId;
        Object obj = this.$result;
        switch (this.mode) {
            case 0:
                int i2 = MoviesActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(str2, "$q");
                try {
                    // Replies from superseded requests are dropped; only the latest requestCounter
                    // value is applied.
                    if (i != moviesActivity.requestCounter.get()) {
                        return;
                    }
                    // A search page applies only while the current category is "__BUSCA__"
                    // followed by this query. Otherwise the user has left that search.
                    if (Intrinsics.areEqual(moviesActivity.currentCategory, "__BUSCA__".concat(str2))) {
                        boolean z = false;
                        // An empty page ends paging and shows how many items are already loaded.
                        boolean isEmpty = ((List) obj).isEmpty();
                        ArrayList arrayList = moviesActivity.movies;
                        if (isEmpty) {
                            moviesActivity.allLoaded = true;
                            TextView textView = moviesActivity.searchHintText;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                throw null;
                            }
                            textView.setText(moviesActivity.decorateHint("Resultados: " + arrayList.size()));
                            return;
                        }
                        arrayList.addAll((List) obj);
                        // pageIndex grows by items received, and allLoaded turns true once it
                        // reaches totalItems. For example, 40 of 45 keeps paging open and the next
                        // 5 close it.
                        moviesActivity.pageIndex += ((List) obj).size();
                        if (moviesActivity.pageIndex >= moviesActivity.totalItems) {
                            z = true;
                        }
                        moviesActivity.allLoaded = z;
                        CollectionsKt.sort(arrayList);
                        MoviesAdapter moviesAdapter = moviesActivity.moviesAdapter;
                        if (moviesAdapter != null) {
                            moviesAdapter.append((List) obj);
                            // This shows "Resultados: 45" when loading is done and "Resultados:
                            // 40/45" while more remain.
                            if (moviesActivity.allLoaded) {
                                str = "Resultados: " + moviesActivity.totalItems;
                            } else {
                                str = "Resultados: " + arrayList.size() + "/" + moviesActivity.totalItems;
                            }
                            TextView textView2 = moviesActivity.searchHintText;
                            if (textView2 != null) {
                                textView2.setText(moviesActivity.decorateHint(str));
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                throw null;
                            }
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    return;
                } finally {
                    // isPaging is cleared on every exit, including stale drops and exceptions, so
                    // the next page request is not blocked.
                    moviesActivity.isPaging = false;
                }
            default:
                int i4 = MoviesActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(str2, "$cat");
                List list = (List) obj;
                try {
                    // A category page needs both the current request id and the same category
                    // still selected.
                    if (i == moviesActivity.requestCounter.get() && str2.equals(moviesActivity.currentCategory)) {
                        if (list.isEmpty()) {
                            moviesActivity.allLoaded = true;
                            MoviesActivity.updateCountText(moviesActivity);
                        } else {
                            ArrayList arrayList2 = moviesActivity.movies;
                            arrayList2.addAll(list);
                            moviesActivity.pageIndex += list.size();
                            moviesActivity.allLoaded = moviesActivity.pageIndex >= moviesActivity.totalItems;
                            CollectionsKt.sort(arrayList2);
                            MoviesAdapter moviesAdapter2 = moviesActivity.moviesAdapter;
                            if (moviesAdapter2 != null) {
                                moviesAdapter2.append(list);
                                MoviesActivity.updateCountText(moviesActivity);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                throw null;
                            }
                        }
                    }
                    return;
                } finally {
                    // Cleared on every exit, as in the search branch.
                    moviesActivity.isPaging = false;
                }
        }
    }
}
