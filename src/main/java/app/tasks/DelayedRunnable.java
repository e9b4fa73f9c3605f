/*
 * Runs one deferred step on MoviesActivity, picked by mode, after checking that the activity is
 * still alive. Most modes only refocus or redraw. Modes 1 and 6 call search again, and mode 9
 * hands a removal to MovieItemTask on the activity's executor.
 */
package app.tasks;

import com.vellenix.tv.MoviesActivity;

/**
 * Deferred UI work for MoviesActivity, chosen by mode: 0 shows the loading text, 1 follows up a
 * return from a movie, 5 redraws the category list, 6 reloads the category after a removal, 7 and 8
 * bring the grid back to its first poster after a page or a search, 9 is OK held 3 s on a poster
 * of "Continuar assistindo" (removes it, MovieItemTask mode 1), 10 gives the category list the
 * first focus.
 */
public final class DelayedRunnable implements Runnable {
    public final MoviesActivity activity;
    public final int mode;

    public DelayedRunnable(MoviesActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        MoviesActivity act = this.activity;
        // Because this runs after a delay, it may arrive after the activity has closed, when its
        // views must not be touched.
        if (act.isFinishing() || act.isDestroyed()) {
            return;
        }
        switch (this.mode) {
            case 0:
                act.isLoading = true;
                MoviesActivity.updateCountText(act);
                return;
            case 1: {
                // "Continuar assistindo" has changed after watching, so it is read again; other
                // lists keep their content and the grid returns to the opened movie.
                if ("Continuar assistindo".equals(act.currentCategory)) {
                    act.search(act.currentCategory);
                    return;
                }
                // The remembered index is clamped to the list: selectedMovie 12 with 10 movies
                // selects 9. An empty list gives -1, and nothing is selected.
                int position = Math.min(act.selectedMovie, act.movies.size() - 1);
                if (position >= 0) {
                    act.moviesGrid.setSelection(position);
                    act.moviesGrid.requestFocus();
                }
                return;
            }
            case 5:
                act.categoriesAdapter.notifyDataSetChanged();
                return;
            case 6:
                act.search(act.currentCategory);
                return;
            case 9: {
                int position = act.pendingPosition;
                // The hold lasts 3 s, so the list or the category may have changed meanwhile. A
                // stale index or another category drops the removal.
                if (position < 0 || position >= act.movies.size() || !"Continuar assistindo".equals(act.currentCategory)) {
                    return;
                }
                // Set before the task starts, marking this press as handled.
                act.longPressFired = true;
                act.getExecutor().execute(new MovieItemTask(act, act.movies.get(position), 1));
                return;
            }
            case 7:
            case 8:
                act.moviesGrid.setSelection(0);
                return;
            // Mode 10 and any unlisted mode land here.
            default:
                act.categoriesList.requestFocus();
                return;
        }
    }
}
