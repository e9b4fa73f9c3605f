/*
 * Builds the de-duplicated, sorted episode list for a series screen and starts playback from it.
 * invoke filters the activity's full episode list by season, or keeps every season when the season
 * is 0 or less. It then drops repeats, sorts what is left, stores the result in the activity's
 * episodes field and posts a renderer with a clamped start index to the activity's handler.
 * playEpisode later reads that stored list to fill a playlist Intent for the player screen. It
 * does nothing until invoke has filled the list and a season above 0 is selected.
 */
package app.tasks;

import android.content.Intent;

import com.vellenix.tv.SeriesDetailsActivity;
import com.vellenix.tv.SeriesPlayerActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * A zero-argument Kotlin function (super(0)) whose invoke always returns Unit.INSTANCE.
 */
public final class EpisodeListLoader extends Lambda implements Function0 {

    public final SeriesDetailsActivity activity;
    /**
     * Season to keep; 0 or below turns the season filter off.
     */
    public final int season;

    /**
     * Passed unchanged to EpisodesRenderer.
     */
    public final boolean autoPlay;

    public EpisodeListLoader(SeriesDetailsActivity activity, int season, boolean autoPlay) {
        super(0);
        this.activity = activity;
        this.season = season;

        this.autoPlay = autoPlay;
    }

    /**
     * Launches the player on the episode at index within the list invoke stored. The index is
     * clamped into range: with 5 episodes, 7 becomes 4 and -2 becomes 0. The four string lists are
     * filled in parallel, one entry per episode in stored order, so "index" addresses all of them.
     */
    public static final void playEpisode(SeriesDetailsActivity seriesDetailsActivity, int index) {
        int selectedSeason = seriesDetailsActivity.selectedSeason;
        // Nothing is played until a season above 0 is selected.
        if (selectedSeason <= 0) {
            return;
        }
        ArrayList seasonEpisodes = new ArrayList();
        for (Object episode : seriesDetailsActivity.placeholderValue) {
            if (((EpisodeItem) episode).season == selectedSeason) {
                seasonEpisodes.add(episode);
            }
        }
        List sortedEpisodes = seriesDetailsActivity.episodes;
        // Required before coerceIn: with an empty list the upper bound would be -1, below the
        // lower bound 0, and coerceIn throws in that case.
        if (sortedEpisodes.isEmpty()) {
            return;
        }
        ArrayList<String> playlist = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> episodeNames = new ArrayList<>();
        ArrayList<String> episodeCovers = new ArrayList<>();

        int clampedIndex = RangesKt.coerceIn(index, 0, sortedEpisodes.size() - 1);
        for (EpisodeItem item : (List<EpisodeItem>) sortedEpisodes) {
            playlist.add(seriesDetailsActivity.buildStreamUrl(item.url));
            // Season 1, episode 5 of a series gives "<name> S01E05"; padStart only pads, so 123
            // stays "123".
            String itemTitle = seriesDetailsActivity.serieName + " S" + StringsKt.padStart(String.valueOf(item.season), 2, '0') + "E" + StringsKt.padStart(String.valueOf(item.episode), 2, '0');
            titles.add(itemTitle);
            episodeNames.add(itemTitle);
            // Every entry gets the same series poster.
            episodeCovers.add(seriesDetailsActivity.posterUrl);
        }
        // Same label format as the playlist titles, repeated for the chosen episode under
        // "episode_title".
        EpisodeItem episodeItem = (EpisodeItem) sortedEpisodes.get(clampedIndex);
        String title = seriesDetailsActivity.serieName + " S" + StringsKt.padStart(String.valueOf(episodeItem.season), 2, '0') + "E" + StringsKt.padStart(String.valueOf(episodeItem.episode), 2, '0');
        Intent intent = new Intent(seriesDetailsActivity, (Class<?>) SeriesPlayerActivity.class);
        intent.putStringArrayListExtra("playlist", playlist);
        intent.putStringArrayListExtra("titles", titles);
        intent.putStringArrayListExtra("episode_names", episodeNames);
        intent.putStringArrayListExtra("episode_covers", episodeCovers);
        intent.putExtra("index", clampedIndex);
        intent.putExtra("serie_name", seriesDetailsActivity.serieName);
        intent.putExtra("serie_cover", seriesDetailsActivity.posterUrl);
        intent.putExtra("season", episodeItem.season);
        intent.putExtra("episode", episodeItem.episode);
        intent.putExtra("episode_title", title);
        seriesDetailsActivity.startActivity(intent);
    }

    @Override
    public final Object invoke() {
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        // The activity's full episode list; it is replaced by a filtered copy only when a season
        // above 0 was given.
        List<EpisodeItem> episodes = seriesDetailsActivity.placeholderValue;
        int season = this.season;
        if (season > 0) {
            ArrayList filtered = new ArrayList();
            for (Object episode : episodes) {
                if (((EpisodeItem) episode).season == season) {
                    filtered.add(episode);
                }
            }
            episodes = filtered;
        }

        // one entry per season/episode pair, or per stream url when the numbering is missing
        LinkedHashMap uniqueEpisodes = new LinkedHashMap(512);
        for (EpisodeItem episodeItem : episodes) {
            int seasonNumber = episodeItem.season;
            // A zero or missing season or episode number falls back to the url key. The "u_"
            // prefix keeps those keys apart from numbered keys such as "2_3".
            if (seasonNumber <= 0 || episodeItem.episode <= 0) {
                String strippedUrl = SeriesDetailsActivity.stripQueryString(seriesDetailsActivity, episodeItem.url);
                // The first item seen for a key wins. The LinkedHashMap keeps first-seen order
                // until the sort below.
                if (!uniqueEpisodes.containsKey("u_".concat(strippedUrl))) {
                    uniqueEpisodes.put("u_".concat(strippedUrl), episodeItem);
                }
            } else {
                // Season 2, episode 3 gives key "2_3".
                String key = seasonNumber + "_" + episodeItem.episode;
                if (!uniqueEpisodes.containsKey(key)) {
                    uniqueEpisodes.put(key, episodeItem);
                }
            }
        }
        Collection values = uniqueEpisodes.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        List valuesList = CollectionsKt.toList(values);
        // The sorted list replaces activity.episodes, which playEpisode later reads, so playback
        // follows this order.
        List sortedEpisodes = CollectionsKt.sortedWith(valuesList, new SortLambda(new ComparatorAdapter(4, new SortComparator(20)), 3, seriesDetailsActivity));
        seriesDetailsActivity.episodes = sortedEpisodes;
        int resumeIndex = seriesDetailsActivity.findResumeIndex(season, sortedEpisodes);
        // Math.max keeps the bound at 0 for an empty list, so the start index is then 0. With 6
        // episodes, a resume index of 9 becomes 5 and -1 becomes 0.
        int startIndex = RangesKt.coerceIn(resumeIndex, 0, Math.max(0, sortedEpisodes.size() - 1));

        boolean autoPlay = this.autoPlay;
        // Rendering is handed to the activity's handler with the original season value, which may
        // be 0.
        seriesDetailsActivity.handler.post(new EpisodesRenderer(seriesDetailsActivity, sortedEpisodes, startIndex, autoPlay, this.season));

        return Unit.INSTANCE;
    }
}
