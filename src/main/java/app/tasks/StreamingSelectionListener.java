/*
 * Reacts to selection changes in StreamingBrowseActivity, chosen by mode. Mode 0 serves the item
 * grid: the selected view gets the focus style, every other visible child loses it, and
 * maybeLoadMore gets the position. Any other mode serves the category list and passes a new
 * position to selectCategory(position, false). Loss of selection is ignored in both modes.
 */
package app.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vellenix.tv.StreamingBrowseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class StreamingSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final StreamingBrowseActivity activity;

    public StreamingSelectionListener(StreamingBrowseActivity streamingBrowseActivity, int mode) {
        this.mode = mode;
        this.activity = streamingBrowseActivity;
    }

    private final void clearFocus(AdapterView adapterView) {
    }

    private final void resetFocus(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                StreamingBrowseActivity streamingBrowseActivity = this.activity;
                // view can be null when nothing selected is on screen. Then only the other
                // children are restyled.
                if (view != null) {
                    StreamingBrowseActivity.applyFocusStyle(streamingBrowseActivity, view, true);
                }
                ViewGroup viewGroup = streamingBrowseActivity.gridView;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                // Only children on screen exist, so the loop covers the visible rows, not the
                // whole adapter.
                int childCount = viewGroup.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    ViewGroup gridViewGroup = streamingBrowseActivity.gridView;
                    if (gridViewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    View childAt = gridViewGroup.getChildAt(childIndex);
                    AdapterView gridAdapterView = streamingBrowseActivity.gridView;
                    if (gridAdapterView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // A child's adapter position is firstVisiblePosition plus its index. With
                    // first visible 12, child 3 is position 15 and keeps its style when 15 is
                    // selected.
                    if (gridAdapterView.getFirstVisiblePosition() + childIndex != position) {
                        // Throws if the grid returns no view for an index below its child count.
                        Intrinsics.checkNotNull(childAt);
                        StreamingBrowseActivity.applyFocusStyle(streamingBrowseActivity, childAt, false);
                    }
                }
                // Runs after restyling, for every selection including the first.
                StreamingBrowseActivity.maybeLoadMore(streamingBrowseActivity, position);
                return;
            default:
                StreamingBrowseActivity browseActivity = this.activity;
                // Selecting the current category again does not call selectCategory again.
                if (position != browseActivity.categoryIndex) {
                    browseActivity.selectCategory(position, false);
                    return;
                }
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        // Neither mode acts when the selection is cleared.
        int currentMode = this.mode;
    }
}
