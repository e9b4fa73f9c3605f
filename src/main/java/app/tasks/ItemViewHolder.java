/*
 * Holds the views of one list row so binding code can reuse them without searching the layout
 * again. Each view is looked up once by id when the holder is built.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView subtitle;
    public final ImageView icon;
    public final ImageView thumbnail;
    public final TextView date;
    public final TextView status;
    public final TextView duration;
    public final TextView info;
    public final ImageView badge;

    public ItemViewHolder(View item) {
        super(item);

        // findViewById returns null for an id that is not in the inflated row, so any of these
        // fields can be null for a row layout that lacks that view.
        title = item.findViewById(R.id.title);
        subtitle = item.findViewById(R.id.subtitle);
        icon = item.findViewById(R.id.icon);
        thumbnail = item.findViewById(R.id.thumbnail);
        date = item.findViewById(R.id.date);
        status = item.findViewById(R.id.status);
        duration = item.findViewById(R.id.duration);
        // The info field is looked up by the info_button id and is typed as a TextView.
        info = item.findViewById(R.id.info_button);
        badge = item.findViewById(R.id.badge);
    }
}
