package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.vellenix.tv.SeriesDetailsActivity;
import com.vellenix.tv.SeriesPlayerActivity;
import com.vellenix.tv.SplashActivity;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

import cache.CachePolicy;
import collections.CollectionUtils;
import player.PlayerHost;
import player.PlayerListener;
import profile.AsyncHandlers;
import profile.InstallTask;
import runtime.Intrinsics;
import text.StringUtils;
import text.StringUtils2;
import text.TypefaceCallback;

/**
 * One Runnable for many posted jobs. `kind` picks the branch, and each branch casts `target` and
 * `payload` to fixed types, so the constructor arguments must match the branch or the cast throws
 * ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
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
                final List list = (List) this.payload;
                Intrinsics.e("this$0", seriesDetailsActivity);
                // The old seasons are cleared before the container null check. With no container,
                // the list stays empty and the missing-field error is thrown below.
                seriesDetailsActivity.seasonItems.clear();
                final ViewGroup container = seriesDetailsActivity.seasonContainer;
                if (container != null) {
                    container.removeAllViews();
                    // Seasons are copied in the order given, so the button order and the
                    // first-entry fallback both follow that list.
                    seriesDetailsActivity.seasonItems.addAll(list);
                    for (final Object season : seriesDetailsActivity.seasonItems) {
                        final int intValue = ((Number) season).intValue();
                        final Button button = new Button((Context) seriesDetailsActivity);
                        // A season of 3 gets the label "T" plus the formatted "3".
                        button.setText((CharSequence) ("T" + StringUtils.format(String.valueOf(intValue))));
                        button.setAllCaps(false);
                        // -1 is 0xFFFFFFFF, opaque white.
                        button.setTextColor(-1);
                        button.setPadding(24, 10, 24, 10);
                        button.setTextSize(12.0f);
                        final DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
                        button.setMinHeight(DrawableUtils.dpToPx((Context) seriesDetailsActivity, 40));
                        button.setFocusable(true);
                        button.setFocusableInTouchMode(true);
                        button.setAlpha(0.96f);
                        button.setBackground(DrawableUtils.roundedBackground((Context) seriesDetailsActivity, false, 16, 1, 2, 0, 0.0f, DrawableUtils.themeColor((Context) seriesDetailsActivity), null, 352));
                        // The click and key listeners both mark this button as selected and load
                        // its season, so touch and remote behave the same.
                        button.setOnFocusChangeListener((View.OnFocusChangeListener) new FocusChangeHandler(5, (Object) seriesDetailsActivity));
                        button.setOnClickListener((View.OnClickListener) new ItemClickListener3((Object) seriesDetailsActivity, (Object) button, intValue, 5));
                        button.setOnKeyListener((View.OnKeyListener) new SeriesDetailsKeyListener(seriesDetailsActivity, button, intValue));
                        final ViewGroup container2 = seriesDetailsActivity.seasonContainer;
                        if (container2 == null) {
                            Intrinsics.h("seasonContainer");
                            throw null;
                        }
                        container2.addView((View) button);
                    }
                    final SharedPreferences prefs = seriesDetailsActivity.prefs;
                    if (prefs == null) {
                        Intrinsics.h("prefs");
                        throw null;
                    }
                    // Saved season first, then the series' last season, then one taken from the list.
                    final int savedSeason = prefs.getInt(seriesDetailsActivity.seasonPrefKey(), -1);
                    int fallback = -1;
                    int season;
                    // A saved value counts only if it is positive and still in the current list. A
                    // stale season from a changed list falls through to the next source.
                    if (savedSeason > 0 && seriesDetailsActivity.seasonItems.contains(savedSeason)) {
                        season = savedSeason;
                    } else {
                        final SharedPreferences prefs2 = seriesDetailsActivity.prefs;
                        if (prefs2 == null) {
                            Intrinsics.h("prefs");
                            throw null;
                        }
                        // This key depends only on the series key. `seasonPrefKey()` may be more
                        // specific.
                        final int lastSeason = prefs2.getInt("series_last_season_" + seriesDetailsActivity.seriesKey(), -1);
                        if (lastSeason > 0 && seriesDetailsActivity.seasonItems.contains(lastSeason)) {
                            season = lastSeason;
                        } else {
                            // The first entry is used only when neither saved value applies. On an
                            // empty list it is null and the season stays at -1.
                            final Integer listSeason = (Integer) CollectionUtils.firstOrNull((List)seriesDetailsActivity.seasonItems);
                            season = fallback;
                            if (listSeason != null) {
                                season = listSeason;
                            }
                        }
                    }
                    // Zero or negative results, including -1 from an empty list, select no season.
                    // Focus moves to the favourite button instead.
                    if (season > 0) {
                        seriesDetailsActivity.selectSeason(season);
                        seriesDetailsActivity.rowsLoaded = true;
                        return;
                    }
                    // A failed focus request is swallowed, so `rowsLoaded` below is still set.
                    try {
                        final View btnFavHeartSerie = seriesDetailsActivity.btnFavHeartSerie;
                        if (btnFavHeartSerie == null) {
                            Intrinsics.h("btnFavHeartSerie");
                            throw null;
                        }
                        btnFavHeartSerie.requestFocus();
                    }
                    catch (final Exception ex) {}
                    seriesDetailsActivity.rowsLoaded = true;
                    return;
                }
                Intrinsics.h("seasonContainer");
                throw null;
            }
            case 1: {
                final String s = (String) this.target;
                final SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) this.payload;
                Intrinsics.e("this$0", seriesPlayerActivity);
                String seriesCover;
                // A null cover becomes "", which takes the placeholder branch instead of a Glide
                // load.
                if (s == null) {
                    seriesCover = "";
                }
                else {
                    seriesCover = s;
                }
                seriesPlayerActivity.seriesCover = seriesCover;
                if (seriesPlayerActivity.seriesCover.length() > 0) {
                    // The request is tied to this activity, and `coverOptions` is applied to every
                    // cover load.
                    final RequestBuilder request = Glide.c(seriesPlayerActivity).d(seriesPlayerActivity).load(seriesPlayerActivity.seriesCover).a(seriesPlayerActivity.coverOptions);
                    final ImageView imgCoverBarra = seriesPlayerActivity.imgCoverBarra;
                    if (imgCoverBarra != null) {
                        request.into(imgCoverBarra);
                        return;
                    }
                    Intrinsics.h("imgCoverBarra");
                    throw null;
                }
                else {
                    final ImageView imgCoverBarra2 = seriesPlayerActivity.imgCoverBarra;
                    if (imgCoverBarra2 != null) {
                        imgCoverBarra2.setImageResource(android.R.drawable.ic_menu_report_image);
                        return;
                    }
                    Intrinsics.h("imgCoverBarra");
                    throw null;
                }
            }
            case 2: {
                final LinkedHashSet linkedHashSet = (LinkedHashSet) this.payload;
                final SplashActivity splashActivity = (SplashActivity) this.target;
                final int unusedFlag = SplashActivity.UNUSED_FLAG;
                Intrinsics.e("this$0", splashActivity);
                // Preloads start only while the activity runs and is neither finishing nor
                // destroyed. Otherwise the whole batch is dropped.
                if (splashActivity.activityRunning && !splashActivity.isFinishing() && !splashActivity.isDestroyed()) {
                    // LinkedHashSet gives insertion order with no duplicate URLs, so each image is
                    // requested once.
                    final Iterator iterator = linkedHashSet.iterator();
                    while (iterator.hasNext()) {
                        // Each URL has its own try, so one failing load does not stop the rest.
                        final String url = (String) iterator.next();
                        try {
                            ((RequestBuilder) Glide.c(splashActivity).d(splashActivity).load(url).f()).M();
                        }
                        catch (final Exception ex) {}
                    }
                    return;
                }
                return;
            }
            case 3: {
                final ImageView imageView = (ImageView)this.target;
                final String s2 = (String)this.payload;
                Intrinsics.e("$url", s2);
                try {
                    // The fixed resource is shown first, so the view has an image while the load
                    // runs or if it fails.
                    imageView.setImageResource(2131231142);
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(imageView)
                            .load(s2).e(CachePolicy.DEFAULT_POLICY)).f()).b()).into(imageView);
                    return;
                }
                catch (final Exception ex2) {
                    return;
                }
            }
            case 4: {
                final String s3 = (String)this.payload;
                final StreamingBrowseActivity streamingBrowseActivity = (StreamingBrowseActivity)this.target;
                Intrinsics.e("this$0", streamingBrowseActivity);
                Intrinsics.e("$q", s3);
                // The query is stored before caching and reloading, so both see the new text.
                streamingBrowseActivity.searchText = s3;
                streamingBrowseActivity.cacheCurrentResults();
                streamingBrowseActivity.loadResults(false);
                return;
            }
            case 5: {
                final MovieLookup lookup = (MovieLookup)this.target;
                final MovieItem movieItem = (MovieItem)this.payload;
                Intrinsics.e("this$0", lookup);
                Intrinsics.e("$item", movieItem);
                try {
                    final IptvRepository repository = new IptvRepository(lookup.source);
                    MovieItem movieByTitle = null;
                    try {
                        // A failed lookup is treated like no match (null), not as an error.
                        movieByTitle = repository.findMovieByTitle(movieItem.title);
                    }
                    catch (final Exception ex3) {}
                    String info;
                    // Info from the title match wins. The item's own info is used when there is no
                    // match or its info is null.
                    if (movieByTitle == null || (info = movieByTitle.info) == null) {
                        info = movieItem.info;
                    }
                    final String trimmed = StringUtils.trim(info).toString();
                    // Blank text after trimming posts nothing, so no update happens for empty
                    // info.
                    if (!StringUtils2.isBlank(trimmed)) {
                        lookup.handler.post((Runnable)new BackgroundTask(lookup, trimmed, movieByTitle, movieItem, 4));
                    }
                }
                catch (final Exception ex4) {}
                return;
            }
            case 6: {
                ((ProfileInstallerInitializer)this.target).getClass();
                final Context context = (Context)this.payload;
                Handler handler;
                // API 28 and up get the async variant of the main-looper Handler. Older versions
                // get a plain one.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.createAsync(Looper.getMainLooper());
                }
                else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Run the install task on the main looper after a randomized delay.
                final int baseDelayMs = 5000;
                // `Math.max(1000, 1)` is 1000, so the jitter is 0..999 ms and the task runs
                // 5000–5999 ms after posting.
                final long jitterMs = (long)new Random().nextInt(Math.max(1000, 1));
                final Runnable task = new InstallTask(context, 0);
                handler.postDelayed(task, jitterMs + baseDelayMs);
                return;
            }
            case 7: {
                SimpleBasePlayer.p((SimpleBasePlayer)this.target, (PlayerListener)this.payload);
                return;
            }
            case 8: {
                NetworkTypeObserver.a((NetworkTypeObserver)this.target, (NetworkTypeObserver.Listener)this.payload);
                return;
            }
            case 9: {
                Util.b((PlayerHost)this.target, (PlayerListener)this.payload);
                return;
            }
            case 10: {
                AudioRendererEventListener.EventDispatcher.l((AudioRendererEventListener.EventDispatcher)this.target, (String)this.payload);
                return;
            }
            case 11: {
                DefaultAudioSink.b((AudioSink.Listener)this.target, (AudioSink.AudioTrackConfig)this.payload);
                return;
            }
            case 12: {
                SphericalGLSurfaceView.b((SphericalGLSurfaceView)this.target, (SurfaceTexture)this.payload);
                return;
            }
            default: {
                ((TypefaceCallback)this.target).onTypeface((Typeface)this.payload);
            }
        }
    }
}
