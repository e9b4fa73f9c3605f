/*
 * Loads the first page of series for the series screen and posts the result as a SeriesUpdate to
 * the activity's hint handler. Mode 0 treats category as a category name: it takes the total from
 * the page cache or the repository, loads up to itemLimit items, applies the access filter, and
 * records the count for regular categories. Other modes treat it as search text. They search the
 * already loaded list when the pending category is the selected one and that list is not empty,
 * and query the repository otherwise. Favorites, adult and continue-watching names use their own
 * repository lists instead of category queries.
 */
package app.tasks;

import com.vellenix.tv.SeriesActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.text.StringsKt;

/** Carrega a primeira página de séries de uma categoria (modo 0) ou de uma busca por nome (demais modos). */
public final class SeriesLoadTask2 implements Runnable {

    /**
     * 0 selects category loading; any other value selects search.
     */
    public final int mode;
    public final SeriesActivity activity;
    /**
     * A category name in mode 0, search text in every other mode.
     */
    public final String category;
    /**
     * Passed through unchanged into the posted SeriesUpdate.
     */
    public final int position;

    public SeriesLoadTask2(SeriesActivity activity, String category, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.category = category;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SeriesActivity activity = (SeriesActivity) this.activity;
                String category = (String) this.category;
                int position = this.position;
                int defaultFlags = SeriesActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int countExact = 0;
                CategoryPayload countEntry;
                // Read while holding the cache's lock, so it pairs with any writer that
                // synchronizes on the same map.
                synchronized (activity.pageCache) {
                    countEntry = (CategoryPayload) activity.pageCache.get(category);
                }
                // Any failure while counting is swallowed and leaves countExact at 0, so the page
                // load still runs; that 0 is not cached, so the next load counts again.
                boolean countFailed = false;
                try {
                    // A cached count skips every repository call for counting.
                    if (countEntry != null) {
                        countExact = countEntry.count;
                    } else {
                        // Categorias especiais têm contagem própria; as demais são contadas pelo repositório.
                        boolean useCategoryCount = true;
                        // The hash switch only narrows the candidates; equals confirms the name,
                        // and any other name falls through to the plain category count.
                        switch (category.hashCode()) {
                            case -2018117987:
                                if (category.equals("⭐ Favoritos")) {
                                    IptvRepository repository = activity.repository;
                                    if (repository == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    // Special lists have no count query, so the count is the size
                                    // of the whole fetched list.
                                    countExact = repository.fetchFavoriteSeries().size();
                                    useCategoryCount = false;
                                    break;
                                } else {
                                    break;
                                }
                            case -1926773392:
                                if (category.equals("Adultos +18")) {
                                    IptvRepository repository = activity.repository;
                                    if (repository == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    countExact = repository.adultSeries().size();
                                    useCategoryCount = false;
                                    break;
                                } else {
                                    break;
                                }
                            case -424932598:
                                if (category.equals("Continuar assistindo")) {
                                    IptvRepository repository = activity.repository;
                                    if (repository == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    countExact = repository.fetchSeriesContinueWatching().size();
                                    useCategoryCount = false;
                                    break;
                                } else {
                                    break;
                                }
                        }
                        if (useCategoryCount) {
                            IptvRepository repository = activity.repository;
                            if (repository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            countExact = repository.countSeriesInCategory(category);
                        }
                    }
                } catch (Exception ignored) {
                    countFailed = true;
                }
                // Starts empty, so an error below leaves an empty page.
                List<SeriesItem2> seriesPage = CollectionsKt.emptyList();
                try {
                    boolean useCategoryQuery = true;
                    switch (category.hashCode()) {
                        case -2018117987:
                            if (category.equals("⭐ Favoritos")) {
                                IptvRepository repository = activity.repository;
                                if (repository == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                // Special lists are fetched whole and cut to itemLimit here, while
                                // regular categories ask the repository for offset 0 and itemLimit
                                // rows.
                                seriesPage = CollectionsKt.take(repository.fetchFavoriteSeries(), activity.itemLimit);
                                useCategoryQuery = false;
                                break;
                            }
                            break;
                        case -1926773392:
                            if (category.equals("Adultos +18")) {
                                IptvRepository repository = activity.repository;
                                if (repository == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                seriesPage = CollectionsKt.take(repository.adultSeries(), activity.itemLimit);
                                useCategoryQuery = false;
                                break;
                            }
                            break;
                        case -424932598:
                            if (category.equals("Continuar assistindo")) {
                                IptvRepository repository = activity.repository;
                                if (repository == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                seriesPage = CollectionsKt.take(repository.fetchSeriesContinueWatching(), activity.itemLimit);
                                useCategoryQuery = false;
                                break;
                            }
                            break;
                    }
                    if (useCategoryQuery) {
                        IptvRepository repository = activity.repository;
                        if (repository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        seriesPage = repository.fetchSeriesByCategory(0, activity.itemLimit, category);
                    }
                } catch (Exception ignored) {
                    seriesPage = CollectionsKt.emptyList();
                }
                // Filtering happens after paging, so the page can hold fewer than itemLimit items.
                List visible = ContentAccessFilter.filterBlocked(activity, seriesPage);
                // Se o filtro removeu itens, a contagem exibida passa a ser a da página filtrada.
                int shownCount = seriesPage.size() == visible.size() ? countExact : visible.size();
                // Only regular categories record their count and ready flag; the special names are
                // counted again on every load.
                if (SeriesActivity.isRegularCategory(category)) {
                    activity.seriesByKey.put(category, Integer.valueOf(countExact));
                    activity.categoryReady.put(category, Boolean.TRUE);
                    if (!countFailed) activity.putCache(category, new CategoryPayload(countExact));
                }
                // For example, a total of 120 with a page of 50 shows 120 if none were filtered,
                // or 45 if filtering left 45.
                activity.hintHandler.post(new SeriesUpdate(position, activity, category, shownCount, visible, 0));
                return;
            }
            default: {
                SeriesActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String category = this.category;
                ArrayList categoryNames = activity.categoryNames;
                // An out-of-range selected index counts as an empty name, which a non-empty
                // pending category will not match.
                String selectedCategory = (String) CollectionsKt.getOrNull(categoryNames, activity.selectedCategory);
                if (selectedCategory == null) {
                    selectedCategory = "";
                }
                boolean pendingIsSelected = Intrinsics.areEqual(activity.pendingCategory, selectedCategory);
                ArrayList loadedSeries = activity.seriesList;
                // Com a categoria pendente já carregada em memória, a busca é feita localmente.
                boolean useLoadedList = pendingIsSelected && !loadedSeries.isEmpty();
                List page = CollectionsKt.emptyList();
                int itemLimit = activity.itemLimit;
                int countSeriesByName = 0;
                if (useLoadedList) {
                    // Searches a copy, so the activity's list is not iterated directly.
                    List<SeriesItem2> copyList = CollectionsKt.toList(loadedSeries);
                    String normalizedQuery = SeriesActivity.normalizeForSearch(category);
                    // Queries shorter than two normalized characters do not filter; for example,
                    // "a" returns the whole loaded list.
                    if (normalizedQuery.length() >= 2) {
                        ArrayList matches = new ArrayList();
                        Iterator iterator = copyList.iterator();
                        while (iterator.hasNext()) {
                            Object candidate = iterator.next();
                            if (StringsKt.contains(SeriesActivity.normalizeForSearch(((SeriesItem2) candidate).name), normalizedQuery, false)) {
                                matches.add(candidate);
                            }
                        }
                        copyList = matches;
                    }
                    // The count covers all matches before trimming; 80 matches with itemLimit 50
                    // report 80 and show 50. This local path uses the loaded items without another
                    // access filter pass.
                    countSeriesByName = copyList.size();
                    page = CollectionsKt.take(copyList, itemLimit);
                } else {
                    try {
                        IptvRepository repository = activity.repository;
                        if (repository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // A failed count is ignored and leaves 0, while the page can still load
                        // below.
                        countSeriesByName = repository.countSeriesByName(category);
                    } catch (Exception ignored) {
                    }
                    try {
                        IptvRepository repository = activity.repository;
                        if (repository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // Searches at offset 0 for itemLimit rows, then applies the access filter;
                        // any error gives an empty page.
                        page = ContentAccessFilter.filterBlocked(activity, repository.searchSeriesPaged(0, itemLimit, category));
                    } catch (Exception ignored) {
                        page = CollectionsKt.emptyList();
                    }
                }
                // Mode 1 update carrying the total match count and the trimmed page.
                activity.hintHandler.post(new SeriesUpdate(this.position, activity, category, countSeriesByName, page, 1));
                return;
            }
        }
    }

}
