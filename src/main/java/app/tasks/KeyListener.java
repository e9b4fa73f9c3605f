/*
 * Handles remote keys for two screens, choosing by the runtime type of the stored activity;
 * anything that is not a StreamingBrowseActivity is cast to MoviesActivity. Within a screen, the
 * mode names the view the listener sits on, and most branches only move focus between the search
 * field, the category list and the grid. The Movies grid splits OK into key-down and key-up: the
 * press stores its state on the activity, and the release reads that state and resets it.
 */
package app.tasks;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.StreamingBrowseActivity;
import kotlin.collections.CollectionsKt;

/**
 * Remote keys of the Movies screen (mode 0 search field, 1 category list, 2 grid with the 3-s hold that removes a
 * "Continuar assistindo" item) and of the streaming browser (mode 0 grid, where OK opens the selected title, 1 search
 * field).
 */
public final class KeyListener implements View.OnKeyListener {
    private final Object activity;
    private final int mode;

    public KeyListener(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Shared with KeyNavListener: the D-pad centre and Enter both count as OK.
     */
    static boolean isOk(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (activity instanceof StreamingBrowseActivity) return onStreamingKey((StreamingBrowseActivity) activity, v, keyCode, event);
        return onMoviesKey((MoviesActivity) activity, v, keyCode, event);
    }

    private boolean onStreamingKey(StreamingBrowseActivity act, View v, int keyCode, KeyEvent event) {
        // Only key-down is handled on this screen, so key-up events always fall through to the
        // view's default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (mode == 0) {
            int pos = act.gridView.getSelectedItemPosition();
            if (isOk(keyCode)) {
                // Auto-repeats from a held OK are consumed without reopening, so one press opens
                // one title.
                if (event.getRepeatCount() == 0) act.openSeriesDetails(pos);
                return true;
            }
            // The streaming grid is taken as 6 columns wide: position 12 lies in column 0, so Left
            // goes to the list, and positions 0 to 5 form the top row, where Up goes to the search
            // field.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pos % 6 == 0) {
                act.categoryList.requestFocus();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && pos < 6) {
                act.edtSearch.requestFocus();
                return true;
            }
            return false;
        }
        // Any mode other than 0 is the search field; the D-pad centre is not handled here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (!act.items.isEmpty()) act.gridView.requestFocus();
            else act.categoryList.requestFocus();
            return true;
        }
        return false;
    }

    private boolean onMoviesKey(MoviesActivity act, View v, int keyCode, KeyEvent event) {
        int action = event.getAction();
        switch (mode) {
            case 0:
                // Leaves the Movies search field on Down or OK, going to the grid when it has
                // movies and to the category list when it does not.
                if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || isOk(keyCode))) {
                    if (!act.movies.isEmpty()) act.moviesGrid.requestFocus();
                    else act.categoriesList.requestFocus();
                    return true;
                }
                return false;
            case 1: {
                if (action != KeyEvent.ACTION_DOWN) return false;
                int pos = act.categoriesList.getSelectedItemPosition();
                if (isOk(keyCode)) {
                    String cat = (String) CollectionsKt.getOrNull(act.categories, pos);
                    if (cat != null && act.isCategoryBlocked(cat)) {
                        act.requestPin(cat, new MovieCategoryTask(0, act, cat));
                    } else {
                        act.selectedCategory = pos;
                        act.selectCategory(pos, true);
                    }
                    return true;
                }
                // Right is consumed even when the grid is empty, so focus cannot leave the list
                // sideways.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (!act.movies.isEmpty()) act.moviesGrid.requestFocus();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && pos == 0) {
                    act.inputBuscar.requestFocus();
                    return true;
                }
                return false;
            }
            default: {
                if (isOk(keyCode)) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (event.getRepeatCount() == 0) {
                            // On the first key-down, this stores the focused movie and the press
                            // time and cancels any earlier hold task; the 3000 ms DelayedRunnable
                            // kind 9 is armed only in Continuar assistindo outside a search.
                            act.pendingPosition = act.moviesGrid.getSelectedItemPosition();
                            act.pressStartTime = SystemClock.uptimeMillis();
                            act.longPressFired = false;
                            act.handlerLongPress.removeCallbacksAndMessages(null);
                            if ("Continuar assistindo".equals(act.currentCategory) && !act.searchActive) {
                                act.handlerLongPress.postDelayed(new DelayedRunnable(act, 9), 3000L);
                            }
                        }
                        // Repeated key-downs are consumed without re-arming, so holding OK does
                        // not restart the 3 s count.
                        return true;
                    }
                    if (action == KeyEvent.ACTION_UP) {
                        act.handlerLongPress.removeCallbacksAndMessages(null);
                        // The hold task is cancelled first; the stored movie then opens only if
                        // longPressFired is still false, and resetLongPress clears the shared
                        // state for the next press.
                        if (!act.longPressFired && act.pendingPosition >= 0) act.selectMovie(act.pendingPosition);
                        act.resetLongPress();
                        return true;
                    }
                    return false;
                }
                if (action != KeyEvent.ACTION_DOWN) return false;
                int pos = act.moviesGrid.getSelectedItemPosition();
                // The grid edges use act.columns: with 5 columns, position 10 lies on the left
                // edge and positions 0 to 4 form the top row.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pos % act.columns == 0) {
                    act.categoriesList.requestFocus();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && pos < act.columns) {
                    act.inputBuscar.requestFocus();
                    return true;
                }
                return false;
            }
        }
    }
}
