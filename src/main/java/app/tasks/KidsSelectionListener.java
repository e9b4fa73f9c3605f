/*
 * Reacts to selection in the KidsContentActivity grid in one of two ways, chosen by mode. Mode 0
 * updates highlighting directly. Any other value debounces the selection into a delayed
 * KidsPositionTask on the activity's selectionHandler.
 */
package app.tasks;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.KidsContentActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Item selection listener for the grid of {@link KidsContentActivity}.
 */
public final class KidsSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final KidsContentActivity activity;

    public KidsSelectionListener(KidsContentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /** @noinspection EmptyMethod, unused */
    private void clearSelection(AdapterView adapterView) {}

    /** @noinspection EmptyMethod, unused */
    private void resetSelection(AdapterView adapterView) {}

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (mode) {
            case 0: {
                KidsContentActivity activity = this.activity;
                if (view != null) {
                    // The selected view is highlighted only when it is non-null, but the
                    // un-highlighting loop below runs either way.
                    KidsContentActivity.setItemHighlighted(activity, view, true);
                }
                AdapterView grid = activity.grid;
                if (grid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                int childCount = grid.getChildCount();
                // un-highlight every visible child except the selected one
                for (int i = 0; i < childCount; i++) {
                    View child = grid.getChildAt(i);
                    // Child index i maps to adapter position firstVisiblePosition + i. With the
                    // first visible position at 12, child 3 is position 15 and is skipped when 15
                    // is selected.
                    if (grid.getFirstVisiblePosition() + i != position) {
                        KidsContentActivity.setItemHighlighted(activity, child, false);
                    }
                }
                break;
            }
            default:
                // Dropping every pending callback first means rapid selection changes leave only
                // the last one's task, which fires 35 ms after the final change.
                activity.selectionHandler.removeCallbacksAndMessages(null);
                activity.selectionHandler.postDelayed(new KidsPositionTask(activity, position, 1), 35L);
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
