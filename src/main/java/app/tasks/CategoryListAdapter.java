/*
 * Supplies the rows of a category list for one of two screens, chosen by the constructor used. For
 * LiveActivity (kind 0) it inflates a layout, reads labels and keys from the activity's own
 * category lists rather than the adapter items, marks non-special keys with an orange dot, and
 * highlights the row that is the return position or has focus. For StreamingBrowseActivity (kind
 * 1) it builds plain TextView rows in code, takes text from the adapter items, and highlights the
 * row at the activity's categoryIndex. Both branches attach focus listeners so the highlight can
 * change as the user moves focus.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.R;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryListAdapter extends ArrayAdapter {
    public final int kind;
    public final Activity activity;

    public CategoryListAdapter(StreamingBrowseActivity streamingBrowseActivity, ArrayList categories) {
        super(streamingBrowseActivity, android.R.layout.simple_list_item_1, categories);
        this.kind = 1;
        this.activity = streamingBrowseActivity;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        int kind = this.kind;
        // Starts as highlighted; each branch clears it when its own selection rule fails.
        boolean selected = true;
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(parent, "parent");
        switch (kind) {
            case 0: {
                // Recycled rows are reused; a new row is inflated only when none is supplied.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_category_list, parent, false);
                }
                TextView labelView = (TextView) view.findViewById(R.id.liveCatText);
                LiveActivity liveActivity = (LiveActivity) activity;
                // getOrNull returns null instead of throwing when position is beyond the
                // activity's lists, giving an empty label; a missing key falls back to the label
                // text.
                String label = (String) CollectionsKt.getOrNull(liveActivity.categoryNames, position);
                if (label == null) {
                    label = "";
                }
                String key = (String) CollectionsKt.getOrNull(liveActivity.categoryKeys, position);
                if (key == null) {
                    key = label;
                }
                // The background goes on the first child when the row is a ViewGroup that has one,
                // otherwise on the row itself.
                ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : null;
                View backgroundView;
                if (group == null || (backgroundView = group.getChildAt(0)) == null) {
                    backgroundView = view;
                }
                labelView.setText(label);
                // Special keys get no icon and no padding; others get the orange dot with 16
                // pixels of drawable padding.
                if (liveActivity.isSpecialLabel(key)) {
                    labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    labelView.setCompoundDrawablePadding(0);
                } else {
                    labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dot_orange, 0, 0, 0);
                    labelView.setCompoundDrawablePadding(16);
                }
                // The row stays highlighted if it is the return position or currently has focus,
                // e.g. position 3 with returnCategoryPos 3 is highlighted even when unfocused.
                if (position != liveActivity.returnCategoryPos && !view.hasFocus()) {
                    selected = false;
                }
                backgroundView.setBackground(DrawableUtils.roundedBackground(liveActivity, selected, 14, 1, 2, DrawableUtils.themeOf(liveActivity).accentColor, 0.0f, (Integer) null, (Integer) null, 448));
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                // The listener receives the label, background view and position so it can restyle
                // this row when focus changes.
                view.setOnFocusChangeListener(new FocusHighlighter(labelView, backgroundView, liveActivity, position, 0));
                return view;
            }
            default: {
                // A recycled view is reused only if it is a TextView; a new row is 44dp high with
                // 12dp side padding, one line of text, vertically centered and focusable.
                TextView rowText = view instanceof TextView ? (TextView) view : null;
                if (rowText == null) {
                    Context context = getContext();
                    rowText = new TextView(context);
                    DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
                    Context heightContext = rowText.getContext();
                    Intrinsics.checkNotNullExpressionValue(heightContext, "getContext(...)");
                    int height = DrawableUtils.dpToPx(heightContext, 44);
                    rowText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                    Context paddingContext = rowText.getContext();
                    Intrinsics.checkNotNullExpressionValue(paddingContext, "getContext(...)");
                    int padding = DrawableUtils.dpToPx(paddingContext, 12);
                    Context endPaddingContext = rowText.getContext();
                    Intrinsics.checkNotNullExpressionValue(endPaddingContext, "getContext(...)");
                    rowText.setPadding(padding, 0, DrawableUtils.dpToPx(endPaddingContext, 12), 0);
                    rowText.setTextSize(13.0f);
                    rowText.setSingleLine(true);
                    rowText.setFocusable(true);
                    rowText.setFocusableInTouchMode(true);
                    rowText.setGravity(Gravity.CENTER_VERTICAL);
                }
                rowText.setText((CharSequence) getItem(position));
                // -1 is the ARGB int for opaque white.
                rowText.setTextColor(-1);
                StreamingBrowseActivity streamingBrowseActivity = (StreamingBrowseActivity) activity;
                if (position != streamingBrowseActivity.categoryIndex) {
                    selected = false;
                }
                // The card background depends both on whether this is the selected category and on
                // current focus.
                rowText.setBackground(StreamingBrowseActivity.buildCardBackground(streamingBrowseActivity, selected, rowText.hasFocus()));
                rowText.setOnFocusChangeListener(new FocusListener(streamingBrowseActivity, position, 1));
                return rowText;
            }
        }
    }

    public CategoryListAdapter(LiveActivity liveActivity, ArrayList categories) {
        super(liveActivity, R.layout.item_live_category_list, R.id.liveCatText, categories);
        this.kind = 0;
        this.activity = liveActivity;
    }
}
