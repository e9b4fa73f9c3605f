/*
 * RecyclerView holder for one programme-guide row. The constructor looks up nine child views once,
 * by resource id, and keeps them in final fields, so binding code can set text and images on each
 * reuse without searching the view tree again. Each lookup is null-checked and then cast, so a
 * layout missing one of these ids, or using a different view type for one, fails as soon as the
 * holder is built rather than later during binding.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;

public final class EpgViewHolder extends RecyclerView.ViewHolder {
    public final TextView channelNameView;
    public final TextView descriptionView;
    public final TextView endView;
    public final ImageView logoView;
    public final TextView nextTitleView;
    public final TextView progressView;
    public final TextView startView;
    public final TextView timeView;
    public final TextView titleView;

    /**
     * view must be the inflated row layout. Every id read below has to exist in it, each txt id
     * must be a TextView and imgChannelLogo an ImageView.
     */
    public EpgViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.txtChannelName);
        // Throws right away if the id is absent from the layout; the same check follows every
        // lookup below.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.channelNameView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.imgChannelLogo);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.logoView = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.txtEpgTime);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.timeView = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.txtEpgStart);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.startView = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.txtEpgEnd);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.endView = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.txtEpgTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.titleView = (TextView) findViewById6;
        View findViewById7 = view.findViewById(R.id.txtEpgNextTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.nextTitleView = (TextView) findViewById7;
        View findViewById8 = view.findViewById(R.id.txtEpgDesc);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.descriptionView = (TextView) findViewById8;
        View findViewById9 = view.findViewById(R.id.txtEpgProgress);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
        this.progressView = (TextView) findViewById9;
    }
}
