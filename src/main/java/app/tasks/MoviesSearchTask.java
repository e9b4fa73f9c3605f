/*
 * Runnable for MoviesActivity, with the job chosen by constructor. The category form counts a
 * category and writes three caches, then posts DelayedRunnable kind 5 to the main handler. The
 * search form updates the screen's search state and queues the query on the executor with a new
 * request id.
 */
package app.tasks;

import com.vellenix.tv.MoviesActivity;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Two jobs for MoviesActivity. (category, activity) runs on the executor and counts the category
 * that follows the one shown, so choosing it later finds its count cached. (2, activity, text) runs
 * after the search field settles: a query of 2 or more characters becomes the "__BUSCA__" marker and
 * a search (CategoryRefreshTask kind 1); a shorter one returns to the selected category. The first
 * query filters the category's loaded list; once results have replaced it, a changed query asks the
 * repository.
 */
public final class MoviesSearchTask implements Runnable {
    public final int kind;
    public final MoviesActivity activity;
    public final String text;

    public MoviesSearchTask(String category, MoviesActivity activity) {
        this.kind = 0;
        this.activity = activity;
        this.text = category;
    }

    public MoviesSearchTask(int kind, MoviesActivity activity, String text) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        MoviesActivity act = this.activity;
        if (this.kind == 0) {
            String category = this.text;
            int count;
            try {
                count = act.repo.countMoviesInCategory(category);
            } catch (Exception e) {
                // A failed count leaves every cache untouched and posts nothing.
                return;
            }
            // The count is stored three ways: raw in categoryCache, as a flag in requestMap, and
            // as a CategoryPayload through cachePut.
            act.categoryCache.put(category, count);
            act.requestMap.put(category, Boolean.TRUE);
            act.cachePut(category, new CategoryPayload(count));
            act.mainHandler.post(new DelayedRunnable(act, 5));
            return;
        }
        String query = StringsKt.trim(this.text).toString();
        // The trimmed length decides the path. "a " trims to "a", which has length 1 and ends any
        // active search; "ab" starts a search.
        if (query.length() < 2) {
            if (act.searchActive) {
                act.searchActive = false;
                // getOrNull returns null when selectedCategory is out of range, for example a
                // negative index, and then no category is reloaded.
                String category = (String) CollectionsKt.getOrNull(act.categories, act.selectedCategory);
                if (category != null) {
                    act.search(category);
                }
            }
            return;
        }
        if (act.searchActive) act.pendingSearch = "";
        act.searchActive = true;
        // The incremented id is passed along with the query, and each later search gets a larger
        // id.
        int reqId = act.requestCounter.incrementAndGet();
        // For example, the query "ab" gives currentCategory "__BUSCA__ab".
        act.currentCategory = "__BUSCA__".concat(query);
        act.isPaging = false;
        act.allLoaded = false;
        act.searchHintText.setText("Buscando...");
        act.getExecutor().execute(new CategoryRefreshTask(act, query, reqId, 1));
    }
}
