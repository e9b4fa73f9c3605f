/*
 * Holds the title text view of one row, looked up once by the txt_title id when the holder is
 * built.
 */
package app.tasks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;

    public TitleViewHolder(View item) {
        super(item);
        this.title = item.findViewById(R.id.txt_title);
    }
}
