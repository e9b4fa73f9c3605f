/*
 * RecyclerView holder exposing the single title TextView found in its item view.
 */
package app.tasks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;

public final class TitleViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView title;

    public TitleViewHolder2(View view) {
        super(view);
        View viewFindViewById = view.findViewById(R.id.txt_byr_section_title);
        // Fails immediately with an exception when the item view lacks that id, rather than
        // storing null.
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.title = (TextView) viewFindViewById;
    }
}
