/*
 * Supplies KidsContentActivity's grid with ContentEntry cells, keeping the entries in one list
 * that setItems replaces and addItems extends, each change followed by notifyDataSetChanged so the
 * grid rebinds. getView binds a title and a Glide-loaded thumbnail for each cell. preloadImages
 * pulls thumbnails around the visible range into Glide. Both use the thumbOptions, thumbWidth and
 * thumbHeight of the activity passed to the constructor.
 */
package app.tasks;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenix.tv.KidsContentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.vellenix.tv.R;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ContentAdapter extends BaseAdapter {

    /**
     * Backing list read by getCount, getItem and getView; the positions those methods receive
     * index straight into it.
     */
    public final ArrayList<ContentEntry> items = new ArrayList<>();
    public final KidsContentActivity activity;

    public ContentAdapter(KidsContentActivity kidsContentActivity) {
        this.activity = kidsContentActivity;
    }

    /** Ajoute des vidéos à la grille. */
    public final void addItems(List<ContentEntry> list) {
        // An empty batch returns before notifying, so the grid is not rebound for nothing.
        if (list.isEmpty()) return;
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Précharge la zone visible + marge autour (miniatures réutilisées ensuite). */
    public final void preloadImages(int firstVisible, int lastVisible) {
        KidsContentActivity act = this.activity;
        ArrayList<ContentEntry> list = this.items;
        if (list.isEmpty()) return;

        int margin = 2;
        int prefetchAhead = 8;
        // The window runs two cells before the first visible one and eight past the last, clamped
        // to the list; e.g. visible 5..10 in a 12-item list gives start 3 and end min(11, 18) =
        // 11.
        int start = Math.max(0, firstVisible - margin);
        int end = Math.min(list.size() - 1, lastVisible + prefetchAhead);
        for (int i = start; i <= end; i++) {
            // getOrNull yields null instead of throwing for an out-of-range index, and a null
            // entry or URL becomes an empty string that the blank check then skips.
            ContentEntry entry = (ContentEntry) CollectionsKt.getOrNull(list, i);
            String url = entry != null ? entry.getThumbnailUrl() : null;
            if (url == null) url = "";
            if (StringsKt.isBlank(url)) continue;
            try {
                // Each preload has its own try, so one failing request does not stop the rest of
                // the window.
                Glide.with(act).load(url).apply((RequestOptions) act.thumbOptions.getValue()).preload(((Number) act.thumbWidth.getValue()).intValue(), ((Number) act.thumbHeight.getValue()).intValue());
            } catch (Exception ignored) {
            }
        }
    }

    /** Définit la liste complète. */
    public final void setItems(List<ContentEntry> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        ArrayList<ContentEntry> arrayList = this.items;
        arrayList.clear();
        arrayList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        Object item = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
        return (ContentEntry) item;
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids shift whenever setItems replaces the entries.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        KidsContentActivity act = this.activity;
        // A recycled view is reused as it is, which is why every field below is reset on each
        // bind.
        if (view == null) {
            view = act.getLayoutInflater().inflate(R.layout.item_kids_content, viewGroup, false);
        }

        ImageView thumb = (ImageView) view.findViewById(R.id.imgPoster);
        TextView title = (TextView) view.findViewById(R.id.txtTitle);
        LinearLayout llBadge = (LinearLayout) view.findViewById(R.id.layoutBadge);
        TextView tvBadge = (TextView) view.findViewById(R.id.txtBadge);
        Object item = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
        ContentEntry kidsVideoEntry = (ContentEntry) item;

        String thumbUrl = kidsVideoEntry.getThumbnailUrl();
        String videoTitle = kidsVideoEntry.getTitle();

        title.setText(videoTitle);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSelected(false);
        title.setMaxLines(1);

        // The badge views are null-checked before use; hiding and clearing them keeps a recycled
        // cell from showing an earlier entry's badge.
        if (llBadge != null) {
            llBadge.setVisibility(View.GONE);
        }
        if (tvBadge != null) {
            tvBadge.setText("");
        }

        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setClipToOutline(true);

        // A blank URL still goes through Glide with the placeholder rather than a direct
        // setImageResource, so the new load replaces any request still tied to this recycled
        // ImageView.
        if (!StringsKt.isBlank(thumbUrl)) {
            Glide.with(act).load(thumbUrl).apply((RequestOptions) act.thumbOptions.getValue())
                    .placeholder(R.drawable.placeholder_poster)
                    .error(R.drawable.placeholder_poster)
                    .into(thumb);
        } else {
            Glide.with(act).load(R.drawable.placeholder_poster).apply((RequestOptions) act.thumbOptions.getValue()).into(thumb);
        }
        return view;
    }
}
