/*
 * Routes D-pad and Back keys between the search field, the category list and the content grid of a
 * `KidsContentActivity`, with `mode` choosing which view the listener serves. Mode 0 closes the
 * screen on Back or confirm. Mode 1 sends confirm or Down into the grid, and Left to the category
 * list. Mode 2 sends Right into the grid. The default mode lets the grid's top row go up to
 * search, its first column go left to categories, and Enter open the selected item. Entering the
 * grid resets its selection to 0 and posts a `GridSelectTask` 20 ms later on `primaryHandler`, so
 * the grid can settle first. Only key-down events are acted on; unhandled keys return false and
 * keep their default behaviour.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.vellenix.tv.KidsContentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class KidsContentKeyListener implements View.OnKeyListener {
    /**
     * 0, 1 and 2 select the first three branches; any other value uses the grid branch.
     */
    public final int mode;
    public final KidsContentActivity activity;

    public KidsContentKeyListener(KidsContentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        KidsContentActivity activity = this.activity;
        boolean handled;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    handled = false;
                    break;
                }
                // Back, center and Enter all close the activity; any other key passes through
                // unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    activity.finish();
                    handled = true;
                    break;
                }
                handled = false;
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    handled = false;
                    break;
                }
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        ContentAdapter adapter = activity.gridAdapter;
                        if (adapter != null) {
                            // With an empty grid the key is returned unhandled, so Down or Enter
                            // keeps its default behaviour on this view.
                            if (adapter.items.size() <= 0) {
                                handled = false;
                                break;
                            }
                            GridView grid = activity.gridView;
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            grid.setSelection(0);
                            activity.primaryHandler.postDelayed(new GridSelectTask(activity, 1), 20L);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // A failure to focus the category list is swallowed, yet the key still
                        // counts as handled below.
                        try {
                            View listCategorias = activity.categoryList;
                            if (listCategorias != null) {
                                listCategorias.requestFocus();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                                throw null;
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        handled = false;
                        break;
                    }
                } else {
                    activity.finish();
                }
                // Reached after Back, after entering a non-empty grid, and after Left.
                handled = true;
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    handled = false;
                    break;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.finish();
                    handled = true;
                    break;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ContentAdapter adapter = activity.gridAdapter;
                    if (adapter != null) {
                        // Right is consumed even when the grid is empty, so focus stays put
                        // instead of moving elsewhere.
                        if (adapter.items.size() > 0) {
                            GridView grid = activity.gridView;
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            grid.setSelection(0);
                            activity.primaryHandler.postDelayed(new GridSelectTask(activity, 0), 20L);
                            handled = true;
                            break;
                        }
                        handled = true;
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                }
                handled = false;
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                handled = false;
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    break;
                }
                GridView grid = activity.gridView;
                if (grid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                int selectedPos = grid.getSelectedItemPosition();
                // With no selected cell, every key, Back included, is returned unhandled.
                if (selectedPos < 0) {
                    break;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.finish();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Only the top row moves focus up to the search field.
                    if (selectedPos - activity.numColumns >= 0) {
                        // Example with 4 columns: position 2 gives 2 - 4 < 0, which is the top
                        // row, so search gets focus; position 6 gives 2 ≥ 0, so the grid moves up
                        // itself.
                        break;
                    }
                    View edtBuscar = activity.searchEdit;
                    if (edtBuscar != null) {
                        edtBuscar.requestFocus();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("edtBuscar");
                        throw null;
                    }
                } else {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Only the first column moves focus left to the category list.
                        if (selectedPos % activity.numColumns != 0) {
                            // Example with 4 columns: position 8 gives 8 % 4 == 0, the first
                            // column, so the category list gets focus; position 9 gives remainder
                            // 1, so the grid moves left itself.
                            break;
                        }
                        View listCategorias = activity.categoryList;
                        if (listCategorias != null) {
                            listCategorias.requestFocus();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                            throw null;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Opens the cell the grid reports as selected, not the view that received
                        // the key.
                        activity.openItemDetails(selectedPos);
                    } else {
                        break;
                    }
                }
                handled = true;
                break;
            }
        }
        return handled;
    }
}
