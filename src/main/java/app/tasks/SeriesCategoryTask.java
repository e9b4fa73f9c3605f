/*
 * The rebuild applies only when the task's request id still equals the activity's requestCounter,
 * so results from an older request are dropped. It puts two fixed entries first, then the regular,
 * admin and custom names, clears per-category series data and the page cache, resets selection and
 * focus to the first category, and finally hands the new names to a UiTask of kind 29 on the
 * activity's executor.
 */
package app.tasks;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that rebuilds the series category list.
 */
public final class SeriesCategoryTask implements Runnable {
    /**
     * The only constructor sets this to 0; other values would make run do nothing.
     */
    public final int kind;
    public final int number;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;

    public SeriesCategoryTask(int requestId, SeriesActivity seriesActivity, ArrayList regular, ArrayList admin, ArrayList custom) {
        this.kind = 0;
        this.number = requestId;
        this.owner = seriesActivity;
        this.first = regular;
        this.second = admin;
        this.third = custom;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int requestId = this.number;
                SeriesActivity seriesActivity = (SeriesActivity) this.owner;
                ArrayList regular = (ArrayList) this.first;
                ArrayList admin = (ArrayList) this.second;
                ArrayList custom = (ArrayList) this.third;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // Example: if requestCounter is 5 and this task was created for request 4, nothing
                // is changed.
                if (requestId == seriesActivity.requestCounter.get()) {
                    seriesActivity.categoryNames.clear();
                    // The two fixed entries always occupy indexes 0 and 1, ahead of the three
                    // supplied lists in that order.
                    seriesActivity.categoryNames.add("⭐ Favoritos");
                    seriesActivity.categoryNames.add("Continuar assistindo");
                    seriesActivity.categoryNames.addAll(regular);
                    seriesActivity.categoryNames.addAll(admin);
                    seriesActivity.categoryNames.addAll(custom);
                    seriesActivity.seriesByKey.clear();
                    seriesActivity.seriesIds.clear();
                    // The cache is cleared while holding its own monitor, so other code that
                    // touches it must lock on the same object.
                    synchronized (seriesActivity.pageCache) {
                        seriesActivity.pageCache.clear();
                    }
                    BaseAdapter categoryAdapter = seriesActivity.categoryAdapter;
                    if (categoryAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    // The adapter is notified after the names change and before selection is
                    // reset, so setSelection works on the new rows.
                    categoryAdapter.notifyDataSetChanged();
                    seriesActivity.selectedCategory = 0;
                    // Index 0 always exists here because two entries were just added, so the empty
                    // fallback is not reached.
                    String firstCategory = (String) CollectionsKt.getOrNull(seriesActivity.categoryNames, 0);
                    if (firstCategory == null) {
                        firstCategory = "";
                    }
                    seriesActivity.activeCategory = firstCategory;
                    ListView categoryList = seriesActivity.listCategorias;
                    if (categoryList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    categoryList.setSelection(0);
                    seriesActivity.selectCategory(0);
                    ListView categoryListToFocus = seriesActivity.listCategorias;
                    if (categoryListToFocus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    categoryListToFocus.requestFocus();
                    ArrayList categoryNames = seriesActivity.categoryNames;
                    // Runs after the UI has been updated, passing the rebuilt names list to the
                    // background executor.
                    seriesActivity.getExecutor().execute(new UiTask(categoryNames, 29, seriesActivity));
                }
                return;
            }
        }
    }

}
