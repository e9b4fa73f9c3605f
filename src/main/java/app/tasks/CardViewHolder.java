/*
 * View holder that looks up a card's image, title, subtitle and badge views once, when it is
 * built, so binding code can set them without further findViewById calls. Each lookup is
 * null-checked, so a layout missing any of the four ids fails at construction instead of later
 * during binding.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;

public final class CardViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView badge;

    public CardViewHolder(View view) {
        super(view);
        View imageView = view.findViewById(R.id.ivCardImage);
        Intrinsics.checkNotNullExpressionValue(imageView, "findViewById(...)");
        this.image = (ImageView) imageView;
        View titleView = view.findViewById(R.id.tvCardTitle);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
        View subtitleView = view.findViewById(R.id.tvCardSubtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleView, "findViewById(...)");
        this.subtitle = (TextView) subtitleView;
        View badgeView = view.findViewById(R.id.tvCardBadge);
        Intrinsics.checkNotNullExpressionValue(badgeView, "findViewById(...)");
        this.badge = (TextView) badgeView;
    }
}
