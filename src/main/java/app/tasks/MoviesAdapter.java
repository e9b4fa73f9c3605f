/*
 * Feeds MoviesActivity's grid from items, a list it shares by reference with the caller. New lists
 * arrive through setItems or append, and each starts a background lookup on detailExecutor. The
 * results of that lookup fill the title-keyed maps, and scheduleNotify folds many result notices
 * into one redraw. getView binds a cell from those maps and queues a few posters ahead on
 * fileExecutor. release bumps generation and empties all the state when the screen goes away.
 */
package app.tasks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.text.StringsKt;

/**
 * Poster grid of MoviesActivity. Posters and ratings are looked up in the background per batch
 * (TaskRunnable2 kind 2) and kept by title; posters a few cells ahead are preloaded (TaskRunnable
 * kind 4). generation changes with every new list, so work for an older list stops.
 */
public final class MoviesAdapter extends BaseAdapter implements Runnable {
    public final MoviesActivity activity;
    public final Context context;
    public final ArrayList items;
    public final IptvRepository repository;
    public final ExecutorService thumbExecutor = Executors.newSingleThreadExecutor();
    /**
     * A single thread, so batch lookups run one after another in the order they were submitted.
     */
    public final ExecutorService detailExecutor = Executors.newSingleThreadExecutor();
    /**
     * Two threads download the prefetched posters in parallel.
     */
    public final ExecutorService fileExecutor = Executors.newFixedThreadPool(2);
    /**
     * volatile, so worker threads read the latest value without locking.
     */
    public volatile int generation = 0;
    /**
     * posters and ratings are keyed by trimmed title. loadingPosters marks titles whose poster
     * download is already queued.
     */
    public final ConcurrentHashMap posters = new ConcurrentHashMap();
    public final ConcurrentHashMap ratings = new ConcurrentHashMap();
    public final ConcurrentHashMap loadingPosters = new ConcurrentHashMap();
    public final int posterWidth = 150;
    public final int posterHeight = 220;
    public final RequestOptions requestOptions;
    /**
     * Guarded by this object's monitor. It is true while a redraw has been posted and has not yet
     * run.
     */
    public boolean notifyPending = false;

    public MoviesAdapter(MoviesActivity activity, ArrayList items) {
        this.activity = activity;
        this.context = activity;
        this.items = items;
        this.repository = activity.repo;
        this.requestOptions = new RequestOptions().override(this.posterWidth, this.posterHeight).centerCrop().placeholder(R.drawable.placeholder_poster).error(R.drawable.placeholder_poster);
    }

    /**
     * Rounds to one decimal place: 7.46 becomes 74.6, rounds to 75, and gives 7.5.
     */
    public static Float roundRating(float rating) {
        return Float.valueOf(Math.round(rating * 10.0f) / 10.0f);
    }

    public final void setItems(List list) {
        // The counter is bumped before the items change, so a lookup still running for the old
        // list carries an outdated number.
        this.generation++;
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
        // The lookup reads generation after the increment, so it carries the new list's number.
        lookUp(list);
    }

    public final void setMovies(List list) {
        setItems(list);
    }

    /**
     * A further page. MoviesResultTask has added it to the screen's list and sorted that list, so
     * the grid shows the list in its order and a position means the same movie in both.
     */
    public final void append(List list) {
        this.items.clear();
        this.items.addAll(this.activity.movies);
        notifyDataSetChanged();
        // Only the new page is sent for lookup; earlier pages already have their own lookup.
        lookUp(list);
    }

    private void lookUp(List list) {
        if (list.isEmpty()) {
            return;
        }
        try {
            // The list is copied, so later changes to the caller's list cannot affect the batch. A
            // rejected submission is ignored, and the cells keep showing their logos.
            this.detailExecutor.execute(new TaskRunnable2(new ArrayList(list), this, this.generation, 2));
        } catch (Exception ignored) {
        }
    }

    public final void release() {
        // Any lookup still in flight now holds a number that matches no list.
        this.generation++;
        this.items.clear();
        this.posters.clear();
        this.ratings.clear();
        this.loadingPosters.clear();
    }

    /** One notifyDataSetChanged on the main thread for any number of calls before it runs. */
    public final void scheduleNotify() {
        // The flag is tested and set under the lock, and the post happens outside it. A caller
        // that finds the flag already set returns, so at most one redraw is waiting at a time.
        synchronized (this) {
            if (this.notifyPending) {
                return;
            }
            this.notifyPending = true;
        }
        this.activity.mainHandler.post(this);
    }

    @Override
    public final void run() {
        synchronized (this) {
            // The flag is cleared before the redraw, so results that arrive during the redraw can
            // schedule another one and none is missed.
            this.notifyPending = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    private String posterOf(MovieItem2 item) {
        String title = item.title != null ? StringsKt.trim(item.title).toString() : "";
        String poster = (String) this.posters.get(title);
        // The looked-up poster wins when it is present and not blank. Otherwise the playlist logo
        // is used, which may itself be null.
        return poster != null && !StringsKt.isBlank(poster) ? poster : item.logo;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Recycled cells are reused as they are. Every field below is set again, so no earlier
        // movie's title, rating or image remains in the cell.
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.item_movie_card, parent, false);
        }
        MovieItem2 item = (MovieItem2) this.items.get(position);
        ImageView poster = (ImageView) view.findViewById(R.id.imgMovieCard);
        TextView title = (TextView) view.findViewById(R.id.txtMovieCardTitle);
        TextView rating = (TextView) view.findViewById(R.id.txtMovieCardRating);
        title.setText(item.title);
        String key = item.title != null ? StringsKt.trim(item.title).toString() : "";
        Float value = (Float) this.ratings.get(key);
        // A missing or zero rating hides the text, so unrated movies show no star.
        if (value != null && value.floatValue() > 0.0f) {
            rating.setText("★ " + value);
            rating.setVisibility(View.VISIBLE);
        } else {
            rating.setVisibility(View.GONE);
        }
        String url = posterOf(item);
        if (url != null && !StringsKt.isBlank(url)) {
            Glide.with(this.activity).load(url).apply(this.requestOptions).into(poster);
        } else {
            // A cell with no URL gets the placeholder explicitly. This replaces any image Glide
            // had put into the recycled view.
            Glide.with(this.activity).load(R.drawable.placeholder_poster).into(poster);
        }
        // The next few posters are fetched ahead, once each.
        int end = Math.min(this.items.size(), position + 6);
        for (int i = position + 1; i < end; i++) {
            MovieItem2 next = (MovieItem2) this.items.get(i);
            String nextUrl = posterOf(next);
            String nextKey = next.title != null ? next.title : "";
            // putIfAbsent tests and marks a title in one step, so two getView calls never queue
            // the same title twice. A failed submission removes the mark, so a later bind can try
            // again.
            if (nextUrl != null && !StringsKt.isBlank(nextUrl) && this.loadingPosters.putIfAbsent(nextKey, Boolean.TRUE) == null) {
                try {
                    this.fileExecutor.execute(new TaskRunnable(this, nextUrl, nextKey, 4));
                } catch (Exception ignored) {
                    this.loadingPosters.remove(nextKey);
                }
            }
        }
        return view;
    }
}
