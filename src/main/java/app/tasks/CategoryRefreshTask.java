/*
 * Loads a category row or a search result for the movies screen and hands the outcome to the
 * activity's mainHandler as an EpisodeUpdater. Kind 0 treats category as a category name. It
 * counts the category's movies, fetches a first page, and records the count in the activity's
 * caches. Any other kind treats category as search text. It filters the movies already loaded, or
 * asks the repository by name, and posts mode 1 instead of mode 0. The activity's countCache,
 * categoryCache, requestMap and movies list are shared with the activity and read or written here.
 */
package app.tasks;

import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CategoryRefreshTask implements Runnable {
    public final MoviesActivity activity;
    public final String category;
    public final int index;
    /**
     * Chooses the branch in run(): 0 loads a category, and every other value runs a search in
     * which category holds the query text.
     */
    public final int kind;

    public CategoryRefreshTask(MoviesActivity moviesActivity, String category, int index, int kind) {
        this.kind = kind;
        this.activity = moviesActivity;
        this.category = category;
        this.index = index;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String category = this.category;
        int index = this.index;
        MoviesActivity moviesActivity = this.activity;
        switch (kind) {
            case 0: {
                CategoryPayload cached;
                int count;
                // The lock is held only for the cache lookup, so the repository calls below run
                // without blocking other users of countCache.
                synchronized (moviesActivity.countCache) {
                    cached = (CategoryPayload) moviesActivity.countCache.get(category);
                    count = 0;
                }
                // Set when the count threw, so a failed count can be told apart from a real count
                // of 0 and kept out of countCache below.
                boolean countFailed = false;
                try {
                    // The three special categories are always counted live from the repo. Other
                    // categories reuse a cached count when one exists, avoiding a count query. Any
                    // failure leaves count at 0, which is shown but not cached.
                    switch (category) {
                        case "Continuar assistindo": {
                            IptvRepository repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // The whole list is fetched just to count it, and the page step below
                            // fetches it a second time.
                            count = repo.recentMovies().size();
                            break;
                        }
                        case "Adultos +18": {
                            IptvRepository repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            count = repo.adultMovies().size();
                            break;
                        }
                        case "\u2b50 Favoritos": {
                            IptvRepository repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            count = repo.favoriteMovies().size();
                            break;
                        }
                        default:
                            // A cached CategoryPayload skips the count query; e.g. a cached count
                            // of 120 is reused as is, and only a cache miss reaches
                            // countMoviesInCategory.
                            if (cached != null) {
                                count = cached.count;
                            } else {
                                IptvRepository repo = moviesActivity.repo;
                                if (repo == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                                    throw null;
                                }
                                count = repo.countMoviesInCategory(category);
                            }
                            break;
                    }
                } catch (Exception ignored) {
                    countFailed = true;
                }
                List page;
                // The page has its own try, so a failed page fetch leaves the count intact and
                // yields an empty list instead.
                try {
                    switch (category) {
                        case "Continuar assistindo": {
                            IptvRepository repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // itemSpacing serves as the page size: with 45 recent movies and
                            // itemSpacing 20, take keeps the first 20, and with 5 it keeps all 5.
                            page = CollectionsKt.take(repo.recentMovies(), moviesActivity.itemSpacing);
                            break;
                        }
                        case "Adultos +18": {
                            IptvRepository repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            page = CollectionsKt.take(repo.adultMovies(), moviesActivity.itemSpacing);
                            break;
                        }
                        case "\u2b50 Favoritos": {
                            IptvRepository repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            page = CollectionsKt.take(repo.favoriteMovies(), moviesActivity.itemSpacing);
                            break;
                        }
                        default: {
                            IptvRepository repo = moviesActivity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // Ordinary categories are paged in the repository, passing 0 and
                            // itemSpacing rather than trimming a full list as the special cases
                            // do.
                            page = repo.fetchMoviesByCategory(0, moviesActivity.itemSpacing, category);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                    page = CollectionsKt.emptyList();
                }
                // For categories isBrowsable accepts, categoryCache and requestMap are written
                // even after a failed count (storing 0), but cachePut runs only when counting
                // succeeded.
                if (MoviesActivity.isBrowsable(category)) {
                    Integer boxedCount = count;
                    moviesActivity.categoryCache.put(category, boxedCount);
                    moviesActivity.requestMap.put(category, Boolean.TRUE);
                    if (!countFailed) moviesActivity.cachePut(category, new CategoryPayload(count));
                }
                // The trailing 0 marks a category load; the search branch posts the same updater
                // with 1.
                moviesActivity.mainHandler.post(new EpisodeUpdater(index, moviesActivity, category, count, page, 0));
                return;
            }
            default: {
                ArrayList categories = moviesActivity.categories;
                // getOrNull yields null when selectedCategory is outside the list, which becomes
                // "" below, so no index exception can occur here.
                String selected = (String) CollectionsKt.getOrNull(categories, moviesActivity.selectedCategory);
                String selectedName = selected == null ? "" : selected;
                boolean sameSearch = Intrinsics.areEqual(moviesActivity.pendingSearch, selectedName);
                ArrayList movies = moviesActivity.movies;
                // The loaded movies are searched only when pendingSearch matches the selected
                // category's name and there are movies to search, otherwise the repository is
                // asked.
                boolean useLoaded = sameSearch && !movies.isEmpty();
                int pageSize = moviesActivity.itemSpacing;
                List page;
                int size;
                if (useLoaded) {
                    // Search within the movies already loaded for the selected category
                    List filtered = CollectionsKt.toList(movies);
                    String query = MoviesActivity.normalize(category);
                    // Queries shorter than 2 normalized characters skip filtering, so e.g. "a"
                    // returns every loaded movie and its full count.
                    if (query.length() >= 2) {
                        ArrayList matches = new ArrayList<>();
                        Iterator iterator = filtered.iterator();
                        while (iterator.hasNext()) {
                            Object item = iterator.next();
                            String name = ((MovieItem2) item).name;
                            if (name == null) {
                                // A null name becomes "", which cannot contain a query of 2 or
                                // more characters, so such movies never match.
                                name = "";
                            }
                            // Both sides go through normalize and the match is case-sensitive
                            // (ignoreCase false), so any case folding must come from normalize.
                            if (StringsKt.contains(MoviesActivity.normalize(name), query, false)) {
                                matches.add(item);
                            }
                        }
                        filtered = matches;
                    }
                    // size counts all matches before paging; e.g. 57 matches with pageSize 20 give
                    // size 57 and a page of 20.
                    size = filtered.size();
                    page = CollectionsKt.take(filtered, pageSize);
                } else {
                    // If countMoviesByName throws, size stays 0; the page is still fetched in its
                    // own try below.
                    size = 0;
                    try {
                        IptvRepository repo = moviesActivity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        size = repo.countMoviesByName(category);
                    } catch (Exception ignored) {
                    }
                    try {
                        IptvRepository repo = moviesActivity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        page = repo.searchMovies(0, pageSize, category);
                    } catch (Exception ignored) {
                        page = CollectionsKt.emptyList();
                    }
                }
                // Mode 1 marks a search result and carries the index captured at construction.
                moviesActivity.mainHandler.post(new EpisodeUpdater(this.index, moviesActivity, category, size, page, 1));
                return;
            }
        }
    }
}
