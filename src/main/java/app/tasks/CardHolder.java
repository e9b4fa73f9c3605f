/*
 * Bundles the six views of one poster card so they can be handed around as a single value.
 * Equality is checked field by field with null-safe comparison. hashCode and toString follow the
 * same field order, so two holders over the same view instances are equal and hash alike.
 */
package app.tasks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class CardHolder {
    public final View root;
    public final FrameLayout posterFrame;
    public final ImageView img;
    public final TextView title;
    public final LinearLayout ratingPill;
    public final TextView txtRating;

    public CardHolder(View view, FrameLayout frameLayout, ImageView imageView, TextView textView, LinearLayout linearLayout, TextView textView2) {
        this.root = view;
        this.posterFrame = frameLayout;
        this.img = imageView;
        this.title = textView;
        this.ratingPill = linearLayout;
        this.txtRating = textView2;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CardHolder)) {
            return false;
        }
        CardHolder other = (CardHolder) o;
        // Intrinsics.areEqual treats two nulls as equal, so equals itself tolerates a null view in
        // any field.
        return Intrinsics.areEqual(this.root, other.root)
            && Intrinsics.areEqual(this.posterFrame, other.posterFrame)
            && Intrinsics.areEqual(this.img, other.img)
            && Intrinsics.areEqual(this.title, other.title)
            && Intrinsics.areEqual(this.ratingPill, other.ratingPill)
            && Intrinsics.areEqual(this.txtRating, other.txtRating);
    }

    @Override
    public final int hashCode() {
        View view = this.root;
        FrameLayout frameLayout = this.posterFrame;
        ImageView imageView = this.img;
        TextView textView = this.title;
        LinearLayout linearLayout = this.ratingPill;
        TextView textView2 = this.txtRating;
        // Folds the fields in declaration order as h = h*31 + field, starting from root. The first
        // four fields are dereferenced directly, so hashCode requires them to be non-null. A null
        // ratingPill or txtRating adds 0.
        return ((((((((frameLayout.hashCode() + (view.hashCode() * 31)) * 31) + imageView.hashCode()) * 31) + textView.hashCode()) * 31) + (linearLayout == null ? 0 : linearLayout.hashCode())) * 31) + (textView2 != null ? textView2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "VH(root=" + this.root + ", posterFrame=" + this.posterFrame + ", img=" + this.img + ", title=" + this.title + ", ratingPill=" + this.ratingPill + ", txtRating=" + this.txtRating + ")";
    }
}
