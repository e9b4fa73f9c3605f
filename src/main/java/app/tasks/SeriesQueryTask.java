/*
 * Returns one page of series for a provider as a function of offset and limit. Kind 0 delegates
 * the whole query to the repository's searchSeriesPaged. Other kinds ensure the series indexes
 * exist and query the series table directly, keeping series whose category contains the provider
 * text in any case, one row per series name in name order. Rows with a blank name or id are
 * dropped, so a page can hold fewer than limit items.
 */
package app.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellenix.tv.StreamingBrowseActivity;

import java.util.ArrayList;
import java.util.Locale;

import core.DatabaseHelper;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class SeriesQueryTask extends Lambda implements Function2 {
    public final int kind;
    public final StreamingBrowseActivity activity;
    public final String provider;

    public SeriesQueryTask(StreamingBrowseActivity streamingBrowseActivity, String provider, int kind) {
        // Arity 2 matches Function2: invoke takes the offset and the limit.
        super(2);
        this.kind = kind;
        this.activity = streamingBrowseActivity;
        this.provider = provider;
    }

    @Override
    public final Object invoke(Object offsetValue, Object limitValue) {
        switch (this.kind) {
            case 0: {
                // Both arguments must be Numbers; anything else fails with a ClassCastException.
                int offset = ((Number) offsetValue).intValue();
                int limit = ((Number) limitValue).intValue();
                // An uninitialized repo throws the Kotlin uninitialized-property exception instead
                // of returning a page.
                IptvRepository iptvRepository = this.activity.repo;
                if (iptvRepository != null) {
                    return iptvRepository.searchSeriesPaged(offset, limit, this.provider);
                }
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
            }
            default: {
                int offset = ((Number) offsetValue).intValue();
                int limit = ((Number) limitValue).intValue();
                IptvRepository iptvRepository = this.activity.repo;
                if (iptvRepository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                String provider = this.provider;
                Intrinsics.checkNotNullParameter(provider, "provider");
                // Indexes are created before the limit check, so even a call with limit 0 triggers
                // it.
                iptvRepository.createSeriesIndexes();
                // A zero or negative limit returns an empty list without querying.
                if (limit <= 0) {
                    return CollectionsKt.emptyList();
                }
                SQLiteDatabase readableDatabase = ((DatabaseHelper) iptvRepository.dbHelper).getReadableDatabase();
                ArrayList arrayList = new ArrayList(limit);
                // Locale.US keeps locale-specific casing rules from changing the pattern, which is
                // compared to UPPER(category); e.g. provider "netflix" becomes the pattern
                // "%NETFLIX%".
                String upper = provider.toUpperCase(Locale.US);
                // Grouping is case-insensitive by name, and each MAX is taken per column, so
                // poster, category and series_id may come from different rows of the same series.
                // Example: offset 40 and limit 20 return groups 41 to 60 in name order.
                Cursor rawQuery = readableDatabase.rawQuery("SELECT\n    serie,\n    MAX(poster) AS poster,\n    MAX(category) AS category,\n    MAX(series_id) AS series_id\nFROM series\nWHERE UPPER(category) LIKE ?\n  AND serie<>'' AND series_id<>''\nGROUP BY serie COLLATE NOCASE\nORDER BY serie COLLATE NOCASE\nLIMIT ? OFFSET ?", new String[]{"%" + upper + "%", String.valueOf(limit), String.valueOf(offset)});
                try {
                    while (rawQuery.moveToNext()) {
                        String serie = rawQuery.getString(0);
                        if (serie == null) {
                            serie = "";
                        }
                        String poster = rawQuery.getString(1);
                        if (poster == null) {
                            poster = "";
                        }
                        String category = rawQuery.getString(2);
                        if (category == null) {
                            category = "";
                        }
                        String seriesId = rawQuery.getString(3);
                        if (seriesId == null) {
                            seriesId = "";
                        }
                        // The blank check also drops whitespace-only names and ids, which the SQL
                        // filter against '' lets through.
                        if (!StringsKt.isBlank(serie) && !StringsKt.isBlank(seriesId)) {
                            arrayList.add(new SeriesItem2(serie, poster, category, seriesId, 16));
                        }
                    }
                } catch (Throwable th) {
                    // On an error the cursor is closed with the error passed along, and the error
                    // is rethrown; on success it is closed below with no error.
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(rawQuery, th);
                    }
                }
                CloseableKt.closeFinally(rawQuery, null);
                return arrayList;
            }
        }
    }
}
