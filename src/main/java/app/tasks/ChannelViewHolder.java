/*
 * Holds one list row's logo, title, subtitle and badge views. They are found once, when the holder
 * is created, so binding code can reuse them on every rebind without searching the row again.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public final ImageView logo;
    public final TextView title;
    public final TextView subtitle;
    public final TextView badge;

    public ChannelViewHolder(View view) {
        super(view);
        // Each lookup is null-checked before its cast, so a row layout that lacks one of these ids
        // throws here at creation instead of at bind time.
        View viewFindViewById = view.findViewById(R.id.logo);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.logo = (ImageView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.title = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.subtitle = (TextView) viewFindViewById3;
        View viewFindViewById4 = view.findViewById(R.id.badgeName);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        this.badge = (TextView) viewFindViewById4;
    }
}
