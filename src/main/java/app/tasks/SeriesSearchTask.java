/*
 * Two Series-screen jobs under one type, chosen by kind. Kind 0 counts a category on a worker
 * thread, caches the count, then clears the category's pending mark on hintHandler so the category
 * list redraws. The other kinds run a search: blank text restores the selected category; otherwise
 * a new request id is taken, the grid is marked as a search, and SeriesLoadTask2 loads the first
 * page on the executor.
 */
package app.tasks;

import com.vellenix.tv.SeriesActivity;

/**
 * Two jobs of the Series screen. (category, activity) runs on the executor and counts the next
 * category ahead of time, so choosing it skips the count query. (activity, text, 3) runs on the
 * main thread after the search field settles: it marks the grid as showing "__BUSCA__" + text and
 * loads the first result page (SeriesLoadTask2 mode 1); an empty text shows the selected category
 * again. The first query filters the category's loaded list; once results have replaced it, a
 * changed query asks the repository.
 */
public final class SeriesSearchTask implements Runnable {
    public final int kind;
    public final SeriesActivity activity;
    public final String text;

    public SeriesSearchTask(String category, SeriesActivity activity) {
        this.kind = 0;
        this.activity = activity;
        // For kind 0, the text field holds the category key, not search text.
        this.text = category;
    }

    public SeriesSearchTask(SeriesActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        final SeriesActivity activity = this.activity;
        final String text = this.text == null ? "" : this.text;
        switch (this.kind) {
            case 0: {
                // -1 stands for a failed count; in that case nothing is cached and the category
                // gets no ready mark.
                int count = -1;
                try {
                    count = activity.repository.countSeriesInCategory(text);
                } catch (Exception ignored) {
                }
                if (count >= 0) {
                    activity.seriesByKey.put(text, Integer.valueOf(count));
                    activity.categoryReady.put(text, Boolean.TRUE);
                    activity.putCache(text, new CategoryPayload(count));
                }
                // Posted whether or not the count worked, so the pending mark is always cleared
                // and the list redraws.
                activity.hintHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.pendingKeys.remove(text);
                        if (activity.categoryAdapter != null) {
                            activity.categoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
                return;
            }
            default: {
                String query = text.trim();
                if (query.isEmpty()) {
                    activity.searchHintShown = false;
                    activity.selectCategory(activity.selectedCategory);
                    return;
                }
                // Each search gets a new id from seriesLoadReq, which is passed to the load, so
                // results can be matched to the search that started them.
                int reqId = activity.seriesLoadReq.incrementAndGet();
                // pendingCategory is emptied only when a search is already showing, before the new
                // marker replaces it.
                if (activity.activeCategory.startsWith("__BUSCA__")) activity.pendingCategory = "";
                activity.activeCategory = "__BUSCA__" + query;
                activity.isLoading = true;
                activity.searchHintShown = true;
                activity.setSearchHint("Buscando...");
                activity.getExecutor().execute(new SeriesLoadTask2(activity, query, reqId, 1));
                return;
            }
        }
    }
}
