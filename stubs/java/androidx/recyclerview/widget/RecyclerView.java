// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.RecyclerView), not the library: a ViewGroup that
// creates and binds one row view per adapter item, keeps them as real children (so focus and clicks reach them) and
// lays them out in a line, vertically or horizontally as its LinearLayoutManager says; it scrolls to the focused row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private boolean hasFixedSize;
    private boolean binding;
    private boolean rebindPending;
    private int contentExtent;
    private float lastTouch = Float.NaN;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusableInTouchMode(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        rebind();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // This value is only stored: measuring here ignores it, and every notification rebinds and
        // remeasures all rows anyway.
        this.hasFixedSize = hasFixedSize;
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < holders.size()) {
            View child = holders.get(position).itemView;
            if (isVertical()) {
                scrollTo(0, clampScroll(child.getTop() - getPaddingTop()));
            } else {
                scrollTo(clampScroll(child.getLeft() - getPaddingLeft()), 0);
            }
        }
    }

    private boolean isVertical() {
        // A null or non-linear manager counts as vertical and the rows are still laid out, whereas
        // RecyclerView lays out no rows without a layout manager.
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == VERTICAL;
    }

    /** Brings the rows in line with the adapter: a holder per item, reused by view type, each bound to its position. */
    void rebind() {
        if (binding) {
            rebindPending = true;
            return;
        }
        binding = true;
        try {
            do {
                rebindPending = false;
                List<ViewHolder> old = new ArrayList<>(holders);
                holders.clear();
                int count = adapter != null ? adapter.getItemCount() : 0;
                // Every item gets a bound row at once, not only those on screen, so
                // onBindViewHolder runs for the whole list on each rebind.
                for (int position = 0; position < count; position++) {
                    int viewType = adapter.getItemViewType(position);
                    ViewHolder holder = null;
                    for (int i = 0; i < old.size(); i++) {
                        if (old.get(i).itemViewType == viewType) {
                            holder = old.remove(i);
                            break;
                        }
                    }
                    if (holder == null) {
                        // This stub does not check the new view's parent, whereas RecyclerView
                        // throws IllegalStateException when onCreateViewHolder returns a view that
                        // is already attached.
                        holder = adapter.onCreateViewHolder(this, viewType);
                        holder.itemViewType = viewType;
                    }
                    holder.owner = this;
                    holder.position = position;
                    bindHolder(holder, position);
                    holders.add(holder);
                }
                for (ViewHolder unused : old) {
                    unused.position = NO_POSITION;
                    unused.owner = null;
                }
                // Rows keep their order as children, so focus search and key navigation follow the list.
                for (int i = 0; i < holders.size(); i++) {
                    View itemView = holders.get(i).itemView;
                    if (i < getChildCount() && getChildAt(i) == itemView) {
                        continue;
                    }
                    if (itemView.getParent() == this) {
                        removeViewInLayout(itemView);
                    }
                    addViewInLayout(itemView, i, itemView.getLayoutParams() != null
                            ? itemView.getLayoutParams() : generateDefaultLayoutParams(), true);
                }
                while (getChildCount() > holders.size()) {
                    removeViewInLayout(getChildAt(getChildCount() - 1));
                }
            } while (rebindPending);
        } finally {
            binding = false;
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void bindHolder(ViewHolder holder, int position) {
        ((Adapter<ViewHolder>) adapter).onBindViewHolder(holder, position);
    }

    void rebindItem(int position) {
        if (binding || position < 0 || position >= holders.size()
                || holders.get(position).itemViewType != adapter.getItemViewType(position)) {
            rebind();
            return;
        }
        bindHolder(holders.get(position), position);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical = isVertical();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int along = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int marginsH = lp.leftMargin + lp.rightMargin;
            int marginsV = lp.topMargin + lp.bottomMargin;
            if (vertical) {
                child.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding + marginsH, lp.width),
                        unboundedSpec(lp.height));
                along += child.getMeasuredHeight() + marginsV;
                across = Math.max(across, child.getMeasuredWidth() + marginsH);
            } else {
                child.measure(unboundedSpec(lp.width),
                        getChildMeasureSpec(heightMeasureSpec, verticalPadding + marginsV, lp.height));
                along += child.getMeasuredWidth() + marginsH;
                across = Math.max(across, child.getMeasuredHeight() + marginsV);
            }
        }
        contentExtent = along;
        int width = vertical ? across + horizontalPadding : along + horizontalPadding;
        int height = vertical ? along + verticalPadding : across + verticalPadding;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private static int unboundedSpec(int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (vertical) {
                y = top + child.getMeasuredHeight() + lp.bottomMargin;
            } else {
                x = left + child.getMeasuredWidth() + lp.rightMargin;
            }
        }
        if (vertical) {
            scrollTo(0, clampScroll(getScrollY()));
        } else {
            scrollTo(clampScroll(getScrollX()), 0);
        }
    }

    private int clampScroll(int scroll) {
        int viewport = isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, Math.min(scroll, contentExtent - viewport));
    }

    /** Keeps the focused row on screen, as D-pad navigation on a TV needs. */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Rect rect = new Rect();
        focused.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(focused, rect);
        if (isVertical()) {
            int top = getScrollY() + getPaddingTop();
            int bottom = getScrollY() + getHeight() - getPaddingBottom();
            if (rect.top < top) {
                scrollTo(0, clampScroll(getScrollY() - (top - rect.top)));
            } else if (rect.bottom > bottom) {
                scrollTo(0, clampScroll(getScrollY() + Math.min(rect.bottom - bottom, rect.top - top)));
            }
        } else {
            int left = getScrollX() + getPaddingLeft();
            int right = getScrollX() + getWidth() - getPaddingRight();
            if (rect.left < left) {
                scrollTo(clampScroll(getScrollX() - (left - rect.left)), 0);
            } else if (rect.right > right) {
                scrollTo(clampScroll(getScrollX() + Math.min(rect.right - right, rect.left - left)), 0);
            }
        }
    }

    /** Drags scroll the list; a tap still reaches the row under it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float now = isVertical() ? event.getY() : event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = now;
            return false;
        }
        // A drag starts past a fixed 16 dp here, unlike RecyclerView, which takes its touch slop
        // from ViewConfiguration.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(lastTouch)
                && Math.abs(now - lastTouch) > 16 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float now = isVertical() ? event.getY() : event.getX();
        // The list scrolls only as far as the finger moves: this stub has no fling and no
        // overscroll effect, unlike RecyclerView.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(lastTouch)) {
            int delta = Math.round(lastTouch - now);
            if (isVertical()) {
                scrollTo(0, clampScroll(getScrollY() + delta));
            } else {
                scrollTo(clampScroll(getScrollX() + delta), 0);
            }
        }
        lastTouch = event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL ? Float.NaN : now;
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebind();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.rebindItem(position);
            }
        }

        /**
         * Range, insert and remove notifications all rebind the whole list, unlike RecyclerView,
         * which updates only the given positions and animates them.
         */
        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        RecyclerView owner;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** Deprecated in RecyclerView, as getBindingAdapterPosition. */
        @Deprecated
        public final int getAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final int getBindingAdapterPosition() {
            return owner != null ? position : NO_POSITION;
        }

        public final int getAbsoluteAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /** RecyclerView's layout managers place the rows; here RecyclerView does, reading the orientation. */
    public abstract static class LayoutManager {
        public abstract LayoutParams generateDefaultLayoutParams();
    }

    /** The stand-in animates nothing; the type is here for setItemAnimator. */
    public abstract static class ItemAnimator {
    }
}
