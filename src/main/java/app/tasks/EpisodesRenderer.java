/*
 * Rebuilds the horizontal row of episode cards for one season of a series and runs as a posted
 * task against a `SeriesDetailsActivity`. For each episode it builds a card with a poster, an
 * "Exx" title, a status line, a watch-progress bar and, when it applies, a "watched" or "continue"
 * chip. The continue state comes from last-played stream URLs kept in the activity's
 * `SharedPreferences`. After the loop it can move focus to the card at `selectedIndex`, or to the
 * selected season when the list is empty or building fails. The `finally` block always clears
 * `activity.loadingEpisodes`, so a new load can start even after an exception.
 */
package app.tasks;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.R;
import com.vellenix.tv.SeriesDetailsActivity;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EpisodesRenderer implements Runnable {
    public final SeriesDetailsActivity activity;
    /**
     * Read in list order, and each element is cast to EpisodeItem, so other element types make the
     * cast throw and send run into the season-focus fallback.
     */
    public final List episodes;
    /**
     * Child index to focus after the rebuild; if it is out of range, getChildAt returns null and
     * nothing gets focus.
     */
    public final int selectedIndex;
    /**
     * When false, the cards are built but focus is not moved.
     */
    public final boolean focusFirst;
    /**
     * Used both in the season-specific preference key and to check the stored season for the
     * continue state.
     */
    public final int seasonNumber;

    public EpisodesRenderer(SeriesDetailsActivity activity, List episodes, int selectedIndex, boolean focusFirst, int seasonNumber) {
        this.activity = activity;
        this.episodes = episodes;
        this.selectedIndex = selectedIndex;
        this.focusFirst = focusFirst;
        this.seasonNumber = seasonNumber;
    }

    @Override
    public final void run() {
        int seasonNumber = this.seasonNumber;
        SeriesDetailsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        List episodes = this.episodes;
        try {
            try {
                ViewGroup container = activity.episodesContainer;
                if (container != null) {
                    // Old cards are removed first, so each run replaces the row instead of adding
                    // to it.
                    container.removeAllViews();
                    int index = 0;
                    for (Object episode : episodes) {
                        int position = index + 1;
                        // Guards against int overflow of the running index; in normal use the
                        // index is always non-negative.
                        if (index >= 0) {
                            EpisodeItem episodeItem = (EpisodeItem) episode;
                            FrameLayout episodeCard = new FrameLayout(activity);
                            // The card width of 176, the end margin of 12 and the later sizes are
                            // passed as raw pixels, with no dp scaling.
                            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(176, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMarginEnd(12);
                            episodeCard.setLayoutParams(layoutParams);
                            episodeCard.setFocusable(true);
                            episodeCard.setFocusableInTouchMode(true);
                            DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
                            // All cards share the dark rounded background; focus styling is
                            // applied later through setCardFocused.
                            episodeCard.setBackground(DrawableUtils.createRoundedBackground(activity, Color.parseColor("#0F1218"), 0, 16, 1));
                            episodeCard.setClipToOutline(false);
                            episodeCard.setAlpha(0.96f);
                            LinearLayout cardContent = new LinearLayout(activity);
                            cardContent.setOrientation(LinearLayout.VERTICAL);
                            cardContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            cardContent.setPadding(10, 8, 10, 10);
                            cardContent.setBackground(activity.getDrawable(R.drawable.bg_episode_card));
                            ImageView poster = new ImageView(activity);
                            LinearLayout.LayoutParams posterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 78);
                            posterParams.topMargin = 2;
                            posterParams.bottomMargin = 2;
                            poster.setLayoutParams(posterParams);
                            poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            poster.setAdjustViewBounds(true);
                            TextView episodeTitle = new TextView(activity);
                            LinearLayout.LayoutParams episodeTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            episodeTitleParams.topMargin = 6;
                            episodeTitle.setLayoutParams(episodeTitleParams);
                            episodeTitle.setTextColor(-1);
                            episodeTitle.setTextSize(11.5f);
                            episodeTitle.setMaxLines(1);
                            episodeTitle.setEllipsize(TextUtils.TruncateAt.END);
                            // This picks between the two label forms below; a whitespace-only
                            // title counts as blank.
                            boolean blank = StringsKt.isBlank(episodeItem.title);
                            int episodeNumber = episodeItem.number;
                            // With a title the label is "E", the number padded to two digits, a bullet,
                            // then the trimmed title. When the title is blank, only "E" and the
                            // number remain.
                            episodeTitle.setText(!blank ? "E" + StringsKt.padStart(String.valueOf(episodeNumber), 2, '0') + " • " + StringsKt.trim(episodeItem.title).toString() : "E" + StringsKt.padStart(String.valueOf(episodeNumber), 2, '0'));
                            boolean isWatched = activity.isEpisodeWatched(episodeItem);
                            SharedPreferences seasonPrefs = activity.prefs;
                            if (seasonPrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            StringBuilder seasonUrlKey = new StringBuilder();
                            seasonUrlKey.append("series_last_url_");
                            seasonUrlKey.append(activity.seriesKey());
                            seasonUrlKey.append("_s");
                            seasonUrlKey.append(seasonNumber);
                            // This key is season-specific, "series_last_url_" + seriesKey() + "_s"
                            // + seasonNumber, while the next lookup uses the series-wide key
                            // without the suffix.
                            String progressUrl = seasonPrefs.getString(seasonUrlKey.toString(), "");
                            // A missing key yields "", which differs from any real stream URL and
                            // so never triggers the continue state.
                            if (progressUrl == null) {
                                progressUrl = "";
                            }
                            SharedPreferences seriesPrefs = activity.prefs;
                            if (seriesPrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            StringBuilder seriesUrlKey = new StringBuilder();
                            seriesUrlKey.append("series_last_url_");
                            seriesUrlKey.append(activity.seriesKey());
                            String generalUrl = seriesPrefs.getString(seriesUrlKey.toString(), "");
                            if (generalUrl == null) {
                                generalUrl = "";
                            }
                            SharedPreferences progressSeasonPrefs = activity.prefs;
                            if (progressSeasonPrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            // If the stored season is missing, it reads as -1, so the series-wide
                            // URL can match only when a season was actually stored.
                            int progressSeason = progressSeasonPrefs.getInt(activity.seasonPrefKey(), -1);
                            String currentUrl = activity.buildStreamUrl(episodeItem.url);
                            // An episode is "continue" only if it is not watched and its stream
                            // URL equals the season's last URL, or equals the series-wide last URL
                            // while the stored season equals this season. Example: with a
                            // series-wide match but a stored season of 2 while rendering season 3,
                            // it is not continue.
                            boolean isContinue = isWatched ? false : Intrinsics.areEqual(currentUrl, progressUrl) || (Intrinsics.areEqual(currentUrl, generalUrl) && progressSeason == seasonNumber);
                            String watchLabel = isWatched ? "ASSISTIDO" : "CONTINUAR";
                            int chipBg;
                            if (isWatched) {
                                chipBg = Color.parseColor("#2632D74B");
                            } else {
                                // Alpha 84 of 255 gives a chip tinted with about a third of the
                                // accent colour; the accent is resolved once for each channel.
                                chipBg = Color.argb(84, Color.red(DrawableUtils.resolveAccentColor(activity)), Color.green(DrawableUtils.resolveAccentColor(activity)), Color.blue(DrawableUtils.resolveAccentColor(activity)));
                            }
                            int chipBgComp = chipBg;
                            int chipText;
                            if (isWatched) {
                                chipText = Color.parseColor("#FF32D74B");
                            } else {
                                chipText = DrawableUtils.resolveAccentColor(activity);
                            }
                            View watchChip = SeriesDetailsActivity.createBadge(activity, watchLabel, chipBgComp, chipText);
                            // 8 is GONE and 0 is VISIBLE; the chip is only added to the card below
                            // when it would be visible anyway.
                            watchChip.setVisibility((!isWatched && !isContinue) ? 8 : 0);
                            TextView metaText = new TextView(activity);
                            LinearLayout.LayoutParams metaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            metaParams.topMargin = 2;
                            metaText.setLayoutParams(metaParams);
                            // A translucent white as an ARGB int, so the status line reads dimmer
                            // than the white title.
                            metaText.setTextColor(-1275068417);
                            metaText.setTextSize(10.5f);
                            metaText.setMaxLines(1);
                            metaText.setEllipsize(TextUtils.TruncateAt.END);
                            // The status text follows the same priority as the chip: watched
                            // first, then continue, else "Assistir".
                            metaText.setText(isWatched ? "Assistido" : isContinue ? "Continuar" : "Assistir");
                            ProgressBar watchProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                            LinearLayout.LayoutParams watchProgressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6);
                            watchProgressParams.topMargin = 8;
                            watchProgressBar.setLayoutParams(watchProgressParams);
                            watchProgressBar.setMax(100);
                            watchProgressBar.setProgressDrawable(watchProgressBar.getResources().getDrawable(R.drawable.progress_episode, activity.getTheme()));
                            drawableUtils.applyProgressTint(watchProgressBar, activity);
                            watchProgressBar.setProgress(0);
                            watchProgressBar.setVisibility(View.GONE);
                            // The poster always shows the placeholder; a load failure is swallowed
                            // so one image error cannot abort the whole row.
                            try {
                                com.bumptech.glide.Glide.with(activity).load(R.drawable.placeholder_episode).apply(activity.imageOptions).into(poster);
                            } catch (Exception ignored) {
                            }
                            int watchPercent = SeriesDetailsActivity.watchProgressPercent(activity, episodeItem);
                            // Progress states: watched, or a percent of 100 or more, shows a full
                            // bar. A percent of 1–99 shows that value. A percent of 0 or below
                            // hides the bar. Example: 45 shows a bar at 45.
                            if (!isWatched && watchPercent < 100) {
                                if (1 <= watchPercent && watchPercent < 100) {
                                    watchProgressBar.setVisibility(View.VISIBLE);
                                    watchProgressBar.setProgress(watchPercent);
                                } else {
                                    watchProgressBar.setVisibility(View.GONE);
                                    watchProgressBar.setProgress(0);
                                }
                            } else {
                                watchProgressBar.setVisibility(View.VISIBLE);
                                watchProgressBar.setProgress(100);
                            }
                            // Starts each card in the unfocused style; the focus listener switches
                            // it when focus changes.
                            SeriesDetailsActivity.setCardFocused(activity, episodeCard, false);
                            episodeCard.setOnFocusChangeListener(new FocusChangeListener(activity, 5, episodeItem));
                            // The click and key listeners capture this episode's list position
                            // before the index moves on.
                            episodeCard.setOnClickListener(new EpisodeClickListener(activity, index));
                            episodeCard.setOnKeyListener(new EpisodeKeyListener(activity, index));
                            cardContent.addView(poster);
                            cardContent.addView(episodeTitle);
                            cardContent.addView(metaText);
                            cardContent.addView(watchProgressBar);
                            episodeCard.addView(cardContent);
                            if (isWatched || isContinue) {
                                episodeCard.addView(watchChip);
                            }
                            ViewGroup cardContainer = activity.episodesContainer;
                            if (cardContainer != null) {
                                cardContainer.addView(episodeCard);
                                // The index advances only after the card is added, so positions
                                // match child indices in the container.
                                index = position;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                                throw null;
                            }
                        } else {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                    }
                    ViewGroup builtContainer = activity.episodesContainer;
                    if (builtContainer != null) {
                        int childCount = builtContainer.getChildCount();
                        boolean focus = this.focusFirst;
                        // Focus is applied only after all cards exist, so getChildAt sees the
                        // complete row.
                        if (childCount > 0) {
                            ViewGroup focusContainer = activity.episodesContainer;
                            if (focusContainer != null) {
                                View childAt = focusContainer.getChildAt(this.selectedIndex);
                                if (focus) {
                                    if (childAt != null) {
                                        childAt.requestFocus();
                                    }
                                    if (childAt != null) {
                                        activity.scrollEpisodeIntoView(childAt);
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                                throw null;
                            }
                        } else if (focus) {
                            View seasonView = activity.selectedSeasonView;
                            if (seasonView != null) {
                                seasonView.requestFocus();
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("episodesContainer");
                    throw null;
                }
            } catch (Exception ignored) {
                // Keep focus usable when the episode list could not be built.
                View seasonView = activity.selectedSeasonView;
                if (seasonView != null) {
                    seasonView.requestFocus();
                }
            }
        } finally {
            // Clearing the flag here runs on success, on the caught exception and on any uncaught
            // one.
            activity.loadingEpisodes = false;
        }
    }
}
