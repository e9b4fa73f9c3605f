/*
 * Restyles a kids category row whenever its focus changes, highlighting it while it is focused or
 * while it is the selected category. The selected row therefore stays highlighted after focus
 * moves away, and other rows lose their highlight when focus leaves them.
 */
package app.tasks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenix.tv.KidsContentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class KidsCategoryFocusListener implements View.OnFocusChangeListener {
    public final String category;
    public final KidsContentActivity activity;
    public final LinearLayout layout;
    public final TextView tvFirst;
    public final TextView tvSecond;
    public final TextView tvThird;
    public final TextView tvFourth;

    public KidsCategoryFocusListener(final String category, final KidsContentActivity activity, final LinearLayout layout, final TextView tvFirst, final TextView tvSecond, final TextView tvThird, final TextView tvFourth) {
        this.category = category;
        this.activity = activity;
        this.layout = layout;
        this.tvFirst = tvFirst;
        this.tvSecond = tvSecond;
        this.tvThird = tvThird;
        this.tvFourth = tvFourth;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        final String category = this.category;
        final KidsContentActivity kidsContentActivity = this.activity;
        final LinearLayout layout = this.layout;
        final TextView tvFirst = this.tvFirst;
        final TextView tvSecond = this.tvSecond;
        final TextView tvThird = this.tvThird;
        final TextView tvFourth = this.tvFourth;
        Intrinsics.checkNotNullParameter(category, "$catReal");
        Intrinsics.checkNotNullParameter(kidsContentActivity, "this$0");
        // equals is called on the row's own category, so a null selectedCategory simply gives
        // false instead of throwing.
        final boolean selected = category.equals(kidsContentActivity.selectedCategory);
        // The row layout and all four text views must be non-null, or the null check throws before
        // any styling happens.
        Intrinsics.checkNotNull(layout);
        Intrinsics.checkNotNull(tvFirst);
        Intrinsics.checkNotNull(tvSecond);
        Intrinsics.checkNotNull(tvThird);
        Intrinsics.checkNotNull(tvFourth);
        // For example, with "Cartoons" selected, its row passes true even when it loses focus. A
        // different row passes true only while it is focused.
        KidsContentActivity.styleCategoryItem(kidsContentActivity, layout, tvFirst, tvSecond, tvThird, tvFourth, hasFocus || selected);
    }
}
