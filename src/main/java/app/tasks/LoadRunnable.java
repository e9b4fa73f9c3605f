/*
 * Runs off the main thread, reads from the repository and posts a result task to mainHandler
 * carrying a request id, so the main-thread side can tell stale loads apart. Repository exceptions
 * become an empty list, except that a failed mode 2 refresh posts nothing.
 */
package app.tasks;

import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Background loads for MoviesActivity. Mode 0 reads the movie categories and hands them to
 * TaskRunnable2 kind 3; mode 2 does the same only when they differ from the ones shown (the list
 * was updated meanwhile); mode 1 reads the next page of the current category or search and hands it
 * to MoviesResultTask (mode 0 for a search page, 1 for a category page).
 */
public final class LoadRunnable implements Runnable {
    public final MoviesActivity activity;
    public final int requestId;
    public final int mode;

    public LoadRunnable(MoviesActivity activity, int requestId, int mode) {
        this.activity = activity;
        this.requestId = requestId;
        this.mode = mode;
    }

    @Override
    public final void run() {
        MoviesActivity act = this.activity;
        IptvRepository repo = act.repo;
        if (this.mode == 0 || this.mode == 2) {
            ArrayList base = new ArrayList();
            try {
                base.addAll(repo.movieCategories());
            } catch (Exception e) {
                if (this.mode == 2) {
                    return;
                }
            }
            if (this.mode == 2) {
                // The two entries are removed from a copy of the shown list, so only the
                // repository's categories are compared.
                ArrayList shown = new ArrayList(act.categories);
                shown.remove("\u2b50 Favoritos");
                shown.remove("Continuar assistindo");
                // Nothing is posted when the lists match or another request has begun; otherwise a
                // new id is taken from incrementAndGet, so loads already in flight with older ids
                // stop matching requestCounter.
                if (shown.equals(base) || this.requestId != act.requestCounter.get()) {
                    return;
                }
                act.mainHandler.post(new TaskRunnable2(act.requestCounter.incrementAndGet(), act, base, 3));
                return;
            }
            act.mainHandler.post(new TaskRunnable2(this.requestId, act, base, 3));
            return;
        }
        String current = act.currentCategory;
        int offset = act.pageIndex;
        // pageIndex is used as the item offset and itemSpacing as the page size; for example, 40
        // and 20 request items 40 to 59.
        int limit = act.itemSpacing;
        List page;
        if (current.startsWith("__BUSCA__")) {
            // A search is stored as the 9-character prefix __BUSCA__ followed by the query;
            // substring(9) strips exactly the prefix.
            String query = current.substring(9);
            try {
                page = repo.searchMovies(offset, limit, query);
            } catch (Exception e) {
                page = new ArrayList();
            }
            act.mainHandler.post(new MoviesResultTask(this.requestId, act, query, page, 0));
            return;
        }
        try {
            switch (current) {
                // These three lists are read whole and paged in memory with drop and take, while
                // other categories are paged by the repository.
                case "Continuar assistindo":
                    page = CollectionsKt.take(CollectionsKt.drop(repo.recentMovies(), offset), limit);
                    break;
                case "Adultos +18":
                    page = CollectionsKt.take(CollectionsKt.drop(repo.adultMovies(), offset), limit);
                    break;
                case "\u2b50 Favoritos":
                    page = CollectionsKt.take(CollectionsKt.drop(repo.favoriteMovies(), offset), limit);
                    break;
                default:
                    page = repo.fetchMoviesByCategory(offset, limit, current);
                    break;
            }
        } catch (Exception e) {
            page = new ArrayList();
        }
        act.mainHandler.post(new MoviesResultTask(this.requestId, act, current, page, 1));
    }
}
