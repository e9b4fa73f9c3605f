/*
 * Moves focus among the Series screen's grid, search field and category list. Only key-down is
 * handled, and unhandled keys return false so the focused view keeps its default behaviour.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

import com.vellenix.tv.SeriesActivity;
import kotlin.collections.CollectionsKt;

/**
 * D-pad moves between the Series screen's three areas. kind 0 (grid): OK opens the selected series,
 * Left on the first column goes to the category list, Up on the first row to the search field. kind
 * 1 (search field): Down or Enter goes to the grid (or the list when the grid is empty) and hides
 * the keyboard. kind 2 (category list): OK on a blocked category asks for the PIN, Right goes to the
 * grid when it has posters.
 */
public final class KeyNavListener implements View.OnKeyListener {
    public final SeriesActivity activity;
    public final int kind;

    public KeyNavListener(SeriesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        SeriesActivity activity = this.activity;
        GridView grid = activity.gridSeries;
        switch (this.kind) {
            case 0: {
                int selected = grid.getSelectedItemPosition();
                // Floored at 1, so the modulo below never divides by zero while the column count
                // is still 0.
                int columns = Math.max(1, activity.currentColumnCount);
                // The cards are focusable, so the grid itself never turns OK into an item click.
                if (KeyListener.isOk(keyCode)) {
                    // Auto-repeats while OK is held are consumed without reopening, so one press
                    // opens one series.
                    if (event.getRepeatCount() == 0) activity.openSeriesDetails(selected);
                    return true;
                }
                // A negative selection counts as being on the edge, so Left and Up still leave the
                // grid; with 4 columns, position 8 goes Left to the list and positions 0 to 3 go
                // Up to the search field.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (selected < 0 || selected % columns == 0)) {
                    activity.listCategorias.requestFocus();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && (selected < 0 || selected < columns)) {
                    activity.inputBuscar.requestFocus();
                    return true;
                }
                return false;
            }
            case 1: {
                // Down, Enter and the D-pad centre all leave the field, and focus goes to the list
                // when seriesList is empty, so it never lands on an empty grid.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    if (!activity.seriesList.isEmpty()) {
                        grid.requestFocus();
                    } else {
                        activity.listCategorias.requestFocus();
                    }
                    return true;
                }
                return false;
            }
            default: {
                // getOrNull maps an out-of-range list selection to null, which skips the PIN
                // branch.
                String category = (String) CollectionsKt.getOrNull(activity.categoryNames, activity.listCategorias.getSelectedItemPosition());
                if (KeyListener.isOk(keyCode) && category != null && activity.isCategoryBlocked(category)) {
                    activity.promptPin(category, new LockedCategoryTask(activity, 0));
                    return true;
                }
                // With no series, Right is not consumed and the list handles it by default.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !activity.seriesList.isEmpty()) {
                    grid.requestFocus();
                    return true;
                }
                return false;
            }
        }
    }
}
