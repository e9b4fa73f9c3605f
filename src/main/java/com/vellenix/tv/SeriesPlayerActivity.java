/*
 * Plays a list of series episode URLs full-screen on a TV, using a Media3 ExoPlayer and a control
 * bar driven by the remote. onCreate reads the playlist, the parallel titles, the start index, the
 * series name, the cover and the season/episode from the intent. It then binds the bar views,
 * builds the player and calls loadEpisode, which picks a start position from SharedPreferences and
 * ContentRepository and starts playback. playNext and playPrevious move currentIndex and the
 * episode number, then call loadEpisode again. Watch state is written to preferences under
 * URL-keyed keys and per-series keys from seriesKey, and is mirrored to the repository by
 * savePosition, reportProgress and markEpisodeFinished.
 */
package com.vellenix.tv;

import android.view.WindowManager;
import app.tasks.ContentRepository;
import app.ControlsTask;
import app.tasks.DeviceTask;
import app.tasks.DrawableUtils;
import app.tasks.FocusChangeHandler;
import app.SeekBarListener;
import app.tasks.SeriesPlayerClickListener;
import app.tasks.SeriesPlayerListener;
import app.tasks.SeriesPlaybackTask;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;


import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

/**
 * All state lives in public fields, and the helper objects built in onCreate are given this
 * activity. Nearly every view, list and store field is assigned only in onCreate, and each
 * accessor throws an uninitialized-property exception if it is reached before then.
 */
public final class SeriesPlayerActivity extends Activity {


    /**
     * Null until onCreate builds it and again after onDestroy releases it, so every use checks it
     * for null first.
     */
    public ExoPlayer player;
    /**
     * Stream URLs to play. The same index addresses titles, and currentIndex points into both.
     * Each URL is also the suffix of the per-episode preference keys series_pos_, series_dur_ and
     * series_done_.
     */
    public ArrayList<String> playlist;
    /**
     * May be shorter than playlist. Every read goes through getOrNull, so a missing entry acts as
     * an empty title.
     */
    public ArrayList<String> titles;

    public ContentRepository iptvRepo;

    /**
     * Declared final, so it is built in the constructor with a 7-second connect timeout and a
     * 10-second read timeout.
     */
    public final OkHttpClient httpClient;

    /**
     * Cover thumbnails get 24-pixel rounded corners and no fade-in, and hardware bitmaps are
     * turned off for the decoded image.
     */
    public final RequestOptions coverOptions = (RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions()
            .transform(new RoundedCorners(24)))
            .dontAnimate())
            .set(Downsampler.ALLOW_HARDWARE_CONFIG, Boolean.FALSE);

    /**
     * Taken unchecked from the intent's index extra. loadEpisode and updateFavoriteIcon read the
     * playlist with get, so the value must stay within the list. The other readers use getOrNull
     * and just return when it is out of range.
     */
    public int currentIndex;

    /**
     * True only while the bar is VISIBLE. showBar sets it, and onCreate and loadEpisode clear it.
     * It decides whether the D-pad and back keys reveal the bar or act inside it.
     */
    public boolean controlsVisible;
    public boolean isPaused;

    public long resumePosition;

    public String seriesName = "";
    public String seriesCover = "";
    /**
     * -1 means unknown, and every check treats any value of zero or less as unknown.
     */
    public int season = -1;
    /**
     * Same convention as season. playNext and playPrevious step it by one only when it is already
     * known, and never touch season.
     */
    public int episode = -1;
    public String episodeTitle = "";

    /**
     * -1 means no pending seek. It is reset on every episode change, as resumePosition is set to
     * 0.
     */
    public long pendingSeekMs = -1L;

    public SeriesPlayerActivity() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(7L, unit);
        builder.readTimeout(10L, unit);
        this.httpClient = builder.build();
    }

    // ============================================================
    // ✅ FORMATAÇÃO
    // ============================================================
    public static final String formatTime(SeriesPlayerActivity seriesPlayerActivity, long millis) {
        // Minutes are not folded into hours. For example, 3,725,000 ms is 3,725 s, giving 62
        // minutes and 5 seconds, shown as "62:05". Values of 100 minutes or more print three
        // digits.
        long totalSeconds = millis / 1000;
        return String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(totalSeconds / 60), Long.valueOf(totalSeconds % 60)}, 2));
    }

    // ============================================================
    // ✅ PARSERS
    // ============================================================
    // Remove do título os marcadores de temporada/episódio e separadores
    public static String cleanTitle(String title) {
        // Flag 66 is CASE_INSENSITIVE plus UNICODE_CASE, so "s01e02" is removed too. The \b edges
        // keep a marker glued to other letters, as in "XS01E02", from matching.
        Pattern compactMarker = Pattern.compile("\\bS\\d{1,2}E\\d{1,2}\\b", 66);
        Intrinsics.checkNotNullExpressionValue(compactMarker, "compile(...)");
        String noCompactMarker = compactMarker.matcher(title).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(noCompactMarker, "replaceAll(...)");
        Pattern spacedMarker = Pattern.compile("\\bS\\d{1,2}\\s*E\\d{1,2}\\b", 66);
        Intrinsics.checkNotNullExpressionValue(spacedMarker, "compile(...)");
        String noSpacedMarker = spacedMarker.matcher(noCompactMarker).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(noSpacedMarker, "replaceAll(...)");
        Pattern portugueseMarker = Pattern.compile("\\bTEMPORADA\\s*\\d+\\s*EPIS[ÓO]DIO\\s*\\d+\\b", 66);
        Intrinsics.checkNotNullExpressionValue(portugueseMarker, "compile(...)");
        String noPortugueseMarker = portugueseMarker.matcher(noSpacedMarker).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(noPortugueseMarker, "replaceAll(...)");
        Pattern englishMarker = Pattern.compile("\\bSEASON\\s*\\d+\\s*EPISODE\\s*\\d+\\b", 66);
        Intrinsics.checkNotNullExpressionValue(englishMarker, "compile(...)");
        String noEnglishMarker = englishMarker.matcher(noPortugueseMarker).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(noEnglishMarker, "replaceAll(...)");
        // Dashes, pipes and colons become spaces before the collapse. So "Show S01E02 - Pilot"
        // becomes "Show  - Pilot", then "Show    Pilot", then "Show Pilot". A hyphen inside a
        // name, as in "Spider-Man", also becomes a space.
        String spacedSeparators = Pattern.compile("[-–—|:]").matcher(noEnglishMarker).replaceAll(" ");
        Pattern whitespace = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
        String collapsed = whitespace.matcher(spacedSeparators).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        return StringsKt.trim(collapsed).toString();
    }

    // ============================================================
    // ✅ NAVEGAÇÃO TEMPORAL
    // ============================================================
    public final void seekForward() {
        try {
            Player player = this.player;
            if (player == null) {
                return;
            }
            // When the duration is known, the target is capped at 800 ms before the end. With a
            // 60,000 ms duration at 50,000 ms, 65,000 is capped to 59,200. An unknown duration
            // (Media3 reports a negative value) skips the cap.
            long duration = player.getDuration();
            long currentPosition = player.getCurrentPosition() + 15000;
            if (duration > 0 && currentPosition > duration - 800) {
                currentPosition = duration - 800;
            }
            // The lower bound of 0 covers a duration shorter than 800 ms, where the cap would go
            // negative.
            player.seekTo(RangesKt.coerceAtLeast(currentPosition, 0L));
            // The new position is saved at once, so leaving right after a skip resumes from the
            // skipped-to point.
            savePosition();
            holdControlsUntil(1200L);
        } catch (Exception ignored) {
        }
    }

    // ============================================================
    // UI / FOCO / TRACKS / HANDLER
    // ============================================================
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public PlayerView playerView;

    public ImageButton btnPlayPause;

    public ImageButton btnBack;
    public ImageButton btnForward15;
    public ImageButton btnRewind15;

    public ImageButton btnFavorite;

    public ImageButton btnSubtitle;

    public TextView txtTitle;
    public TextView txtSeriesNameBar;

    /**
     * The bar container. It is hidden with GONE, not INVISIBLE, so it takes no layout space while
     * hidden.
     */
    public LinearLayout playerBar;
    public SeekBar seekBar;
    public ImageButton btnForward;

    public TextView txtCurrentTime;
    /**
     * Holds the seven bar buttons, built in onCreate. The seek bar is not in the list, so
     * resetButtons and refreshButtonStyles never restyle it. Both methods do nothing while the
     * list is null.
     */
    public List<View> focusableViews;

    public TextView txtTotalTime;
    public TextView txtEpisodeBar;

    public ImageView imgCoverBarra;

    /**
     * Starts false and is used as the initial subtitle icon state. applyTrackSelection turns the
     * text track type off while this is false.
     */
    public boolean subtitlesEnabled;

    /**
     * The task last queued on hideHandler by showControls, kept so the next call can cancel it
     * before queuing a fresh one.
     */
    public ControlsTask hideControlsTask;

    /**
     * A time on the SystemClock.elapsedRealtime clock, in milliseconds. holdControlsUntil only
     * ever moves it later.
     */
    public long controlsHideDeadline;

    /**
     * Also focusable in touch mode, so focus can sit on the button in any input mode. The starting
     * background is the unfocused variant, and the focus listener gets code 6.
     */
    public final void styleFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setBackground(DrawableUtils.focusBackground(DrawableUtils.INSTANCE, this, false));
        view.setSelected(false);
        view.setActivated(false);
        view.setOnFocusChangeListener(new FocusChangeHandler(6, this));
    }

    public DefaultTrackSelector trackSelector;

    /**
     * Changes only the text-track switch on the player's current parameters and keeps every other
     * preference. Any failure is swallowed.
     */
    public final void applyTrackSelection() {
        try {
            Player player = this.player;
            if (player == null) {
                return;
            }
            // Track type 3 is the Media3 text track type, so subtitles are selectable only while
            // subtitlesEnabled is true.
            TrackSelectionParameters trackParams = player.getTrackSelectionParameters().buildUpon()
                    .setTrackTypeDisabled(3, !this.subtitlesEnabled).build();
            Intrinsics.checkNotNullExpressionValue(trackParams, "build(...)");
            player.setTrackSelectionParameters(trackParams);
        } catch (Exception ignored) {
        }
    }

    // ============================================================
    // ✅ TELA TV + BARRA
    // ============================================================
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        // Only key-down events are intercepted. Key-up events and any case that breaks out of the
        // switch go to the default dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                // The media rewind and fast-forward keys work whether or not the bar is visible.
                // Each call shows the bar and keeps it up at least 1.2 s past the skip.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    showControls(true);
                    seekBack();
                    holdControlsUntil(1200L);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    showControls(true);
                    seekForward();
                    holdControlsUntil(1200L);
                    return true;
                // While the bar is hidden, up and down only reveal it and consume the key. Once
                // the bar is visible they fall through to normal focus movement.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (!this.controlsVisible) {
                        showControls(true);
                        return true;
                    }
                    break;
                // While the bar is hidden, left and right change episode directly. Once the bar is
                // visible they move focus between the controls.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!this.controlsVisible) {
                        showControls(true);
                        playPrevious();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!this.controlsVisible) {
                        showControls(true);
                        playNext();
                        return true;
                    }
                    break;
                // The first press while hidden only shows the bar. With the bar visible, a press
                // on one of the bar controls or the seek bar goes to the default dispatch, so the
                // focused control receives it.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    if (!this.controlsVisible) {
                        showControls(true);
                        return true;
                    }
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        ImageButton playPauseButton = this.btnPlayPause;
                        if (playPauseButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                            throw null;
                        }
                        if (currentFocus.equals(playPauseButton)) {
                            break;
                        }
                        ImageButton rewindButton = this.btnRewind15;
                        if (rewindButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnRewind15");
                            throw null;
                        }
                        if (currentFocus.equals(rewindButton)) {
                            break;
                        }
                        ImageButton forward15Button = this.btnForward15;
                        if (forward15Button == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnForward15");
                            throw null;
                        }
                        if (currentFocus.equals(forward15Button)) {
                            break;
                        }
                        ImageButton backButton = this.btnBack;
                        if (backButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
                            throw null;
                        }
                        if (currentFocus.equals(backButton)) {
                            break;
                        }
                        ImageButton forwardButton = this.btnForward;
                        if (forwardButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnForward");
                            throw null;
                        }
                        if (currentFocus.equals(forwardButton)) {
                            break;
                        }
                        ImageButton favoriteButton = this.btnFavorite;
                        if (favoriteButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
                            throw null;
                        }
                        if (currentFocus.equals(favoriteButton)) {
                            break;
                        }
                        ImageButton subtitleButton = this.btnSubtitle;
                        if (subtitleButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
                            throw null;
                        }
                        if (currentFocus.equals(subtitleButton)) {
                            break;
                        }
                        SeekBar seekBarView = this.seekBar;
                        if (seekBarView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                            throw null;
                        }
                        if (currentFocus.equals(seekBarView)) {
                            break;
                        }
                    }
                    // When focus is elsewhere or nowhere, for example on the player view, the
                    // press moves focus to play/pause instead of activating anything.
                    ImageButton focusTarget = this.btnPlayPause;
                    if (focusTarget == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                        throw null;
                    }
                    focusTarget.requestFocus();
                    holdControlsUntil(1200L);
                    return true;
                }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    // ============================================================
    // UI ACTIONS
    // ============================================================
    public final Handler startHandler = new Handler(Looper.getMainLooper());
    /** Main-thread handler DeviceTask posts the cover lookup result to. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Looks the current URL up in the repository under the "series" category and shows the
     * matching star icon. A currentIndex outside the playlist throws here.
     */
    public final void updateFavoriteIcon() {
        ArrayList<String> playlistUrls = this.playlist;
        if (playlistUrls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        String url = playlistUrls.get(this.currentIndex);
        Intrinsics.checkNotNullExpressionValue(url, "get(...)");
        ContentRepository iptvRepo = this.iptvRepo;
        if (iptvRepo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
            throw null;
        }
        boolean favorite = iptvRepo.isFavorite("series", url);
        ImageView imageView = this.btnFavorite;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
            throw null;
        }
        imageView.setImageResource(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    /**
     * Does nothing on an empty playlist or on the last entry, so it never wraps around to the
     * first episode.
     */
    public final void playNext() {
        ArrayList<String> playlistUrls = this.playlist;
        if (playlistUrls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        if (playlistUrls.isEmpty()) {
            return;
        }
        int index = this.currentIndex;
        ArrayList<String> sameList = this.playlist;
        if (sameList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        if (index + 1 >= sameList.size()) {
            return;
        }
        // Runs before the index moves, so it marks the episode being left, using the season and
        // episode fields still pointing at it.
        markEpisodeFinished();
        this.currentIndex++;
        int episodeValue = this.episode;
        // Only the episode number advances. For example, S1E10 becomes S1E11 even if the next URL
        // starts a new season.
        if (episodeValue > 0) {
            this.episode = episodeValue + 1;
        }
        this.pendingSeekMs = -1L;
        this.resumePosition = 0L;
        loadEpisode();
    }

    /**
     * Keeps the later of the old and new deadlines. If the deadline is already now+3000 ms,
     * calling with 1200 leaves it unchanged.
     */
    public final void holdControlsUntil(long delayMs) {
        long deadline = SystemClock.elapsedRealtime() + delayMs;
        if (deadline > this.controlsHideDeadline) {
            this.controlsHideDeadline = deadline;
        }
    }

    /**
     * The episode_title extra wins over the playlist title. Either one has its markers stripped by
     * cleanTitle before the code is prefixed.
     */
    public final String buildDisplayTitle() {
        String rawTitle;
        if (StringsKt.isBlank(this.episodeTitle)) {
            ArrayList<String> titleList = this.titles;
            if (titleList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titles");
                throw null;
            }
            rawTitle = (String) CollectionsKt.getOrNull(titleList, this.currentIndex);
            if (rawTitle == null) {
                rawTitle = "";
            }
        } else {
            rawTitle = this.episodeTitle;
        }
        String cleaned = StringsKt.trim(cleanTitle(rawTitle)).toString();
        String code = "";
        // With season 1 and episode 3 and the title "Show S01E03 - Pilot", the result is "S01E03 •
        // Show Pilot". With only the episode known, the code is "E03". padStart never truncates,
        // so episode 123 stays "123".
        if (this.season > 0 && this.episode > 0) {
            code = "S" + StringsKt.padStart(String.valueOf(this.season), 2, '0') + "E" + StringsKt.padStart(String.valueOf(this.episode), 2, '0');
        } else if (this.episode > 0) {
            code = "E" + StringsKt.padStart(String.valueOf(this.episode), 2, '0');
        }
        // Blank parts are dropped before joining, so no stray bullet appears when the code or the
        // cleaned title is empty.
        Iterable parts = CollectionsKt.listOf(new String[]{code, cleaned});
        ArrayList nonBlank = new ArrayList();
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                nonBlank.add(part);
            }
        }
        String joined = CollectionsKt.joinToString(nonBlank, " • ", "", "", -1, "...", null);
        // When both parts are blank, the plain series name is returned. That name may itself be
        // empty.
        return StringsKt.isBlank(joined) ? this.seriesName : joined;
    }

    /**
     * Returns every bar button to the unfocused look and clears its focus. Errors on one view are
     * swallowed, so the loop still reaches the rest.
     */
    public final void resetButtons() {
        Iterable<View> focusables = this.focusableViews;
        if (focusables == null) {
            return;
        }
        for (View view : focusables) {
            try {
                view.clearFocus();
                view.setSelected(false);
                view.setActivated(false);
                view.setAlpha(1.0f);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setBackground(DrawableUtils.focusBackground(DrawableUtils.INSTANCE, this, false));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Records that the current episode is done. Its per-URL position and duration are zeroed, its
     * repository progress is removed, and it becomes the last played. A currentIndex outside the
     * playlist makes it a no-op.
     */
    public final void markEpisodeFinished() {
        ArrayList<String> playlistUrls = this.playlist;
        if (playlistUrls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        String url = (String) CollectionsKt.getOrNull(playlistUrls, this.currentIndex);
        if (url == null) {
            return;
        }
        int seasonValue = this.season;
        int episodeValue = this.episode;
        Pair pair;
        // Known fields are used as they are. Otherwise the numbers are parsed from the titles, and
        // -1 stands for any number that cannot be parsed.
        if (seasonValue > 0 && episodeValue > 0) {
            pair = new Pair(Integer.valueOf(seasonValue), Integer.valueOf(episodeValue));
        } else {
            // Sem temporada/episódio informados: tenta extrair "SxxEyy" do título
            String titlePart = this.episodeTitle;
            if (StringsKt.isBlank(titlePart)) {
                titlePart = null;
            }
            ArrayList<String> titleList = this.titles;
            if (titleList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titles");
                throw null;
            }
            String listTitle = (String) CollectionsKt.getOrNull(titleList, this.currentIndex);
            // Joins the episode_title extra and the list title with a space, skipping blanks. This
            // lets a marker in either one be found.
            String joined = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{titlePart, listTitle == null || StringsKt.isBlank(listTitle) ? null : listTitle}), " ", "", "", -1, "...", null);
            // Matches the first "s<1-2 digits> e<1-3 digits>", with optional spaces between. "Show
            // S2 E10" gives season 2 and episode 10. With no match, both stay -1.
            Pattern episodeMarker = Pattern.compile("[sS](\\d{1,2})\\s*[eE](\\d{1,3})");
            Intrinsics.checkNotNullExpressionValue(episodeMarker, "compile(...)");
            MatchResult match = new Regex(episodeMarker).find(joined, 0);
            int episodeNum = -1;
            String seasonPart;
            Integer parsedSeason;
            int seasonNum;
            if (match != null && (seasonPart = (String) CollectionsKt.getOrNull(match.getGroupValues(), 1)) != null && (parsedSeason = StringsKt.toIntOrNull(seasonPart)) != null) {
                seasonNum = parsedSeason;
            } else {
                seasonNum = -1;
            }
            if (match != null) {
                String episodePart = (String) CollectionsKt.getOrNull(match.getGroupValues(), 2);
                if (episodePart != null) {
                    Integer parsedEpisode = StringsKt.toIntOrNull(episodePart);
                    if (parsedEpisode != null) {
                        episodeNum = parsedEpisode;
                    }
                }
            }
            pair = new Pair(Integer.valueOf(seasonNum), Integer.valueOf(episodeNum));
        }
        int finishedSeason = ((Number) pair.getFirst()).intValue();
        int finishedEpisode = ((Number) pair.getSecond()).intValue();
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The done flag makes loadEpisode start this URL from 0 next time, ignoring any stored
        // position.
        sharedPreferences.edit().putBoolean("series_done_".concat(url), true).putLong("series_pos_".concat(url), 0L)
                .putLong("series_dur_".concat(url), 0L).apply();
        try {
            // The repository is told only when the series name is non-blank and both numbers are
            // positive. The name is trimmed before it is passed.
            if (!StringsKt.isBlank(this.seriesName) && finishedSeason > 0 && finishedEpisode > 0) {
                ContentRepository iptvRepo = this.iptvRepo;
                if (iptvRepo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
                    throw null;
                }
                iptvRepo.markEpisodeWatched(finishedSeason, finishedEpisode, StringsKt.trim(this.seriesName).toString());
            }
        } catch (Exception ignored) {
        }
        try {
            ContentRepository repo = this.iptvRepo;
            if (repo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
                throw null;
            }
            // This call and the one above each have their own try, so a failure in one does not
            // skip the other or saveLastPlayed.
            repo.removeProgress("series", url);
        } catch (Exception ignored) {
        }
        saveLastPlayed(url);
    }

    /**
     * Each call cancels the queued task and queues a new one 5 s out, so repeated key presses keep
     * pushing that task back.
     */
    public final void showControls(boolean animate) {
        showBar(animate);
        ControlsTask controlsTask = this.hideControlsTask;
        Handler handler = this.hideHandler;
        if (controlsTask != null) {
            handler.removeCallbacks(controlsTask);
        }
        ControlsTask newTask = new ControlsTask(this, 3);
        this.hideControlsTask = newTask;
        handler.postDelayed(newTask, 5000L);
    }

    // ============================================================
    // AUTO-HIDE BARRA
    // ============================================================
    public final Handler hideHandler = new Handler(Looper.getMainLooper());

    /**
     * With post true, the styling task is queued behind the current layout pass. Otherwise the
     * button styles are refreshed straight away.
     */
    public final void showBar(boolean post) {
        View view = this.playerBar;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        this.controlsVisible = true;
        if (post) {
            this.hideHandler.post(new ControlsTask(this, 2));
        } else {
            refreshButtonStyles();
        }
    }

    /** Read as overlayVisible by FocusChangeHandler: the control bar is showing. */
    public final boolean getOverlayVisible() {
        return this.controlsVisible;
    }

    /** Focus moved inside the shown bar: the button highlights follow it. */
    public final void updateControls(boolean show) {
        if (show) {
            showControls(false);
        }
        refreshButtonStyles();
    }

    /**
     * Applies the focused look only to the one visible button that holds focus while the bar is
     * showing. Every other button gets the unfocused look at 95% opacity.
     */
    public final void refreshButtonStyles() {
        Iterable<View> focusables = this.focusableViews;
        if (focusables == null) {
            return;
        }
        for (View view : focusables) {
            try {
                // Visibility 0 is View.VISIBLE.
                boolean focused = this.controlsVisible && view.getVisibility() == 0 && view.hasFocus();
                view.setBackground(DrawableUtils.focusBackground(DrawableUtils.INSTANCE, this, focused));
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                float alpha = 0.95f;
                if (focused) {
                    alpha = 1.0f;
                }
                view.setAlpha(alpha);
                view.setSelected(focused);
                view.setActivated(focused);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The "series_cache" preference file, opened in onCreate. It holds the per-URL and per-series
     * keys.
     */
    public SharedPreferences prefs;

    /**
     * Stores the position and duration under the current URL, updates the last-played keys and
     * forces a repository progress report. It does nothing without a player or a valid index.
     */
    public final void savePosition() {
        ArrayList<String> playlistUrls = this.playlist;
        if (playlistUrls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        String url = (String) CollectionsKt.getOrNull(playlistUrls, this.currentIndex);
        if (url == null) {
            return;
        }
        Player player = this.player;
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            Player samePlayer = this.player;
            long duration = samePlayer != null ? samePlayer.getDuration() : 0L;
            SharedPreferences sharedPreferences = this.prefs;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // A negative duration, as Media3 reports while the duration is unknown, is stored as
            // 0.
            sharedPreferences.edit().putLong("series_pos_".concat(url), currentPosition)
                    .putLong("series_dur_".concat(url), RangesKt.coerceAtLeast(duration, 0L)).apply();
            saveLastPlayed(url);
            // force is true, so the end-of-episode and zero-position filters in reportProgress do
            // not apply here.
            reportProgress(currentPosition, duration, true);
        }
    }

    @Override
    public final void onBackPressed() {
        // The first back press only reveals a hidden bar. A press while the bar is showing leaves
        // the activity.
        if (this.controlsVisible) {
            super.onBackPressed();
        } else {
            showControls(true);
        }
    }

    // ============================================================
    // LIFECYCLE
    // ============================================================
    @Override
    public final void onCreate(Bundle bundle) {
        // Order matters here. Preferences, the repository and the intent extras are read before
        // any view or player work, because the empty-playlist exit below must run before views are
        // bound.
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_series_player);
        DrawableUtils.INSTANCE.applyTheme(this, true);
        SharedPreferences sharedPreferences = getSharedPreferences("series_cache", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.iptvRepo = new ContentRepository(applicationContext);
        ArrayList<String> playlistExtra = getIntent().getStringArrayListExtra("playlist");
        this.playlist = playlistExtra == null ? new ArrayList<>() : playlistExtra;
        ArrayList<String> titlesExtra = getIntent().getStringArrayListExtra("titles");
        this.titles = titlesExtra == null ? new ArrayList<>() : titlesExtra;
        // Not checked against the playlist size. It must be a valid index, or the first
        // loadEpisode throws.
        this.currentIndex = getIntent().getIntExtra("index", 0);
        String nameExtra = getIntent().getStringExtra("serie_name");
        if (nameExtra == null) {
            nameExtra = "";
        }
        this.seriesName = nameExtra;
        String coverExtra = getIntent().getStringExtra("serie_cover");
        if (coverExtra == null) {
            coverExtra = "";
        }
        this.seriesCover = coverExtra;
        this.season = getIntent().getIntExtra("season", -1);
        this.episode = getIntent().getIntExtra("episode", -1);
        String titleExtra = getIntent().getStringExtra("episode_title");
        this.episodeTitle = titleExtra != null ? titleExtra : "";
        ArrayList<String> playlistUrls = this.playlist;
        if (playlistUrls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        // With nothing to play the activity closes before any view or player is created, so
        // onDestroy's savePosition returns at the index lookup.
        if (playlistUrls.isEmpty()) {
            finish();
            return;
        }
        View playerViewById = findViewById(R.id.playerView);
        Intrinsics.checkNotNullExpressionValue(playerViewById, "findViewById(...)");
        PlayerView playerView = (PlayerView) playerViewById;
        this.playerView = playerView;
        try {
            playerView.setBackgroundColor(-16777216);
            PlayerView shutterView = this.playerView;
            if (shutterView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            shutterView.setShutterBackgroundColor(-16777216);
        } catch (Exception ignored) {
        }
        View playPauseById = findViewById(R.id.btnPlayPause);
        Intrinsics.checkNotNullExpressionValue(playPauseById, "findViewById(...)");
        this.btnPlayPause = (ImageButton) playPauseById;
        View rewindById = findViewById(R.id.btnRewind15);
        Intrinsics.checkNotNullExpressionValue(rewindById, "findViewById(...)");
        this.btnRewind15 = (ImageButton) rewindById;
        View forward15ById = findViewById(R.id.btnForward15);
        Intrinsics.checkNotNullExpressionValue(forward15ById, "findViewById(...)");
        this.btnForward15 = (ImageButton) forward15ById;
        View backById = findViewById(R.id.btnPrevEpisode);
        Intrinsics.checkNotNullExpressionValue(backById, "findViewById(...)");
        this.btnBack = (ImageButton) backById;
        View forwardById = findViewById(R.id.btnNextEpisode);
        Intrinsics.checkNotNullExpressionValue(forwardById, "findViewById(...)");
        this.btnForward = (ImageButton) forwardById;
        View favoriteById = findViewById(R.id.btnFavorite);
        Intrinsics.checkNotNullExpressionValue(favoriteById, "findViewById(...)");
        this.btnFavorite = (ImageButton) favoriteById;
        View subtitleById = findViewById(R.id.btnSubtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleById, "findViewById(...)");
        this.btnSubtitle = (ImageButton) subtitleById;
        View titleById = findViewById(R.id.txtTitle);
        Intrinsics.checkNotNullExpressionValue(titleById, "findViewById(...)");
        this.txtTitle = (TextView) titleById;
        View barById = findViewById(R.id.barraPlayer);
        Intrinsics.checkNotNullExpressionValue(barById, "findViewById(...)");
        this.playerBar = (LinearLayout) barById;
        View seekBarById = findViewById(R.id.seekBar);
        Intrinsics.checkNotNullExpressionValue(seekBarById, "findViewById(...)");
        this.seekBar = (SeekBar) seekBarById;
        View elapsedById = findViewById(R.id.txtCurrentTime);
        Intrinsics.checkNotNullExpressionValue(elapsedById, "findViewById(...)");
        this.txtCurrentTime = (TextView) elapsedById;
        View durationById = findViewById(R.id.txtTotalTime);
        Intrinsics.checkNotNullExpressionValue(durationById, "findViewById(...)");
        this.txtTotalTime = (TextView) durationById;
        // Seek bar styling is allowed to fail without stopping setup.
        try {
            DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
            SeekBar seekBar = this.seekBar;
            if (seekBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                throw null;
            }
            drawableUtils.styleSeekBar(seekBar, this);
        } catch (Exception ignored) {
        }
        View coverById = findViewById(R.id.imgCoverBarra);
        Intrinsics.checkNotNullExpressionValue(coverById, "findViewById(...)");
        this.imgCoverBarra = (ImageView) coverById;
        View nameBarById = findViewById(R.id.txtSerieNomeBarra);
        Intrinsics.checkNotNullExpressionValue(nameBarById, "findViewById(...)");
        this.txtSeriesNameBar = (TextView) nameBarById;
        View episodeBarById = findViewById(R.id.txtEpisodioBarra);
        Intrinsics.checkNotNullExpressionValue(episodeBarById, "findViewById(...)");
        this.txtEpisodeBar = (TextView) episodeBarById;
        TextView textView = this.txtSeriesNameBar;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtSerieNomeBarra");
            throw null;
        }
        textView.setText(this.seriesName);
        ImageButton playPauseButton = this.btnPlayPause;
        if (playPauseButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
            throw null;
        }
        // Each bar button gets the focus styling and its focus listener before the shared list is
        // built.
        styleFocusable(playPauseButton);
        ImageButton rewindButton = this.btnRewind15;
        if (rewindButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRewind15");
            throw null;
        }
        styleFocusable(rewindButton);
        ImageButton forward15Button = this.btnForward15;
        if (forward15Button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnForward15");
            throw null;
        }
        styleFocusable(forward15Button);
        ImageButton backButton = this.btnBack;
        if (backButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
        styleFocusable(backButton);
        ImageButton forwardButton = this.btnForward;
        if (forwardButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnForward");
            throw null;
        }
        styleFocusable(forwardButton);
        ImageButton favoriteButton = this.btnFavorite;
        if (favoriteButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
            throw null;
        }
        styleFocusable(favoriteButton);
        ImageButton subtitleButton = this.btnSubtitle;
        if (subtitleButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
            throw null;
        }
        styleFocusable(subtitleButton);
        ImageButton playPauseItem = this.btnPlayPause;
        if (playPauseItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
            throw null;
        }
        ImageButton rewindItem = this.btnRewind15;
        if (rewindItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRewind15");
            throw null;
        }
        ImageButton forward15Item = this.btnForward15;
        if (forward15Item == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnForward15");
            throw null;
        }
        ImageButton backItem = this.btnBack;
        if (backItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
        ImageButton forwardItem = this.btnForward;
        if (forwardItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnForward");
            throw null;
        }
        ImageButton favoriteItem = this.btnFavorite;
        if (favoriteItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
            throw null;
        }
        ImageButton subtitleItem = this.btnSubtitle;
        if (subtitleItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
            throw null;
        }
        this.focusableViews = CollectionsKt.listOf(new ImageButton[]{playPauseItem, rewindItem, forward15Item, backItem, forwardItem, favoriteItem, subtitleItem});
        resetButtons();
        View playPauseView = this.btnPlayPause;
        if (playPauseView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
            throw null;
        }
        // The codes 0 to 6 passed to each listener follow the button order play/pause, rewind,
        // forward, previous, next, favorite, subtitle.
        playPauseView.setOnClickListener(new SeriesPlayerClickListener(this, 0));
        View rewindView = this.btnRewind15;
        if (rewindView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRewind15");
            throw null;
        }
        rewindView.setOnClickListener(new SeriesPlayerClickListener(this, 1));
        View forward15View = this.btnForward15;
        if (forward15View == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnForward15");
            throw null;
        }
        forward15View.setOnClickListener(new SeriesPlayerClickListener(this, 2));
        View backView = this.btnBack;
        if (backView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
        backView.setOnClickListener(new SeriesPlayerClickListener(this, 3));
        View forwardView = this.btnForward;
        if (forwardView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnForward");
            throw null;
        }
        forwardView.setOnClickListener(new SeriesPlayerClickListener(this, 4));
        View favoriteView = this.btnFavorite;
        if (favoriteView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
            throw null;
        }
        favoriteView.setOnClickListener(new SeriesPlayerClickListener(this, 5));
        View subtitleView = this.btnSubtitle;
        if (subtitleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
            throw null;
        }
        subtitleView.setOnClickListener(new SeriesPlayerClickListener(this, 6));
        SeekBar seekBarView = this.seekBar;
        if (seekBarView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBar");
            throw null;
        }
        seekBarView.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
        View barView = this.playerBar;
        if (barView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
            throw null;
        }
        // The bar starts hidden, so the first D-pad or Enter press only reveals it, as
        // dispatchKeyEvent expects.
        barView.setVisibility(View.GONE);
        this.controlsVisible = false;
        resetButtons();
        View playerFocusView = this.playerView;
        if (playerFocusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        playerFocusView.requestFocus();
        // Uses small buffers: 1.5 s minimum and 6.5 s maximum, with playback starting after 0.4 s
        // buffered, or 0.9 s after a rebuffer. Time thresholds take priority over size limits.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(1500, 6500, 400, 900)
                .setPrioritizeTimeOverSizeThresholds(true).build();
        Intrinsics.checkNotNullExpressionValue(loadControl, "build(...)");
        // Prefers Portuguese text tracks, ignores text tracks of undetermined language and starts
        // with text tracks disabled.
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(this);
        this.trackSelector = defaultTrackSelector;
        defaultTrackSelector.setParameters(defaultTrackSelector.buildUponParameters()
                .setPreferredTextLanguage("pt")
                .setSelectUndeterminedTextLanguage(false)
                .setIgnoredTextSelectionFlags(0)
                .setTrackTypeDisabled(3, true));
        ExoPlayer exoPlayer = new ExoPlayer.Builder(this).setLoadControl(loadControl).setTrackSelector(this.trackSelector).build();
        this.player = exoPlayer;
        PlayerView attachView = this.playerView;
        if (attachView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        attachView.setPlayer(exoPlayer);
        PlayerView controllerView = this.playerView;
        if (controllerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        // The built-in controller is off, and all controls come from the custom bar and
        // dispatchKeyEvent.
        controllerView.setUseController(false);
        PlayerView keepOnView = this.playerView;
        if (keepOnView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        keepOnView.setKeepScreenOn(true);
        applyTrackSelection();
        // The player must exist before this call, since loadEpisode sets the media item, the seek
        // position and play-when-ready on it.
        loadEpisode();
        this.uiHandler.post(new SeriesPlaybackTask(this, 1));
        Player player = this.player;
        if (player != null) {
            player.addListener(new SeriesPlayerListener(this));
        }
        // Queued on startHandler, which onDestroy clears, so it cannot run after the activity is
        // destroyed.
        this.startHandler.postDelayed(new ControlsTask(this, 0), 2000L);
        updateFavoriteIcon();
        ImageView imageView = this.btnSubtitle;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
            throw null;
        }
        // Shows the subtitle state with platform presence icons: online while subtitles are on,
        // invisible while they are off.
        imageView.setImageResource(this.subtitlesEnabled ? android.R.drawable.presence_online : android.R.drawable.presence_invisible);
        String cover = this.seriesCover;
        // When a cover URL was passed, Glide loads it and onCreate returns. The background lookup
        // below runs only when the cover is empty.
        if (cover.length() > 0) {
            RequestBuilder request = Glide.with(this).load(cover).apply(this.coverOptions);
            ImageView coverView = this.imgCoverBarra;
            if (coverView != null) {
                request.into(coverView);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("imgCoverBarra");
                throw null;
            }
        }
        // Starts a non-daemon thread right away with default priority.
        ThreadsKt.thread(true, false, null, null, -1, (Function0) new DeviceTask(3, this));
    }

    @Override
    public final void onDestroy() {
        // Pending tasks are removed first so none run against the player released below. For
        // hideHandler only the last hide task is removed.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.startHandler.removeCallbacksAndMessages(null);
        ControlsTask controlsTask = this.hideControlsTask;
        if (controlsTask != null) {
            this.hideHandler.removeCallbacks(controlsTask);
        }
        // Must run before release, because savePosition reads the player's position and duration.
        savePosition();
        try {
            Player player = this.player;
            if (player != null) {
                player.release();
            }
        } catch (Exception ignored) {
        }
        // Clearing the field makes later calls that check for null, such as seekForward or
        // savePosition, return quietly.
        this.player = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Saves on every pause, so the position survives when the activity is stopped or killed
        // without onDestroy.
        savePosition();
        super.onPause();
    }

    /**
     * Per-series keys use the seriesKey hash: the last URL overall, the last URL per season value,
     * the last season, the raw season and episode numbers and the index.
     */
    public final void saveLastPlayed(String url) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit().putString("series_last_url_" + seriesKey(), url);
        // With an unknown season this key ends in "_s-1", so episodes of unknown season share one
        // slot.
        editor.putString("series_last_url_" + seriesKey() + "_s" + this.season, url);
        String seasonKey = "series_last_season_" + seriesKey();
        int lastSeason = this.season;
        // An unknown season keeps the stored last season, defaulting to -1, so a number recorded
        // earlier is not overwritten by an unknown one.
        if (lastSeason <= 0) {
            SharedPreferences samePrefs = this.prefs;
            if (samePrefs != null) {
                lastSeason = samePrefs.getInt("series_last_season_" + seriesKey(), -1);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
        editor.putInt(seasonKey, lastSeason).putInt("series_last_seasonnum_" + seriesKey(), this.season)
                .putInt("series_last_episodenum_" + seriesKey(), this.episode).putInt("series_last_index_" + seriesKey(), this.currentIndex).apply();
    }

    // Chave da série: hash do nome sem acentos e em minúsculas
    public final String seriesKey() {
        // Trims the name, splits accented letters into base letters and marks, drops the marks and
        // lowercases with Locale.ROOT. "  Café " and "cafe" give the same key. Different names can
        // share a key only through a hash collision.
        String decomposed = Normalizer.normalize(StringsKt.trim(this.seriesName).toString(), Normalizer.Form.NFD);
        Intrinsics.checkNotNullExpressionValue(decomposed, "normalize(...)");
        Pattern combiningMarks = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        Intrinsics.checkNotNullExpressionValue(combiningMarks, "compile(...)");
        String stripped = combiningMarks.matcher(decomposed).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(stripped, "replaceAll(...)");
        Locale locale = Locale.ROOT;
        String lowerCase = stripped.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // The key is the decimal String.hashCode of the normalized name, and it may be negative.
        return String.valueOf(lowerCase.hashCode());
    }

    /**
     * Shows the labels for the current index, resolves the start position, sets up and starts the
     * player, then hides the bar and returns focus to the video.
     */
    public final void loadEpisode() {
        String seasonText;
        ArrayList<String> playlistUrls = this.playlist;
        if (playlistUrls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        // Uses get, so currentIndex must already be inside the playlist. playNext and playPrevious
        // check their bounds before calling.
        String url = playlistUrls.get(this.currentIndex);
        Intrinsics.checkNotNullExpressionValue(url, "get(...)");
        int seasonValue = this.season;
        String episodeText = "?";
        if (seasonValue > 0) {
            seasonText = String.valueOf(seasonValue);
        } else {
            seasonText = "?";
        }
        int episodeValue = this.episode;
        if (episodeValue > 0) {
            episodeText = String.valueOf(episodeValue);
        }
        String rawTitle = this.episodeTitle;
        if (StringsKt.isBlank(rawTitle)) {
            ArrayList<String> titleList = this.titles;
            if (titleList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titles");
                throw null;
            }
            rawTitle = (String) CollectionsKt.getOrNull(titleList, this.currentIndex);
            if (rawTitle == null) {
                rawTitle = "";
            }
        }
        String cleanTitle = cleanTitle(rawTitle);
        TextView textView = this.txtTitle;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtTitle");
            throw null;
        }
        textView.setText(this.seriesName);
        TextView episodeBar = this.txtEpisodeBar;
        if (episodeBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtEpisodioBarra");
            throw null;
        }
        // With season 2, episode 5 and the title "Pilot", the bar reads "Temporada: 2 • Episódio:
        // 5 • Pilot". Unknown numbers show as "?", and an empty title drops the last part.
        StringBuilder sb = new StringBuilder("Temporada: ");
        sb.append(seasonText);
        sb.append(" • Episódio: ");
        sb.append(episodeText);
        if (cleanTitle.length() > 0) {
            sb.append(" • ");
            sb.append(cleanTitle);
        }
        episodeBar.setText(sb.toString());
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // A finished episode ignores both stored positions and starts from 0.
        boolean done = sharedPreferences.getBoolean("series_done_".concat(url), false);
        long savedPosition = 0L;
        if (!done) {
            SharedPreferences samePrefs = this.prefs;
            if (samePrefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            savedPosition = samePrefs.getLong("series_pos_".concat(url), 0L);
        }
        long repoPosition;
        if (!done) {
            try {
                ContentRepository iptvRepo = this.iptvRepo;
                if (iptvRepo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
                    throw null;
                }
                repoPosition = iptvRepo.getPosition(url);
            } catch (Exception ignored) {
                repoPosition = 0L;
            }
        } else {
            repoPosition = 0L;
        }
        // The later of the two saved positions wins. A failing repository lookup counts as 0.
        long startPosition = Math.max(savedPosition, repoPosition);
        MediaItem.Builder itemBuilder = new MediaItem.Builder().setUri(Uri.parse(url));
        Intrinsics.checkNotNullExpressionValue(itemBuilder, "setUri(...)");
        Locale locale = Locale.ROOT;
        String lowerCase = url.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String mimeType;
        // Matches substrings in the lowercased URL, and the first match wins in the order shown. A
        // URL containing both ".m3u8" and ".ts" is treated as HLS. A URL containing ".ts"
        // anywhere, even in a path segment, is treated as MPEG-TS.
        if (StringsKt.contains(lowerCase, ".m3u8", false)) {
            mimeType = "application/x-mpegURL";
        } else if (StringsKt.contains(lowerCase, ".mpd", false)) {
            mimeType = "application/dash+xml";
        } else if (!StringsKt.contains(lowerCase, ".ism", false) && !StringsKt.contains(lowerCase, ".isml", false)) {
            if (StringsKt.contains(lowerCase, ".mp4", false) || StringsKt.contains(lowerCase, ".m4v", false)) {
                mimeType = "video/mp4";
            } else if (StringsKt.contains(lowerCase, ".mkv", false)) {
                mimeType = "video/x-matroska";
            } else if (StringsKt.contains(lowerCase, ".webm", false)) {
                mimeType = "video/webm";
            } else if (StringsKt.contains(lowerCase, ".ts", false)) {
                mimeType = "video/mp2t";
            } else if (StringsKt.contains(lowerCase, ".avi", false)) {
                mimeType = "video/avi";
            } else if (StringsKt.contains(lowerCase, ".mov", false)) {
                mimeType = "video/quicktime";
            } else if (StringsKt.contains(lowerCase, ".flv", false)) {
                mimeType = "video/x-flv";
            } else if (StringsKt.contains(lowerCase, ".3gp", false)) {
                mimeType = "video/3gpp";
            } else if (StringsKt.contains(lowerCase, ".3g2", false)) {
                mimeType = "video/3gpp2";
            } else if (StringsKt.contains(lowerCase, ".wmv", false)) {
                mimeType = "video/x-ms-wmv";
            } else {
                mimeType = null;
            }
        } else {
            mimeType = "application/vnd.ms-sstr+xml";
        }
        // With no known extension, no MIME type is set and the player works out the format itself.
        if (mimeType != null && mimeType.length() != 0) {
            itemBuilder.setMimeType(mimeType);
        }
        MediaItem mediaItem = itemBuilder.build();
        Intrinsics.checkNotNullExpressionValue(mediaItem, "build(...)");
        Player player = this.player;
        if (player != null) {
            // The second argument resets the position, so the seek below is what applies the
            // resume point.
            player.setMediaItem(mediaItem, true);
        }
        if (startPosition > 0) {
            Player seekPlayer = this.player;
            if (seekPlayer != null) {
                seekPlayer.seekTo(startPosition);
            }
        }
        Player preparePlayer = this.player;
        if (preparePlayer != null) {
            preparePlayer.prepare();
        }
        Player startPlayer = this.player;
        if (startPlayer != null) {
            startPlayer.setPlayWhenReady(true);
        }
        // The repository is not touched here. Only the last-played preference keys are updated.
        saveLastPlayed(url);
        updateFavoriteIcon();
        View view = this.playerBar;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
            throw null;
        }
        // Every episode load closes the bar, even one started from the bar's own next or previous
        // buttons.
        view.setVisibility(View.GONE);
        this.controlsVisible = false;
        resetButtons();
        View focusView = this.playerView;
        if (focusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        focusView.requestFocus();
        refreshButtonStyles();
    }

    /**
     * Sends the current episode's position to the repository. Without force, it skips a
     * known-duration episode still at 0 or within 1.2 s of its end. With a 60,000 ms duration,
     * 59,000 ms is skipped because it is past 58,800.
     */
    public final void reportProgress(long position, long duration, boolean force) {
        ArrayList<String> playlistUrls = this.playlist;
        if (playlistUrls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        String url = (String) CollectionsKt.getOrNull(playlistUrls, this.currentIndex);
        if (url == null) {
            return;
        }
        // With an unknown duration, zero or negative, neither filter applies and every report is
        // sent.
        if (!force && duration > 0 && position <= 0) {
            return;
        }
        if (!force && duration > 0 && position >= duration - 1200) {
            return;
        }
        try {
            ContentRepository iptvRepo = this.iptvRepo;
            if (iptvRepo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
                throw null;
            }
            String name = this.seriesName;
            // The display title stands in when no series name was passed, so the repository entry
            // still has a name.
            if (StringsKt.isBlank(name)) {
                name = buildDisplayTitle();
            }
            iptvRepo.saveProgress("series", name, this.seriesCover, url, buildDisplayTitle(), RangesKt.coerceAtLeast(position, 0L));
        } catch (Exception ignored) {
        }
    }

    public final void seekBack() {
        try {
            Player player = this.player;
            if (player == null) {
                return;
            }
            // Moves back 15 s and stops at 0. From 9,000 ms it goes to 0, not -6,000 ms.
            player.seekTo(RangesKt.coerceAtLeast(player.getCurrentPosition() - 15000, 0L));
            savePosition();
            holdControlsUntil(1200L);
        } catch (Exception ignored) {
        }
    }

    /**
     * On the first entry it restarts the current episode rather than changing index. Otherwise it
     * steps back one, and the episode number drops only if it is known.
     */
    public final void playPrevious() {
        ArrayList<String> playlistUrls = this.playlist;
        if (playlistUrls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        if (playlistUrls.isEmpty()) {
            return;
        }
        int index = this.currentIndex;
        if (index - 1 < 0) {
            try {
                Player player = this.player;
                if (player != null) {
                    player.seekTo(0L);
                }
                savePosition();
            } catch (Exception ignored) {
            }
            return;
        }
        ArrayList<String> sameList = this.playlist;
        if (sameList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlist");
            throw null;
        }
        String url = (String) CollectionsKt.getOrNull(sameList, index);
        if (url == null) {
            return;
        }
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The URL is taken before the decrement, so this zeroes the saved position of the episode
        // being left, not the one about to load.
        sharedPreferences.edit().putLong("series_pos_".concat(url), 0L).apply();
        this.currentIndex--;
        int episodeValue = this.episode;
        if (episodeValue > 0) {
            this.episode = episodeValue - 1;
        }
        this.pendingSeekMs = -1L;
        this.resumePosition = 0L;
        loadEpisode();
    }
}
