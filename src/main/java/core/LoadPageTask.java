/*
 * Moves Kids grid pages between a background thread and the UI thread. A background mode reads a
 * page and posts a new LoadPageTask with mode 3 or 4 to uiHandler, carrying the page, the total
 * and the same requestId. The UI modes compare that id with requestCounter, so pages of an
 * abandoned load or search never reach the adapter. Paging uses loadedCount as the offset of the
 * next page.
 */
package core;

import app.tasks.PageMode;

import com.vellenix.tv.KidsContentActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.text.StringsKt;

/**
 * Pages of the Kids grid read from the repository. In the background: 0 the first page of "Todos"
 * with its total, 1 the next page of "Todos", 2 the next page of a search. On the main thread: 3
 * shows a first page, 4 appends a next page. A page for an older request is dropped.
 */
public final class LoadPageTask implements Runnable {
    public final KidsContentActivity activity;
    public final int requestId;
    public final int mode;
    public final List page;
    public final int total;

    /**
     * Constructor for the background modes, which do not read page or total.
     */
    public LoadPageTask(KidsContentActivity activity, int requestId, int mode) {
        this(activity, requestId, mode, new ArrayList(), 0);
    }

    public LoadPageTask(KidsContentActivity activity, int requestId, int mode, List page, int total) {
        this.activity = activity;
        this.requestId = requestId;
        this.mode = mode;
        this.page = page;
        this.total = total;
    }

    @Override
    public final void run() {
        KidsContentActivity act = this.activity;
        switch (this.mode) {
            case 0: {
                int count = 0;
                try {
                    count = act.repo.countKidsMoviesMatching("") + act.repo.countKidsSeriesMatching("");
                } catch (Exception ignored) {
                }
                List first = act.loadPage(0, act.pageSize);
                // Math.max keeps the total at least the page size: a failed count leaves 0, and
                // with 40 rows loaded the total is still 40.
                act.uiHandler.post(new LoadPageTask(act, this.requestId, 3, first, Math.max(count, first.size())));
                return;
            }
            case 1:
                act.uiHandler.post(new LoadPageTask(act, this.requestId, 4, act.loadPage(act.loadedCount, act.pageSize), 0));
                return;
            case 2:
                act.uiHandler.post(new LoadPageTask(act, this.requestId, 4, act.searchPage(act.loadedCount, act.pageSize, StringsKt.trim(act.searchText).toString()), 0));
                return;
            case 3:
                if (this.requestId == act.requestCounter.get()) {
                    act.showResults(this.page, this.total, PageMode.TODOS_PAGED);
                }
                return;
            default: {
                if (this.requestId != act.requestCounter.get()) {
                    return;
                }
                act.loadingMore = false;
                if (this.page.isEmpty()) {
                    // An empty page ends paging even if totalCount promised more.
                    act.allLoaded = true;
                } else {
                    act.visibleItems.addAll(this.page);
                    act.loadedCount += this.page.size();
                    // For example, 40 loaded plus a page of 40 against a total of 100 gives 80, so
                    // more pages may follow; reaching 100 sets allLoaded.
                    act.allLoaded = act.loadedCount >= act.totalCount;
                    act.adapter.addItems(this.page);
                }
                act.updateStatus();
                return;
            }
        }
    }
}
