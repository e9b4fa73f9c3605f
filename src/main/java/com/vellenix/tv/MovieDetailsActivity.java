/*
 * Shows one movie's screen from its intent extras and wires the Play, Live and favourite buttons
 * to MovieActionListener codes 0 to 2. Slow work runs off the main thread on one single-thread
 * executor. That covers the related-movies lookup (UiTask 13), when relatedCache has no list for
 * the category, and the TMDB lookup (MovieDetailsTask 4), whose network part is fetchExtraInfo.
 * onDestroy sets isClosing first, clears mainHandler and shuts the executor down, so late results
 * stop. relatedCache is one map shared by every instance and always read under its own lock.
 */
package com.vellenix.tv;

import android.view.WindowManager;
import app.tasks.AssetPathHelper;
import app.tasks.ContentRepository;
import app.tasks.DrawableUtils;
import app.tasks.FocusChangeHandler;
import app.tasks.MovieActionListener;
import app.tasks.MovieDetailsTask;
import app.tasks.MovieItem2;
import app.tasks.PlayerManager;
import app.tasks.RelatedMovieClickListener;
import app.tasks.UiTask;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Details of one movie: poster, title, category, play (reusing the prewarmed player when it holds
 * this URL), Live, favourite, extra info loaded on first focus and related movies of the same
 * category. Extras: title, url, logo, movie_id, movie_pos, category.
 */
public final class MovieDetailsActivity extends Activity {

    /** Movies of one category shown as related, cached across screens by category. */
    public static final Map relatedCache = new HashMap();

    /**
     * Every string field starts as "" and onCreate turns a missing extra into "" as well, so later
     * code never sees null here; URLEncoder.encode in fetchExtraInfo would fail on a null title.
     */
    public String resolvedUrl = "";
    public String title = "";
    public String logoUrl = "";
    public String movieId = "";
    public String category = "";
    /**
     * Blank means the TMDB text has not been asked for yet or the last answer was empty;
     * loadExtraInfo sets it to the loading text before asking.
     */
    public String extraInfo = "";
    public boolean isClosing = false;

    public View btnPlay;
    public Button btnFavorite;
    public TextView txtExtraInfo;
    public ViewGroup relacionadosContainer;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so the related lookup and the TMDB lookup run one after the other in the
     * order submitted, never at the same time.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ContentRepository repo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 128 is FLAG_KEEP_SCREEN_ON.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_movie_details);
        DrawableUtils.INSTANCE.setFlags(this, true);
        this.repo = new ContentRepository(this);
        String extra = getIntent().getStringExtra("title");
        this.title = extra != null ? extra : "";
        extra = getIntent().getStringExtra("url");
        this.resolvedUrl = extra != null ? extra : "";
        extra = getIntent().getStringExtra("logo");
        this.logoUrl = extra != null ? extra : "";
        extra = getIntent().getStringExtra("movie_id");
        this.movieId = extra != null ? extra : "";
        extra = getIntent().getStringExtra("category");
        this.category = extra != null ? extra : "";
        try {
            Glide.with(this).load(AssetPathHelper.path("fundo.png")).into((ImageView) findViewById(R.id.imgMovieBackground));
        } catch (Exception ignored) {
        }
        ImageView poster = (ImageView) findViewById(R.id.imgMoviePoster);
        if (!TextUtils.isEmpty(this.logoUrl)) {
            Glide.with(this).load(this.logoUrl).placeholder(R.drawable.placeholder_poster).error(R.drawable.placeholder_poster).into(poster);
        } else {
            poster.setImageResource(R.drawable.placeholder_poster);
        }
        ((TextView) findViewById(R.id.txtMovieTitle)).setText(this.title);
        ((TextView) findViewById(R.id.txtMovieCategory)).setText(this.category);
        // The views are looked up before the listeners are set and before refreshFavoriteState,
        // which needs btnFavorite.
        this.txtExtraInfo = (TextView) findViewById(R.id.txtExtraInfo);
        this.relacionadosContainer = (ViewGroup) findViewById(R.id.relacionadosContainer);
        this.btnPlay = findViewById(R.id.btnPlay);
        this.btnFavorite = (Button) findViewById(R.id.btnMovieFavorite);
        // One listener class serves all three buttons; its first argument picks the action: 0 for
        // Play, 1 for Live, 2 for favourite.
        this.btnPlay.setOnClickListener(new MovieActionListener(0, this));
        findViewById(R.id.btnLive).setOnClickListener(new MovieActionListener(1, this));
        this.btnFavorite.setOnClickListener(new MovieActionListener(2, this));
        // Focus on Play goes to FocusChangeHandler code 3, the same handler each related card
        // gets.
        this.btnPlay.setOnFocusChangeListener(new FocusChangeHandler(3, this));
        refreshFavoriteState();
        // The shared player starts preparing this URL now, so Play can reuse it.
        try {
            PlayerManager.INSTANCE.play(this, this.resolvedUrl, 0L);
        } catch (Exception ignored) {
        }
        List cached;
        // The lookup holds the map's own lock, the one other instances of this screen also use.
        synchronized (relatedCache) {
            cached = (List) relatedCache.get(this.category);
        }
        if (cached != null) {
            // A copy is shown, so showRelated never iterates the shared cached list.
            showRelated(new ArrayList(cached));
        } else {
            // Nothing cached for this category yet, so UiTask 13 runs with the category on the
            // executor, off the main thread.
            this.executor.execute(new UiTask(this, 13, this.category));
        }
        // Focus is requested last, after the focus listener is attached, so this first focus
        // already reaches FocusChangeHandler 3.
        this.btnPlay.requestFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Play is enabled again on every return to this screen, whatever state an earlier action
        // left it in.
        this.btnPlay.setEnabled(true);
        // The favourite label is read again, since the repository may have changed while another
        // screen was on top.
        refreshFavoriteState();
    }

    @Override
    public final void onDestroy() {
        // Set before pending posts are dropped, so work still running on the executor sees the
        // screen as closing.
        this.isClosing = true;
        // Drops every runnable and message not yet run on mainHandler, including postToUi calls
        // already queued.
        this.mainHandler.removeCallbacksAndMessages(null);
        try {
            // Interrupts a running lookup and discards queued ones; an exception from the shutdown
            // is ignored so super.onDestroy still runs.
            this.executor.shutdownNow();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /** Runs action on the main thread, only while this screen is still open (UiTask code 12). */
    public final void postToUi(final Runnable action) {
        // UiTask takes a Kotlin function that must return Unit, so the Runnable is wrapped and
        // Unit.INSTANCE returned.
        this.mainHandler.post(new UiTask(this, () -> {
            action.run();
            return Unit.INSTANCE;
        }));
    }

    public final void refreshFavoriteState() {
        boolean favorite = false;
        try {
            // Favourites are keyed by the kind "movie" and the title, not by movieId; any
            // repository failure shows the movie as not favourite.
            favorite = this.repo.isFavorite("movie", this.title);
        } catch (Exception ignored) {
        }
        this.btnFavorite.setText(favorite ? "Remover dos favoritos" : "Adicionar aos favoritos");
        // The selected state mirrors the flag, alongside the Portuguese add or remove label.
        this.btnFavorite.setSelected(favorite);
    }

    /** Other movies of the same category, this one left out, at most 20. */
    public final ArrayList buildRelatedMovies() {
        ArrayList related = new ArrayList();
        // Without a category no lookup is made and the empty list is returned.
        if (TextUtils.isEmpty(this.category)) {
            return related;
        }
        List categoryMovies = this.repo.fetchMoviesByCategory(0, 21, this.category);
        for (Object element : categoryMovies) {
            MovieItem2 item = (MovieItem2) element;
            // Every item whose title equals this one is skipped, duplicates included, and adding
            // stops at 20. With 21 items of which one is this movie, the other 20 are kept; with
            // 21 other titles, the last one is left out.
            if (related.size() < 20 && !TextUtils.equals(item.title, this.title)) {
                related.add(item);
            }
        }
        return related;
    }

    public final void showRelated(ArrayList related) {
        ViewGroup container = this.relacionadosContainer;
        // Old cards are removed first, so a second call replaces the row instead of adding to it.
        container.removeAllViews();
        // Cards are 120 dp wide and posters 170 dp tall, converted to pixels by DrawableUtils.dp;
        // the padding of 6 is in raw pixels.
        int cardWidth = DrawableUtils.dp(this, 120);
        for (Object element : related) {
            MovieItem2 item = (MovieItem2) element;
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            // Focusable and clickable so a remote can move between cards and press one.
            card.setFocusable(true);
            card.setClickable(true);
            card.setPadding(6, 6, 6, 6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, DrawableUtils.dp(this, 10), 0);
            card.setLayoutParams(lp);
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(img, new LinearLayout.LayoutParams(cardWidth, DrawableUtils.dp(this, 170)));
            // A missing or failing logo falls back to the placeholder poster.
            Glide.with(this).load(item.logo).placeholder(R.drawable.placeholder_poster).error(R.drawable.placeholder_poster).into(img);
            TextView name = new TextView(this);
            name.setText(item.title);
            name.setTextColor(Color.WHITE);
            // Long titles stay on one line, cut with an ellipsis at the end to fit the card width.
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            card.addView(name);
            // Each card's listener holds its own item, so a click opens that card's movie.
            card.setOnClickListener(new RelatedMovieClickListener(this, item));
            card.setOnFocusChangeListener(new FocusChangeHandler(3, this));
            container.addView(card);
        }
    }

    /**
     * Looks the movie up on TMDB (rating, year, overview); the answer lands in txtExtraInfo. A failed
     * or empty answer leaves extraInfo blank, so the next focus asks again.
     */
    public final void loadExtraInfo() {
        // Not blank while the answer is awaited, so further focus changes do not ask again.
        this.extraInfo = "Carregando...";
        // The loading text goes on screen at once, on the main thread, before the request is
        // queued.
        this.txtExtraInfo.setText(this.extraInfo);
        // This runs on the same single-thread executor, so it waits behind a related lookup that
        // has not finished.
        this.executor.execute(new MovieDetailsTask(4, this));
    }

    /** Runs on the executor for loadExtraInfo. */
    public final String fetchExtraInfo() throws Exception {
        // The title is URL-encoded as UTF-8 for the query, and pt-BR asks for Brazilian Portuguese
        // results.
        String url = Hosts.tmdb(this) + "/3/search/movie?api_key=YOUR_TMDB_API_KEY&language=pt-BR&query=" + URLEncoder.encode(this.title, "UTF-8");
        // A network failure throws from execute to the caller; an HTTP answer of any status comes
        // back as resp.
        Response resp = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A status other than 2xx, or no body, returns an empty string.
            if (!resp.isSuccessful() || resp.body() == null) {
                return "";
            }
            JSONArray results = new JSONObject(resp.body().string()).optJSONArray("results");
            // Only the first search result is used; none gives an empty string.
            if (results == null || results.length() == 0) {
                return "";
            }
            JSONObject first = results.getJSONObject(0);
            String date = first.optString("release_date", "");
            // The year is the first four characters of release_date, so "2019-05-03" gives "2019";
            // a shorter date gives no year.
            String year = date.length() >= 4 ? date.substring(0, 4) : "";
            double rating = first.optDouble("vote_average", 0.0);
            StringBuilder sb = new StringBuilder();
            // A rating of 0 or a missing one is left out. Example: vote_average 7.8 and
            // release_date 2019-05-03 give "★ 7.8 • 2019", then a newline and the overview if
            // there is one.
            if (rating > 0.0) {
                sb.append("★ ").append(String.format(java.util.Locale.US, "%.1f", rating));
            }
            if (!year.isEmpty()) {
                // The bullet and the newline are added only when something already precedes them,
                // so the text never starts with a separator.
                sb.append(sb.length() > 0 ? " • " : "").append(year);
            }
            String overview = first.optString("overview", "");
            if (!overview.isEmpty()) {
                sb.append(sb.length() > 0 ? "\n" : "").append(overview);
            }
            return sb.toString();
        } finally {
            // Closed on every exit, including a JSON parse failure thrown from the try block.
            resp.close();
        }
    }
}
