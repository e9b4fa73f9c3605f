package app.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vellenix.tv.StreamingBrowseActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Selection listener for two views. Mode 0 restyles grid items and may load more, and any other
 * mode switches category.
 */
public final class StreamingSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final StreamingBrowseActivity this$0;

    public StreamingSelectionListener(StreamingBrowseActivity streamingBrowseActivity, int i) {
        this.mode = i;
        this.this$0 = streamingBrowseActivity;
    }

    private final void clearFocus(AdapterView adapterView) {
    }

    private final void resetFocus(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.mode) {
            case 0:
                StreamingBrowseActivity streamingBrowseActivity = this.this$0;
                if (view != null) {
                    StreamingBrowseActivity.applyFocusStyle(streamingBrowseActivity, view, true);
                }
                ViewGroup viewGroup = streamingBrowseActivity.gridView;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                int childCount = viewGroup.getChildCount();
                // Every visible child except the selected one loses focus styling. A child's
                // adapter position is getFirstVisiblePosition() plus its child index.
                for (int i3 = 0; i3 < childCount; i3++) {
                    ViewGroup viewGroup2 = streamingBrowseActivity.gridView;
                    if (viewGroup2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    View childAt = viewGroup2.getChildAt(i3);
                    AdapterView adapterView2 = streamingBrowseActivity.gridView;
                    if (adapterView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    if (adapterView2.getFirstVisiblePosition() + i3 != i) {
                        Intrinsics.checkNotNull(childAt);
                        StreamingBrowseActivity.applyFocusStyle(streamingBrowseActivity, childAt, false);
                    }
                }
                // This runs on every selection so more items can load as focus moves through the
                // grid.
                StreamingBrowseActivity.maybeLoadMore(streamingBrowseActivity, i);
                return;
            default:
                StreamingBrowseActivity streamingBrowseActivity2 = this.this$0;
                // Re-selecting the current category is ignored, so it is not reloaded.
                if (i != streamingBrowseActivity2.categoryIndex) {
                    streamingBrowseActivity2.selectCategory(i, false);
                    return;
                }
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        // Nothing is done when the selection clears, in either mode.
        int i = this.mode;
    }
}
