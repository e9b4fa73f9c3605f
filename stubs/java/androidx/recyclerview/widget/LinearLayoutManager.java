// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.LinearLayoutManager), not the library: says whether
// the RecyclerView stand-in lines its rows up vertically or horizontally.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;
    private boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
        // The flag is stored but never read, so the rows are never laid out in reverse, unlike
        // RecyclerView's LinearLayoutManager.
        this.reverseLayout = reverseLayout;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
