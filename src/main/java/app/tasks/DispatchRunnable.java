/*
 * Runs one of six small jobs, chosen by kind, with target and payload cast to whatever that kind
 * expects. Kind 0 rebuilds the season buttons of a series details screen and picks which season to
 * open. Kind 1 sets a player's cover image, kind 2 preloads splash images, and kind 3 loads an
 * image with a fallback picture. Kind 4 reruns a browse search, and kind 5 looks up a movie's info
 * and posts the result back through a handler. If target or payload has the wrong type for its
 * kind, run fails with a ClassCastException.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.vellenix.tv.R;
import com.vellenix.tv.SeriesDetailsActivity;
import com.vellenix.tv.SeriesPlayerActivity;
import com.vellenix.tv.SplashActivity;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 5 are handled, and any other value makes run do
     * nothing.
     */
    public final int kind;
    /**
     * The roles of target and payload depend on kind. For kind 1 they are swapped compared with
     * the other kinds: target holds the cover string and payload holds the activity.
     */
    public final Object target;
    public final Object payload;

    public DispatchRunnable(final Object target, final int kind, final Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final SeriesDetailsActivity seriesDetailsActivity = (SeriesDetailsActivity) this.target;
                final List seasons = (List) this.payload;
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                // The old season list is cleared before the container is checked. If the container
                // is uninitialized, the list is left empty when the exception at the end of this
                // branch is thrown.
                seriesDetailsActivity.seasonItems.clear();
                final ViewGroup container = seriesDetailsActivity.seasonContainer;
                if (container != null) {
                    container.removeAllViews();
                    // Views are removed before the list is refilled, so the buttons added below
                    // always match this payload one to one and never pile up across repeated runs.
                    seriesDetailsActivity.seasonItems.addAll(seasons);
                    for (final Object season : seriesDetailsActivity.seasonItems) {
                        // Each element must be a Number. Anything else throws a ClassCastException
                        // partway through, leaving only the buttons built so far.
                        final int seasonNumber = ((Number) season).intValue();
                        final Button button = new Button((Context) seriesDetailsActivity);
                        // The number is padded to two digits but never cut. Season 3 gives "T03",
                        // season 12 gives "T12" and season 123 gives "T123".
                        button.setText("T" + StringsKt.padStart(String.valueOf(seasonNumber), 2, '0'));
                        button.setAllCaps(false);
                        button.setTextColor(-1);
                        button.setPadding(24, 10, 24, 10);
                        button.setTextSize(12.0f);
                        final DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
                        button.setMinHeight(DrawableUtils.dpToPx((Context) seriesDetailsActivity, 40));
                        button.setFocusable(true);
                        button.setFocusableInTouchMode(true);
                        button.setAlpha(0.96f);
                        button.setBackground(DrawableUtils.roundedBackground((Context) seriesDetailsActivity, false, 16, 1, 2, 0, 0.0f, DrawableUtils.themeColor((Context) seriesDetailsActivity), null, 352));
                        button.setOnFocusChangeListener((View.OnFocusChangeListener) new FocusChangeHandler(5, (Object) seriesDetailsActivity));
                        // This is kind 5 of ItemClickListener3, whose default branch records this
                        // button and selects the season number captured here.
                        button.setOnClickListener((View.OnClickListener) new ItemClickListener3((Object) seriesDetailsActivity, (Object) button, seasonNumber, 5));
                        // Handles the remote's center and enter keys the same way as a click, so a
                        // season can be chosen without a touch event.
                        button.setOnKeyListener((View.OnKeyListener) new SeriesDetailsKeyListener(seriesDetailsActivity, button, seasonNumber));
                        final ViewGroup seasonContainer = seriesDetailsActivity.seasonContainer;
                        if (seasonContainer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                            throw null;
                        }
                        seasonContainer.addView((View) button);
                    }
                    final SharedPreferences prefs = seriesDetailsActivity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Saved season first, then the series' last season, then one taken from the list.
                    final int savedSeason = prefs.getInt(seriesDetailsActivity.seasonPrefKey(), -1);
                    int fallback = -1;
                    int season;
                    if (savedSeason > 0 && seriesDetailsActivity.seasonItems.contains(savedSeason)) {
                        season = savedSeason;
                    } else {
                        final SharedPreferences lastSeasonPrefs = seriesDetailsActivity.prefs;
                        if (lastSeasonPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        final int lastSeason = lastSeasonPrefs.getInt("series_last_season_" + seriesDetailsActivity.seriesKey(), -1);
                        if (lastSeason > 0 && seriesDetailsActivity.seasonItems.contains(lastSeason)) {
                            season = lastSeason;
                        } else {
                            // The fallback is the first season in list order. For an empty list
                            // firstOrNull gives null, season stays at -1, and focus goes to the
                            // favourite button below.
                            final Integer listSeason = (Integer) CollectionsKt.firstOrNull((List)seriesDetailsActivity.seasonItems);
                            season = fallback;
                            if (listSeason != null) {
                                season = listSeason;
                            }
                        }
                    }
                    if (season > 0) {
                        seriesDetailsActivity.selectSeason(season);
                        // The flag is set only after the season is selected. Both exits of this
                        // branch set it, so it ends up true whichever path is taken.
                        seriesDetailsActivity.rowsLoaded = true;
                        return;
                    }
                    // With no usable season, focus moves to the favourite button. Any exception
                    // here, including the uninitialized-property one, is swallowed, so rowsLoaded
                    // below is still set.
                    try {
                        final View btnFavHeartSerie = seriesDetailsActivity.btnFavHeartSerie;
                        if (btnFavHeartSerie == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                            throw null;
                        }
                        btnFavHeartSerie.requestFocus();
                    }
                    catch (final Exception ex) {}
                    seriesDetailsActivity.rowsLoaded = true;
                    return;
                }
                // Reached only when seasonContainer was never assigned. By this point seasonItems
                // has already been cleared.
                Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                throw null;
            }
            case 1: {
                final String cover = (String) this.target;
                final SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) this.payload;
                Intrinsics.checkNotNullParameter(seriesPlayerActivity, "this$0");
                String seriesCover;
                // A null cover becomes "", which sends control to the system placeholder icon
                // below instead of a Glide load.
                if (cover == null) {
                    seriesCover = "";
                }
                else {
                    seriesCover = cover;
                }
                seriesPlayerActivity.seriesCover = seriesCover;
                if (seriesPlayerActivity.seriesCover.length() > 0) {
                    // Glide uses the activity's coverOptions and is tied to the activity's
                    // lifecycle.
                    final RequestBuilder request = Glide.with(seriesPlayerActivity).load(seriesPlayerActivity.seriesCover).apply(seriesPlayerActivity.coverOptions);
                    final ImageView imgCoverBarra = seriesPlayerActivity.imgCoverBarra;
                    if (imgCoverBarra != null) {
                        request.into(imgCoverBarra);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("imgCoverBarra");
                    throw null;
                }
                else {
                    final ImageView imgCoverBarra = seriesPlayerActivity.imgCoverBarra;
                    if (imgCoverBarra != null) {
                        imgCoverBarra.setImageResource(android.R.drawable.ic_menu_report_image);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("imgCoverBarra");
                    throw null;
                }
            }
            case 2: {
                final LinkedHashSet imageUrls = (LinkedHashSet) this.payload;
                final SplashActivity splashActivity = (SplashActivity) this.target;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // Preloading is skipped once the splash screen is stopping or gone. The check runs
                // once, before the loop, and is not repeated for each URL.
                if (splashActivity.activityRunning && !splashActivity.isFinishing() && !splashActivity.isDestroyed()) {
                    final Iterator iterator = imageUrls.iterator();
                    while (iterator.hasNext()) {
                        final String url = (String) iterator.next();
                        // Each URL has its own try, so one bad entry does not stop the others. The
                        // set keeps insertion order and holds no duplicates.
                        try {
                            Glide.with(splashActivity).load(url).dontAnimate().preload();
                        }
                        catch (final Exception ex) {}
                    }
                    return;
                }
                return;
            }
            case 3: {
                final ImageView imageView = (ImageView)this.target;
                final String url = (String)this.payload;
                Intrinsics.checkNotNullParameter(url, "$url");
                try {
                    // The fallback picture is shown first, so the view is never left blank or
                    // showing an old image while Glide loads the URL.
                    imageView.setImageResource(R.drawable.image_fallback);
                    Glide.with(imageView)
                            .load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().centerCrop().into(imageView);
                    return;
                }
                catch (final Exception ex) {
                    return;
                }
            }
            case 4: {
                final String query = (String)this.payload;
                final StreamingBrowseActivity streamingBrowseActivity = (StreamingBrowseActivity)this.target;
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                Intrinsics.checkNotNullParameter(query, "$q");
                // The new query is stored before the current results are cached and a reload is
                // started with false.
                streamingBrowseActivity.searchText = query;
                streamingBrowseActivity.cacheCurrentResults();
                streamingBrowseActivity.loadResults(false);
                return;
            }
            case 5: {
                final MovieLookup lookup = (MovieLookup)this.target;
                final MovieItem2 movieItem = (MovieItem2)this.payload;
                Intrinsics.checkNotNullParameter(lookup, "this$0");
                Intrinsics.checkNotNullParameter(movieItem, "$item");
                try {
                    // Any failure in this block, including creating the repository or trimming the
                    // text, is swallowed, and then nothing is posted.
                    final IptvRepository repository = new IptvRepository(lookup.source);
                    MovieItem2 movieByTitle = null;
                    // A failed title lookup counts the same as no match. Both leave movieByTitle
                    // null.
                    try {
                        movieByTitle = repository.findMovieByTitle(movieItem.title);
                    }
                    catch (final Exception ex) {}
                    String info;
                    // The repository's info is preferred. The item's own info is used when there
                    // is no match or the match has null info.
                    if (movieByTitle == null || (info = movieByTitle.info) == null) {
                        info = movieItem.info;
                    }
                    final String trimmed = StringsKt.trim(info).toString();
                    // Text that is blank after trimming, for example "   ", posts nothing. Only
                    // non-blank text reaches the handler.
                    if (!StringsKt.isBlank(trimmed)) {
                        // The result goes through lookup.handler as BackgroundTask kind 4,
                        // carrying the trimmed text, the match (which may be null) and the
                        // original item.
                        lookup.handler.post((Runnable)new BackgroundTask(lookup, trimmed, movieByTitle, movieItem, 4));
                    }
                }
                catch (final Exception ex) {}
                return;
            }
        }
    }
}
