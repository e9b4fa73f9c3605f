/*
 * One class runs in two phases: first in the background with page null, then reposted to the main
 * handler carrying the batch it built. The PageState is shared with the activity, so a batch
 * prefetched into state.pending is there for the next page load to use.
 */
package app.tasks;

import com.vellenix.tv.StreamingBrowseActivity;

import java.util.List;

/**
 * First batch of a provider or search on the streaming screen. On the executor it merges the
 * sources into one batch and fetches the next one ahead into state.pending; then, on the main
 * thread and only while token is still the newest request, it shows the batch in place of the old
 * grid and clears loading.
 */
public final class LoadResultsTask implements Runnable {
    public final StreamingBrowseActivity activity;
    public final PageState state;
    public final int token;
    public final boolean focusToGrid;
    public final List page;

    public LoadResultsTask(StreamingBrowseActivity activity, PageState state, int token, boolean focusToGrid) {
        this(activity, state, token, focusToGrid, null);
    }

    private LoadResultsTask(StreamingBrowseActivity activity, PageState state, int token, boolean focusToGrid, List page) {
        this.activity = activity;
        this.state = state;
        this.token = token;
        this.focusToGrid = focusToGrid;
        this.page = page;
    }

    @Override
    public final void run() {
        StreamingBrowseActivity activity = this.activity;
        PageState state = this.state;
        if (this.page == null) {
            List results = activity.mergeSourceResults(state);
            // A prefetch happens only when nothing is queued and the sources are not exhausted; an
            // empty next batch is not stored, so pending stays null.
            if (state.pending == null && !state.exhausted) {
                List next = activity.mergeSourceResults(state);
                if (!next.isEmpty()) {
                    state.pending = next;
                }
            }
            activity.handler.post(new LoadResultsTask(activity, state, this.token, this.focusToGrid, results));
            return;
        }
        // The batch is dropped when requestCounter no longer equals token or currentQuery is
        // another PageState; for example, token 4 arriving after the counter reached 5 leaves both
        // loading and the grid unchanged.
        if (this.token != activity.requestCounter.get() || state != activity.currentQuery) {
            return;
        }
        activity.loading = false;
        activity.updateGrid(this.page, true, this.focusToGrid);
    }
}
