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
 * A row of TMDB cards (poster, title, media type, section). A poster that loads is cached
 * (TaskRunnable 12 on executor); one that fails falls back to the backdrop (ImageLoadListener2).
 */
public final class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Context context;
    public final List<TmdbEntry> items;

    public CardAdapter(Context context, List<TmdbEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tmdb_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        TmdbEntry entry = this.items.get(position);
        holder.title.setText(entry.title);
        holder.subtitle.setText("tv".equals(entry.mediaType) ? "Série" : "Filme");
        holder.badge.setText(entry.section);
        RequestOptions options = new RequestOptions();
        Glide.with(this.context).load(entry.posterUrl).apply(options)
                .listener(new ImageLoadListener2(entry.posterUrl, entry.posterUrl, this, options, holder, entry.backdropUrl, 1)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
