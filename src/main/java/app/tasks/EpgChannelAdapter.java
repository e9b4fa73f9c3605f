/*
 * RecyclerView adapter that binds each LiveItem to a ChannelViewHolder. Name, category and EPG
 * text go to three text views, and the logo is loaded with Glide. The list is held by reference,
 * so changes to it appear only after the owner notifies the adapter.
 */
package app.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellenix.tv.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A row list of live channels with their logos. A logo that loads is cached (TaskRunnable 11 on
 * executor); one that fails falls back to the channel's other logo URL (ImageLoadListener2 kind 0).
 */
public final class EpgChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    /**
     * One background thread shared by all instances; tasks queued on it run one at a time, in
     * submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Context context;
    public final List<LiveItem> items;

    public EpgChannelAdapter(Context context, List<LiveItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        LiveItem item = this.items.get(position);
        holder.title.setText(item.name);
        holder.subtitle.setText(item.category);
        holder.badge.setText(item.epg);
        RequestOptions options = new RequestOptions();
        // The listener gets the logo URL twice, plus the adapter, the same options and the holder.
        // On failure it can retry with another URL into the same holder and row.
        Glide.with(this.context).load(item.logo).apply(options)
                .listener(new ImageLoadListener2(item.logo, item.logo, this, options, holder, item.url, 0)).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        // The count follows the backing list, so every bound position indexes into items.
        return this.items.size();
    }
}
