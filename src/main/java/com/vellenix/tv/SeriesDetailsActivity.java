/*
 * Shows the details screen for one TV series, built for D-pad navigation: poster, backdrop,
 * rating, favourite heart, a row of season buttons and a row of episode views. onCreate binds the
 * views, reads the series name, poster and category from the launching intent, opens the
 * "series_cache" and "iptv" preference files, and starts background threads plus one delayed
 * main-thread task. Choosing a season goes through selectSeason, which marks the button, stores
 * the season and starts an EpisodeListLoader, guarded by loadingEpisodes and requestedSeason.
 * Watch state lives both in preference keys built from the rebuilt stream URL and in
 * IptvRepository records. findResumeIndex and episodeProgress read both sources to pick the
 * episode that DPAD_DOWN focuses and to compute a watched percentage.
 */
package com.vellenix.tv;

import android.content.Context;
import android.view.WindowManager;
import app.tasks.BackgroundTask2;
import app.tasks.CacheStore;
import app.tasks.DrawableUtils;
import app.tasks.EpisodeItem;
import app.tasks.EpisodeListLoader;
import app.tasks.FocusScaleListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import tasks.HttpClientProvider;
import app.tasks.IptvRepository;
import tasks.ScrollTask;
import tasks.SeriesClickListener;
import tasks.SeriesDelayedTask;
import tasks.SeriesTask;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.Option;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import kotlin.collections.EmptyList;

/**
 * Most view, preference and repository fields stay null until onCreate assigns them. Each read of
 * one of these fields checks for null and throws an uninitialized-property exception, so none of
 * the methods that use them may run before onCreate.
 */
public final class SeriesDetailsActivity extends Activity {
    public static final int DEFAULT_STATE;
    /**
     * True while an episode load started by this class is in flight. selectSeason and onResume set
     * it before they start an EpisodeListLoader thread, and this class only ever sets it to true.
     */
    public boolean loadingEpisodes;
    /**
     * Target for DPAD_UP from the episodes row. onResume sets it to the button for the chosen
     * season, and it may be null when no button matches.
     */
    public View selectedSeasonView;
    public boolean metaLoaded;
    public ImageView imgBackdrop;
    public ImageView imgLogo;
    public ImageView imgSeriePoster;
    public TextView txtSerieTitle;
    public TextView txtSerieOverview;
    public ImageView star1;
    public TextView txtTmdbRating;
    public TextView txtAudio;
    public TextView txtSeasonLabel;
    public ProgressBar loadingMeta;
    public ImageButton btnFavHeartSerie;
    public ImageButton btnBack;
    public LinearLayout seasonContainer;
    public LinearLayout episodesContainer;
    public HorizontalScrollView seasonScroll;
    public HorizontalScrollView episodesScroll;
    public IptvRepository repo;
    public SharedPreferences prefs;
    public SharedPreferences prefsIptv;
    /**
     * Base address for the logo image loaded in onCreate ("/api/img/logo.png" is appended).
     */
    public final String baseUrl = CacheStore.baseUrl;
    /**
     * Bound to the main looper, so anything posted here, such as the delayed task from onCreate,
     * runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList seasonItems = new ArrayList<>();
    /**
     * -1 means no season has been chosen yet. onResume and the selection code act on it only when
     * it is greater than 0.
     */
    public int selectedSeason = -1;
    public String serieName = "";
    public String posterUrl = "";
    public String category = "";
    public final OkHttpClient httpClient = new OkHttpClient();
    public final String tmdbApiKey;
    /**
     * Built on the first getValue call in httpGet from HttpClientProvider.INSTANCE, then reused
     * for every request after that.
     */
    public final Lazy lazyHttpClient;
    public final RequestOptions posterOptions;
    public final RequestOptions backdropOptions;
    public final RequestOptions thumbOptions;
    /**
     * Starts as an empty string.
     */
    public String lastMetaKey;
    public List placeholderValue;
    /**
     * Season asked for by the latest selectSeason call. While a load is running, a repeat press
     * for this same season is dropped.
     */
    public int requestedSeason;
    /**
     * Episode list that findResumeIndex receives on DPAD_DOWN. It starts as an empty list, and
     * findResumeIndex returns 0 for an empty list.
     */
    public List episodes;
    /**
     * Single worker thread, so tasks submitted to it run one at a time in submission order.
     * onDestroy shuts it down.
     */
    public final ExecutorService executor;

    // The same objects under the names the tasks read.
    public final Handler mainHandler = handler;
    /**
     * Points at thumbOptions (18 px corners) once the constructor runs.
     */
    public RequestOptions imageOptions;
    /** Set once the season buttons are built (DispatchRunnable kind 0). */
    public boolean rowsLoaded;
    /** The season button that last took focus. */
    public View focusedView;

    static {
        // Always 0.
        DEFAULT_STATE = 0;
    }

    /**
     * Builds three Glide option sets that differ only in their transform: posters use 22 px
     * rounded corners, backdrops use none and thumbnails use 18 px. All three use automatic disk
     * caching, keep the memory cache, skip animation and disallow hardware bitmaps.
     */
    public SeriesDetailsActivity() {
        tmdbApiKey = "YOUR_TMDB_API_KEY";
        lazyHttpClient = LazyKt.lazy(HttpClientProvider.INSTANCE);
        // RoundedCorners takes its radius in pixels, so the visible rounding depends on the screen
        // density.
        BaseRequestOptions rounded = (RequestOptions) new RequestOptions().transform(new RoundedCorners(22));
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.AUTOMATIC;
        BaseRequestOptions posterBase = (RequestOptions) ((RequestOptions) ((RequestOptions) rounded.diskCacheStrategy(cacheStrategy)).skipMemoryCache(false)).dontAnimate();
        // Hardware bitmaps are disallowed for all image options.
        Option allowHardwareConfig = Downsampler.ALLOW_HARDWARE_CONFIG;
        // FALSE here is the value given to the hardware-config option, which turns hardware
        // bitmaps off.
        Boolean disallow = Boolean.FALSE;
        posterOptions = (RequestOptions) posterBase.set(allowHardwareConfig, disallow);
        BaseRequestOptions backdropBase = (RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().diskCacheStrategy(cacheStrategy)).skipMemoryCache(false)).dontAnimate();
        backdropOptions = (RequestOptions) backdropBase.set(allowHardwareConfig, disallow);
        BaseRequestOptions thumbBase = (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().transform(new RoundedCorners(18))).diskCacheStrategy(cacheStrategy)).skipMemoryCache(false)).dontAnimate();
        thumbOptions = (RequestOptions) thumbBase.set(allowHardwareConfig, disallow);
        imageOptions = thumbOptions;
        lastMetaKey = "";
        EmptyList empty = EmptyList.INSTANCE;
        placeholderValue = empty;
        requestedSeason = -1;
        episodes = empty;
        // Creates the executor once for the activity's whole life. No new one is made after
        // onDestroy shuts it down.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Gives a card a dark rounded background. Focused: accent-coloured stroke with width argument
     * 2, alpha 1.0 and 2 dp elevation. Unfocused: stroke colour 0 (fully transparent) with width
     * argument 1, alpha 0.96 and no elevation. Scale is reset to 1 in both states, which undoes
     * any scaling another listener may have applied.
     */
    public static final void applyFocusStyle(SeriesDetailsActivity activity, View view, boolean focused) {
        view.setBackground(DrawableUtils.roundedDrawable(activity, Color.parseColor("#0F1218"), focused ? DrawableUtils.accentColor(activity) : 0, 16, focused ? 2 : 1));
        view.setAlpha(focused ? 1.0F : 0.96F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        view.setTranslationZ(focused ? DrawableUtils.dp(activity, 2) : 0.0F);
    }

    /**
     * Builds a small pill-shaped label with white 10 sp text and a 1 dp stroke, with margins meant
     * for a FrameLayout parent. Shape 0 is a rectangle; a corner radius of 999 dp exceeds half the
     * badge height, so both ends come out fully round.
     */
    public static final TextView createBadge(SeriesDetailsActivity activity, String text, int fillColor, int strokeColor) {
        TextView view = new TextView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DrawableUtils.dp(activity, 10);
        params.topMargin = DrawableUtils.dp(activity, 8);
        view.setLayoutParams(params);
        view.setPadding(DrawableUtils.dp(activity, 10), DrawableUtils.dp(activity, 4), DrawableUtils.dp(activity, 10), DrawableUtils.dp(activity, 4));
        view.setTextSize(10.0F);
        view.setTextColor(-1);
        view.setText(text);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setCornerRadius(DrawableUtils.dp(activity, 999));
        drawable.setColor(fillColor);
        drawable.setStroke(DrawableUtils.dp(activity, 1), strokeColor);
        view.setBackground(drawable);
        return view;
    }

    public static final String stripQuery(SeriesDetailsActivity activity, String value) {
        String trimmed = StringsKt.trim(value).toString();
        int index = trimmed.indexOf('?');
        if (index >= 0) {
            trimmed = trimmed.substring(0, index);
        }
        return trimmed;
    }

    // Watch progress of an episode in percent.
    public static final int episodeProgress(SeriesDetailsActivity activity, EpisodeItem episode) {
        // Returns 100 when the episode counts as watched. Otherwise it divides the saved position
        // by the saved duration, both stored under keys made from the rebuilt stream URL. Example:
        // position 1200 and duration 3000 give (int)(120000.0 / 3000) = 40. A missing duration or
        // position gives 0, and any exception also leaves 0.
        int progress = 0;
        try {
            if (activity.isEpisodeWatched(episode)) {
                progress = 100;
            } else {
                // The key is the rebuilt URL, so it changes whenever the stored host, user or pass
                // changes. Progress saved under the old credentials is then no longer found.
                String key = StringsKt.trim(activity.buildStreamUrl(episode.url)).toString();
                if (!StringsKt.isBlank(key)) {
                    SharedPreferences prefs = activity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // A negative stored value is clamped to 0, which then fails the
                    // greater-than-zero check below.
                    long position = RangesKt.coerceAtLeast(prefs.getLong("series_pos_".concat(key), 0L), 0L);
                    SharedPreferences prefs2 = activity.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    long duration = RangesKt.coerceAtLeast(prefs2.getLong("series_dur_".concat(key), 0L), 0L);
                    if (duration > 0L && position > 0L) {
                        // Clamping caps a position beyond the duration at 100. For example, 3500
                        // of 3000 computes 116, which becomes 100.
                        progress = RangesKt.coerceIn((int) (position * 100.0 / duration), 0, 100);
                    }
                }
            }
        } catch (Exception e) {}
        return progress;
    }

    // Lowercases and strips accents, years, bracketed parts and quality tags.
    public static final String normalizeTitle(SeriesDetailsActivity activity, String title) {
        // Example: "Dark (2017) [4K] Dublado" lowercases to "dark (2017) [4k] dublado". Next
        // "(2017)" goes, then "[4k]", then the tag "dublado", and the final trim leaves "dark".
        // Lowercasing happens before NFD, so "É" turns into "é" and then into "e" once the
        // combining marks are removed.
        String lower = title.toLowerCase(Locale.ROOT);
        String normalized = Normalizer.normalize(lower, Normalizer.Form.NFD);
        String noAccents = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized)
                .replaceAll("");
        String noYearInParens = Pattern.compile("\\(\\d{4}\\)").matcher(noAccents).replaceAll("");
        // Removes any run of four digits, not only years, and inside longer numbers too. For
        // example, "12345" keeps only "5".
        String noYear = Pattern.compile("\\d{4}").matcher(noYearInParens).replaceAll("");
        // Square-bracket groups are removed before the tag pass, so a tag inside brackets is
        // already gone by the time the tag pass runs.
        String noBrackets = Pattern.compile("\\[[^]]*]").matcher(noYear).replaceAll("");
        String noParens = Pattern.compile("\\([^)]*\\)").matcher(noBrackets).replaceAll("");
        // The word boundaries mean only whole words match: "hd" is removed, but "hdtv" is not.
        String noTags = Pattern.compile("\\b(l|dublado|legendado|hd|fhd|uhd|4k)\\b").matcher(noParens)
                .replaceAll("");
        // Every character outside a-z, 0-9 and space becomes a space. The next step collapses the
        // resulting runs into one space.
        String alphanumeric = Pattern.compile("[^a-z0-9 ]").matcher(noTags).replaceAll(" ");
        String collapsed = Pattern.compile("\\s+").matcher(alphanumeric).replaceAll(" ");
        return StringsKt.trim(collapsed).toString();
    }

    /**
     * Asks the repository whether this series name is a favourite under type "series". If that
     * lookup throws, the outline heart is shown. Clearing the tint list and colour filter lets the
     * drawable show its own colours. The content description is set to match the state for
     * accessibility.
     */
    public final void updateFavoriteIcon() {
        boolean favorite = false;
        try {
            IptvRepository repository = this.repo;
            if (repository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
            }
            favorite = repository.isFavorite("series", serieName);
        } catch (Exception e) {}
        try {
            ImageView heart = btnFavHeartSerie;
            if (heart == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                throw null;
            }
            heart.setImageResource(favorite ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
            ImageView heart2 = btnFavHeartSerie;
            if (heart2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                throw null;
            }
            heart2.setImageTintList(null);
            ImageView heart3 = btnFavHeartSerie;
            if (heart3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                throw null;
            }
            heart3.setColorFilter(null);
            View heart4 = btnFavHeartSerie;
            if (heart4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                throw null;
            }
            heart4.setContentDescription(favorite ? "Remover dos favoritos" : "Adicionar aos favoritos");
        } catch (Exception e) {}
    }

    /**
     * Zero-pads the season to two digits: season 3 shows "T03" and season 12 shows "T12". Padding
     * never shortens, so 123 shows "T123". Zero or negative shows "T--", the same text onCreate
     * sets at start.
     */
    public final void updateSeasonLabel(int season) {
        TextView label = this.txtSeasonLabel;
        if (label == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtSeasonLabel");
            throw null;
        }
        label.setText(season > 0 ? "Temporadas \u2022 T" + StringsKt.padStart(String.valueOf(season), 2, '0') : "Temporadas \u2022 T--");
    }

    /**
     * Scans the season container in child order and returns the first Button whose text contains
     * the zero-padded number. Season 1 looks for "01", and that match is by substring. Children
     * that are not Buttons are skipped. Returns null when nothing matches.
     */
    public final Button findSeasonButton(int season) {
        ViewGroup container = this.seasonContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
            throw null;
        }
        int childCount = container.getChildCount();
        for (int index = 0; index < childCount; index++) {
            ViewGroup container2 = this.seasonContainer;
            if (container2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                throw null;
            }
            View seasonView = container2.getChildAt(index);
            if (seasonView instanceof Button) {
                CharSequence text = ((Button) seasonView).getText();
                String label;
                if (text == null || (label = text.toString()) == null) {
                    label = "";
                }
                if (StringsKt.contains(label, StringsKt.padStart(String.valueOf(season), 2, '0'), false)) {
                    return (Button) seasonView;
                }
            }
        }
        return null;
    }

    /**
     * Performs a blocking GET that asks for JSON. It returns the body text only for a successful
     * (2xx) response. A failed status, a missing body or any exception gives null. Because
     * execute() blocks, this belongs on a background thread. On the main thread Android throws,
     * the catch below absorbs that, and the result is null.
     */
    public final String httpGet(String url) {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            builder.header("User-Agent", "IPTV/AndroidTV");
            builder.header("Accept", "application/json");
            builder.header("Connection", "Keep-Alive");
            Request request = builder.build();
            OkHttpClient client = (OkHttpClient) lazyHttpClient.getValue();
            Response response = client.newCall(request).execute();
            String body = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        body = responseBody.string();
                    }
                }
            } catch (Throwable e) {
                // Closes the response before rethrowing, so the connection is released on the
                // error path as well.
                CloseableKt.closeFinally(response, e);
                throw e;
            }
            CloseableKt.closeFinally(response, null);
            return body;
        } catch (Exception e) {}
        return null;
    }

    /**
     * An episode counts as watched if either source says so: the "series_done_" preference keyed
     * by the rebuilt stream URL, or the repository's record for this season, number and trimmed
     * series name. If the preference says done but the repository does not, and both season and
     * number are positive, the repository is updated to match. An exception while reading either
     * source returns false.
     */
    public final boolean isEpisodeWatched(EpisodeItem episode) {
        int season;
        int number;
        boolean markedDone;
        boolean watched;
        try {
            String url = episode.url;
            number = episode.number;
            season = episode.season;
            String key = StringsKt.trim(buildStreamUrl(url)).toString();
            markedDone = false;
            if (!StringsKt.isBlank(key)) {
                SharedPreferences prefs = this.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                markedDone = prefs.getBoolean("series_done_" + key, false);
            }
            IptvRepository repository = this.repo;
            if (repository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
            }
            watched = repository.isEpisodeWatched(season, number, StringsKt.trim(serieName).toString());
        } catch (Exception e) {
            return false;
        }
        if (markedDone && !watched && season > 0 && number > 0) {
            try {
                IptvRepository repository = this.repo;
                if (repository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                // A failure while writing here is ignored, and the method still returns true
                // because the preference flag was set.
                repository.markEpisodeWatched(season, number, StringsKt.trim(serieName).toString());
            } catch (Exception e) {}
        }
        return markedDone || watched;
    }

    /**
     * Gives the same key as lastSeasonNumKey.
     */
    public final String seasonPrefKey() {
        return lastSeasonNumKey();
    }

    /**
     * Same result as normalizeTitle for this activity.
     */
    public final String cleanTitle(String title) {
        return normalizeTitle(this, title);
    }

    /**
     * Passes straight through to stripQuery.
     */
    public static final String stripQueryString(SeriesDetailsActivity activity, String value) {
        return stripQuery(activity, value);
    }

    /**
     * Passes straight through to episodeProgress.
     */
    public static final int watchProgressPercent(SeriesDetailsActivity activity, EpisodeItem episode) {
        return episodeProgress(activity, episode);
    }

    /**
     * Passes straight through to applyFocusStyle.
     */
    public static final void setCardFocused(SeriesDetailsActivity activity, View view, boolean focused) {
        applyFocusStyle(activity, view, focused);
    }

    /**
     * Passes straight through to scrollToEpisode.
     */
    public final void scrollEpisodeIntoView(View view) {
        scrollToEpisode(view);
    }

    // A focused season button is scrolled into view.
    public final void onViewFocused(View view) {
        // The scroll is queued, not done at once; scrollToSeason posts it to the season scroll
        // view.
        scrollToSeason(view);
    }

    /**
     * Example form: "series_last_seasonnum_" followed by the hash string from seriesKey, which can
     * start with a minus sign.
     */
    public final String lastSeasonNumKey() {
        return "series_last_seasonnum_" + seriesKey();
    }

    /**
     * Builds <files dir>/iptv_cache/episodes_<id>.json and creates the folder if it is missing.
     * The result of mkdirs is not checked. The id goes into the file name unchanged, and the file
     * itself is not created here.
     */
    public final File episodesCacheFile(String id) {
        File filesDir = getFilesDir();
        File dir = new File(filesDir, "iptv_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = "episodes_" + id + ".json";
        return new File(dir, fileName);
    }

    // Rebuilds the stream URL on the configured host with the stored credentials.
    public final String buildStreamUrl(String url) {
        try {
            SharedPreferences iptv = this.prefsIptv;
            if (iptv == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
                throw null;
            }
            String hostValue = iptv.getString("host", "");
            String host = StringsKt.trimEnd(StringsKt.trim(hostValue == null ? "" : hostValue).toString(), '/');
            SharedPreferences iptv2 = this.prefsIptv;
            if (iptv2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
                throw null;
            }
            String userValue = iptv2.getString("user", "");
            String user = StringsKt.trim(userValue == null ? "" : userValue).toString();
            SharedPreferences iptv3 = this.prefsIptv;
            if (iptv3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
                throw null;
            }
            String passValue = iptv3.getString("pass", "");
            String pass = StringsKt.trim(passValue != null ? passValue : "").toString();
            if (!StringsKt.isBlank(host) && !StringsKt.isBlank(user) && !StringsKt.isBlank(pass)) {
                String encodedPath = Uri.parse(url).getEncodedPath();
                if (encodedPath == null) {
                    return url;
                }
                // URLEncoder uses form encoding, so a space in the user or pass becomes "+".
                url = host + encodedPath + "?username=" + URLEncoder.encode(user, "UTF-8") + "&password="
                        + URLEncoder.encode(pass, "UTF-8");
            }
            return url;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Always sets the star icon. The rating text shows the value doubled, with one decimal, in US
     * format: 3.7 becomes "7.4". Zero or a negative value shows "0.0". Any failure leaves the
     * views as they were.
     */
    public final void setRating(float rating) {
        try {
            ImageView star = this.star1;
            if (star == null) {
                Intrinsics.throwUninitializedPropertyAccessException("star1");
                throw null;
            }
            star.setImageResource(R.drawable.ic_star);
            TextView ratingText = txtTmdbRating;
            if (ratingText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtTmdbRating");
                throw null;
            }
            ratingText.setText(rating > 0.0F
                    ? String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Float.valueOf(rating * 2.0F)}, 1)) : "0.0");
        } catch (Exception e) {}
    }

    // Episode to focus: last played in this season, else last played overall, else first unwatched.
    public final int findResumeIndex(int season, List list) {
        // Example: if there is no stored URL, episodes 0 and 1 are watched and episode 2 is not,
        // the result is 2. If every episode is watched, the result is 0. Stored URLs are compared
        // with buildStreamUrl output, so they only match when saved in rebuilt form with the same
        // credentials. Each isEpisodeWatched call here can write to the repository.
        if (list.isEmpty()) {
            return 0;
        }
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String seasonUrlKey = "series_last_url_" + seriesKey() + "_s" + season;
        String seasonUrl = prefs.getString(seasonUrlKey, "");
        if (seasonUrl == null) {
            seasonUrl = "";
        }
        SharedPreferences prefs2 = this.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String lastUrl = prefs2.getString("series_last_url_" + seriesKey(), "");
        if (lastUrl == null) {
            lastUrl = "";
        }
        SharedPreferences prefs3 = this.prefs;
        if (prefs3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String lastSeasonKey = lastSeasonNumKey();
        // Defaults to -1 when nothing is stored. If the season argument is also -1, as it is for
        // selectedSeason before any choice, the second stage still runs.
        int lastSeason = prefs3.getInt(lastSeasonKey, -1);
        if (!StringsKt.isBlank(seasonUrl)) {
            int index = 0;
            for (EpisodeItem episode : (List<EpisodeItem>) list) {
                if (Intrinsics.areEqual(buildStreamUrl(episode.url), seasonUrl) && !isEpisodeWatched(episode)) {
                    return index;
                }
                index++;
            }
        }
        // The overall last-played URL is used only when it was stored for this same season number.
        if (!StringsKt.isBlank(lastUrl) && lastSeason == season) {
            int index = 0;
            for (EpisodeItem episode : (List<EpisodeItem>) list) {
                if (Intrinsics.areEqual(buildStreamUrl(episode.url), lastUrl) && !isEpisodeWatched(episode)) {
                    return index;
                }
                index++;
            }
        }
        int firstUnwatched = -1;
        int index = 0;
        for (EpisodeItem episode : (List<EpisodeItem>) list) {
            if (!isEpisodeWatched(episode)) {
                firstUnwatched = index;
                break;
            }
            index++;
        }
        if (firstUnwatched >= 0) {
            return firstUnwatched;
        }
        return 0;
    }

    /**
     * Order matters here. The preference files and the repository are assigned before
     * updateFavoriteIcon, setRating and the background tasks read them, and the views are bound
     * before anything styles them.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the display from sleeping while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_series_details);
        DrawableUtils.INSTANCE.applyWindowStyle(this, true);
        prefs = getSharedPreferences("series_cache", Context.MODE_PRIVATE);
        prefsIptv = getSharedPreferences("iptv", Context.MODE_PRIVATE);
        repo = new IptvRepository(this);
        this.imgBackdrop = (ImageView) findViewById(R.id.imgBackdrop);
        this.imgLogo = (ImageView) findViewById(R.id.imgLogo);
        this.btnBack = (ImageButton) findViewById(R.id.btnBackSeriesDetails);
        this.imgSeriePoster = (ImageView) findViewById(R.id.imgSeriePoster);
        this.txtSerieTitle = (TextView) findViewById(R.id.txtSerieTitle);
        txtSerieOverview = (TextView) findViewById(R.id.txtSerieOverview);
        star1 = (ImageView) findViewById(R.id.star1);
        txtTmdbRating = (TextView) findViewById(R.id.txtTmdbRating);
        txtAudio = (TextView) findViewById(R.id.txtAudio);
        this.txtSeasonLabel = (TextView) findViewById(R.id.txtSeasonLabel);
        this.loadingMeta = (ProgressBar) findViewById(R.id.loadingMeta);
        btnFavHeartSerie = (ImageButton) findViewById(R.id.btnFavHeartSerie);
        seasonContainer = (LinearLayout) findViewById(R.id.seasonContainer);
        episodesContainer = (LinearLayout) findViewById(R.id.episodesContainer);
        this.seasonScroll = (HorizontalScrollView) findViewById(R.id.seasonScroll);
        this.episodesScroll = (HorizontalScrollView) findViewById(R.id.episodesScroll);
        // The series name comes from the "serie" extra, or from "name" when that is missing. Every
        // extra falls back to an empty string.
        String serieExtra = getIntent().getStringExtra("serie");
        if (serieExtra == null) {
            serieExtra = getIntent().getStringExtra("name");
        }
        this.serieName = serieExtra == null ? "" : serieExtra;
        String posterExtra = getIntent().getStringExtra("poster");
        posterUrl = posterExtra == null ? "" : posterExtra;
        String categoryExtra = getIntent().getStringExtra("category");
        category = categoryExtra == null ? "" : categoryExtra;
        TextView title = this.txtSerieTitle;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtSerieTitle");
            throw null;
        }
        title.setText(this.serieName);
        TextView overview = txtSerieOverview;
        if (overview == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtSerieOverview");
            throw null;
        }
        overview.setText("");
        TextView audio = txtAudio;
        if (audio == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtAudio");
            throw null;
        }
        audio.setText("");
        TextView seasonLabel = this.txtSeasonLabel;
        if (seasonLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtSeasonLabel");
            throw null;
        }
        seasonLabel.setText("Temporadas \u2022 T--");
        setRating(0.0F);
        View loading = this.loadingMeta;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
            throw null;
        }
        loading.setVisibility(View.GONE);
        View seasonScrollView = this.seasonScroll;
        if (seasonScrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seasonScroll");
            throw null;
        }
        // Neither scroll container takes focus itself, so D-pad focus lands on the buttons and
        // views inside them.
        seasonScrollView.setFocusable(false);
        View back = this.btnBack;
        // The back button is the only view here checked for null before use. The others throw if
        // the layout lacks them.
        if (back != null) {
            back.setOnClickListener(new SeriesClickListener(this, 0));
        }
        ImageButton backButton = this.btnBack;
        if (backButton != null) {
            DrawableUtils.styleButton(backButton, this, Color.parseColor("#22000000"), 20);
        }
        View episodesScrollView = this.episodesScroll;
        if (episodesScrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("episodesScroll");
            throw null;
        }
        episodesScrollView.setFocusable(false);
        try {
            RequestBuilder builder = Glide.with(this).load(baseUrl + "/api/img/logo.png")
                    .apply(((RequestOptions) ((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate());
            ImageView logo = this.imgLogo;
            if (logo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgLogo");
                throw null;
            }
            builder.into(logo);
        } catch (Exception e) {}
        try {
            RequestBuilder builder = Glide.with(this).load(R.drawable.backdrop_default).apply(backdropOptions);
            ImageView backdrop = this.imgBackdrop;
            if (backdrop == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgBackdrop");
                throw null;
            }
            builder.into(backdrop);
        } catch (Exception e) {}
        // With a poster URL, Glide loads it. With an empty URL, SeriesTask mode 0 runs on a new
        // thread instead. The catch only sees exceptions thrown while the request is set up; Glide
        // reports load failures through its own callbacks.
        if (posterUrl.length() > 0) {
            String url = posterUrl;
            try {
                RequestBuilder builder = Glide.with(this).load(url).apply(posterOptions);
                ImageView poster = this.imgSeriePoster;
                if (poster == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imgSeriePoster");
                    throw null;
                }
                builder.into(poster);
            } catch (Exception e) {
                // The Kotlin thread helper's arguments are: start at once, not a daemon, no class
                // loader, no name, default priority.
                ThreadsKt.thread(true, false, null, null, -1, new SeriesTask(this, 0));
            }
        } else {
            ThreadsKt.thread(true, false, null, null, -1, new SeriesTask(this, 0));
        }
        updateFavoriteIcon();
        View heart = btnFavHeartSerie;
        if (heart == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
            throw null;
        }
        heart.setBackground(null);
        View heart2 = btnFavHeartSerie;
        if (heart2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
            throw null;
        }
        heart2.setPadding(0, 0, 0, 0);
        View heart3 = btnFavHeartSerie;
        if (heart3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
            throw null;
        }
        heart3.setOnFocusChangeListener(new FocusScaleListener(1));
        View heart4 = btnFavHeartSerie;
        if (heart4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
            throw null;
        }
        heart4.setOnClickListener(new SeriesClickListener(this, 1));
        String name = this.serieName;
        View loading2 = this.loadingMeta;
        if (loading2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
            throw null;
        }
        // The spinner is shown just before BackgroundTask2 starts with the name as it stands at
        // this point.
        loading2.setVisibility(View.VISIBLE);
        ThreadsKt.thread(true, false, null, null, -1, (Function0) new BackgroundTask2(this, name));
        ThreadsKt.thread(true, false, null, null, -1, new SeriesTask(this, 1));
        // Posted to the main-looper handler, so it runs on the UI thread 220 ms later.
        handler.postDelayed(new SeriesDelayedTask(this, 0), 220L);
    }

    /**
     * shutdownNow interrupts work running on the executor. Threads started with the thread helper
     * are separate and are not stopped here.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            executor.shutdownNow();
        } catch (Exception e) {}
    }

    /**
     * Handles only two vertical moves between the rows and consumes them. Every other key, and
     * these two keys in other focus states, go to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            View episodesView = episodesContainer;
            if (episodesView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                throw null;
            }
            if (episodesView.hasFocus()) {
                // Focus goes to selectedSeasonView if set, else to the first selected child of the
                // season container, else to the container itself.
                View target = selectedSeasonView;
                if (target == null) {
                    ViewGroup container = this.seasonContainer;
                    if (container == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                        throw null;
                    }
                    int childCount = container.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        ViewGroup container2 = this.seasonContainer;
                        if (container2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                            throw null;
                        }
                        View child = container2.getChildAt(index);
                        if (child.isSelected()) {
                            target = child;
                            break;
                        }
                    }
                }
                if (target != null) {
                    target.requestFocus();
                    scrollToSeason(target);
                } else {
                    View container = this.seasonContainer;
                    if (container == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                        throw null;
                    }
                    container.requestFocus();
                }
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            View container = this.seasonContainer;
            if (container == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                throw null;
            }
            if (container.hasFocus()) {
                ViewGroup episodesView = episodesContainer;
                if (episodesView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                    throw null;
                }
                if (episodesView.getChildCount() > 0) {
                    // The index into the episodes list doubles as the child index in the
                    // container. Example: a result of 7 with 5 children is clamped to 4.
                    int resumeIndex = findResumeIndex(selectedSeason, episodes);
                    ViewGroup episodesView2 = episodesContainer;
                    if (episodesView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                        throw null;
                    }
                    int index = RangesKt.coerceIn(resumeIndex, 0, Math.max(0, episodesView2.getChildCount() - 1));
                    ViewGroup episodesView3 = episodesContainer;
                    if (episodesView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                        throw null;
                    }
                    View resumeEpisode = episodesView3.getChildAt(index);
                    if (resumeEpisode != null) {
                        resumeEpisode.requestFocus();
                    }
                    if (resumeEpisode != null) {
                        scrollToEpisode(resumeEpisode);
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on every return to this screen. Each step sits in its own try block, so a failure in
     * one does not skip the others.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            updateFavoriteIcon();
        } catch (Exception e) {}
        try {
            TextView title = this.txtSerieTitle;
            if (title == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtSerieTitle");
                throw null;
            }
            title.setText(serieName);
        } catch (Exception e) {}
        try {
            // Runs again on every resume. Episodes reload for the chosen season unless a load is
            // already running; with no season chosen once onCreate's SeriesTask mode 1 has shown the
            // rows, it runs again (a second run at the first resume rebuilt the season buttons).
            int season = this.selectedSeason;
            if (season > 0) {
                if (!loadingEpisodes) {
                    // The flag is set before the thread starts, so a second resume or a season
                    // press in the meantime sees that a load is running.
                    loadingEpisodes = true;
                    ThreadsKt.thread(true, false, null, null, -1, new EpisodeListLoader(this, season, false));
                }
            } else if (rowsLoaded) {
                ThreadsKt.thread(true, false, null, null, -1, new SeriesTask(this, 1));
            }
        } catch (Exception e) {}
        try {
            ViewGroup container = this.seasonContainer;
            if (container == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                throw null;
            }
            int childCount = container.getChildCount();
            for (int index = 0; index < childCount; index++) {
                ViewGroup container2 = this.seasonContainer;
                if (container2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                    throw null;
                }
                // Clears every selection before re-marking the button for selectedSeason.
                // selectedSeasonView becomes null when no button matches.
                container2.getChildAt(index).setSelected(false);
            }
            int season = this.selectedSeason;
            if (season > 0) {
                View button = findSeasonButton(season);
                if (button != null) {
                    button.setSelected(true);
                }
                selectedSeasonView = button;
            }
        } catch (Exception e) {}
    }

    /**
     * A repeat of the same season while a load runs is ignored. A different season while a load
     * runs still updates the selection, the label, the stored season and requestedSeason, but
     * starts no second loader.
     */
    public final void selectSeason(int season) {
        if (loadingEpisodes && season == requestedSeason) {
            return;
        }
        ViewGroup container = this.seasonContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
            throw null;
        }
        int childCount = container.getChildCount();
        for (int index = 0; index < childCount; index++) {
            ViewGroup container2 = this.seasonContainer;
            if (container2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                throw null;
            }
            container2.getChildAt(index).setSelected(false);
        }
        View button = findSeasonButton(season);
        if (!(button instanceof Button)) {
            button = null;
        }
        if (button != null) {
            button.setSelected(true);
        }
        updateSeasonLabel(season);
        this.selectedSeason = season;
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The chosen season is stored under "series_last_season_" plus seriesKey. apply() writes
        // it asynchronously.
        prefs.edit().putInt("series_last_season_" + seriesKey(), season).apply();
        requestedSeason = season;
        if (!loadingEpisodes) {
            loadingEpisodes = true;
            ThreadsKt.thread(true, false, null, null, -1, new EpisodeListLoader(this, season, true));
        }
    }

    // Stable key for the series: hash of the accent-free, lowercased name.
    public final String seriesKey() {
        // Example: " Élite " is trimmed to "Élite", loses its accent to "Elite" and lowercases to
        // "elite". The key is the decimal hashCode of that string, which can be negative. Unlike
        // normalizeTitle, years and tags are kept, so "Dark (2017)" and "Dark" get different keys.
        // Different names can share the same 32-bit hash.
        String normalized = Normalizer.normalize(StringsKt.trim(serieName).toString(), Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String stripped = pattern.matcher(normalized).replaceAll("");
        String lower = stripped.toLowerCase(Locale.ROOT);
        return String.valueOf(lower.hashCode());
    }

    /**
     * Posting to the scroll view queues ScrollTask mode 1 on the main thread, after the current
     * event finishes. Exceptions are ignored.
     */
    public final void scrollToEpisode(View view) {
        try {
            View scroll = this.episodesScroll;
            if (scroll == null) {
                Intrinsics.throwUninitializedPropertyAccessException("episodesScroll");
                throw null;
            }
            scroll.post(new ScrollTask(view, this, 1));
        } catch (Exception e) {}
    }

    /**
     * Same as scrollToEpisode, but it posts ScrollTask mode 0 to the season scroll view.
     */
    public final void scrollToSeason(View view) {
        try {
            View scroll = this.seasonScroll;
            if (scroll == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seasonScroll");
                throw null;
            }
            scroll.post(new ScrollTask(view, this, 0));
        } catch (Exception e) {}
    }
}
