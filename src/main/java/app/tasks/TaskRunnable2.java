/*
 * Runs one of nine jobs picked by kind, taking its receiver from target and its input from
 * payload. generation holds a request stamp, or the service start id for kind 1. Kinds 0, 4 and 8
 * do lookups and hand results back through a handler or runOnUiThread. Kind 8 posts a kind 7
 * instance of this class, which applies a page only if its stamp still equals the activity's
 * request counter. Kinds 2, 5 and 6 fill an adapter's poster and rating maps and skip or stop the
 * refresh once the adapter's generation moves on. Kind 3 rebuilds the movie category list. Kind 1
 * runs a service start and always releases it.
 */
package app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.M3UCacheService;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.PlayerActivityTv;
import com.vellenix.tv.StreamingBrowseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TaskRunnable2 implements Runnable {

    public final Object target;
    public final Object payload;
    /**
     * Selects the branch in run; with no default case, any other value makes run do nothing.
     */
    public final int kind;
    /**
     * Compared with a request counter or adapter generation to drop stale work; kind 1 passes it
     * to stopSelfResult as the start id.
     */
    public final int generation;


    /**
     * The three constructors differ only in argument order and static types and fill the same four
     * fields.
     */
    public TaskRunnable2(int generation, Activity target, List payload, int kind) {
        this.kind = kind;
        this.generation = generation;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable2(Object target, int generation, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.generation = generation;
        this.payload = payload;
    }

    public TaskRunnable2(Object target, Object payload, int generation, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.generation = generation;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                KidsContentActivity activity = (KidsContentActivity) target;
                String query = (String) payload;
                int generation = this.generation;
                // Stays 0 if the repository is unset or either count throws. The
                // uninitialized-property exception is also caught here, so the page load below
                // still runs.
                int searchTotal = 0;
                try {
                    IptvRepository repo = activity.repository;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    int movieCount = repo.countKidsMoviesMatching(query);
                    IptvRepository seriesRepo = activity.repository;
                    if (seriesRepo != null) {
                        searchTotal = movieCount + seriesRepo.countKidsSeriesMatching(query);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception e) {
                    // the total stays 0 when counting fails
                }
                // Always loads the first page (offset 0, pageSize items), even when counting
                // failed. It is outside the try, so its exceptions propagate.
                List items = activity.loadSearchPage(0, activity.pageSize, query);
                activity.primaryHandler.post(new EpisodeUpdater(generation, activity, query, items, searchTotal));
                return;
            }
            case 1: {
                // For this kind generation carries the service start id.
                int startId = this.generation;
                Intent startIntent = (Intent) payload;
                M3UCacheService service = (M3UCacheService) target;
                Intrinsics.checkNotNullParameter(service, "this$0");
                AtomicBoolean running = service.running;
                try {
                    service.processIntent(startIntent);
                } finally {
                    running.set(false);
                    service.onWorkFinished();
                    service.stopSelfResult(startId);
                }
                return;
            }
            case 2: {
                List list = (List) target;
                Intrinsics.checkNotNullParameter(list, "$list");
                MoviesAdapter moviesAdapter = (MoviesAdapter) payload;
                Intrinsics.checkNotNullParameter(moviesAdapter, "this$0");
                try {
                    // Only the first 18 items are handled per run.
                    Iterator it = CollectionsKt.take(list, 18).iterator();
                    boolean changed = false;
                    while (it.hasNext()) {
                        MovieItem2 movieItem = (MovieItem2) it.next();
                        // Checked before every item, so a newer generation ends the batch mid-way
                        // without any notify; entries already written stay in the maps.
                        if (this.generation != moviesAdapter.generation) {
                            return;
                        }
                        String rawName = movieItem.name;
                        // The trimmed name is the key for both maps; a null name becomes "" and
                        // the item is skipped.
                        String title = rawName != null ? StringsKt.trim(rawName).toString() : null;
                        if (title == null) {
                            title = "";
                        }
                        if (StringsKt.isBlank(title)) {
                            continue;
                        }
                        ConcurrentHashMap posters = moviesAdapter.posters;
                        CharSequence cachedPoster = (CharSequence) posters.get(title);
                        // Fills a poster only when none, or only a blank one, is cached. The
                        // item's own poster is used first, then a repository lookup; a blank or
                        // failed lookup leaves the entry absent.
                        if (cachedPoster == null || StringsKt.isBlank(cachedPoster)) {
                            String rawPoster = movieItem.poster;
                            String poster = rawPoster != null ? StringsKt.trim(rawPoster).toString() : null;
                            if (poster == null) {
                                poster = "";
                            }
                            if (!StringsKt.isBlank(poster)) {
                                posters.put(title, poster);
                                changed = true;
                            } else {
                                String streamIcon = "";
                                try {
                                    streamIcon = StringsKt.trim(moviesAdapter.repository.findMoviePoster(title)).toString();
                                } catch (Exception e) {
                                    // no poster from the repository
                                }
                                if (!StringsKt.isBlank(streamIcon)) {
                                    posters.put(title, streamIcon);
                                    changed = true;
                                }
                            }
                        }
                        ConcurrentHashMap ratings = moviesAdapter.ratings;
                        Float cachedRating = (Float) ratings.get(title);
                        // A rating is set only when the cached one is missing or at most 0 and the
                        // item's rating is above 0; it is stored through roundRating.
                        if ((cachedRating != null ? cachedRating : Float.valueOf(0.0f)).floatValue() <= 0.0f) {
                            Float itemRating = movieItem.rating;
                            float rating = itemRating != null ? itemRating.floatValue() : 0.0f;
                            if (rating > 0.0f) {
                                ratings.put(title, MoviesAdapter.roundRating(rating));
                                changed = true;
                            }
                        }
                    }
                    // At most one notify per batch, and only if something changed and the
                    // generation is still current.
                    if (changed && this.generation == moviesAdapter.generation) {
                        moviesAdapter.scheduleNotify();
                    }
                } catch (Exception e) {
                    // stop without refreshing
                }
                return;
            }

            case 3: {
                int generation = this.generation;
                MoviesActivity activity = (MoviesActivity) target;
                ArrayList base = (ArrayList) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A result for an older request is ignored.
                if (generation != activity.requestCounter.get()) {
                    return;
                }
                // The two fixed entries always come first, so the loaded categories start at
                // position 2.
                activity.categories.clear();
                activity.categories.add("⭐ Favoritos");
                activity.categories.add("Continuar assistindo");
                activity.categories.addAll(base);
                // Cached per-category data is dropped because positions and contents changed.
                activity.categoryCache.clear();
                activity.requestMap.clear();
                synchronized (activity.imageCache) {
                    activity.imageCache.clear();
                }
                BaseAdapter baseAdapter = activity.categoriesAdapter;
                if (baseAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
                baseAdapter.notifyDataSetChanged();
                activity.selectedCategory = 0;
                // Always the first fixed entry here, since two entries were just added; the ""
                // fallback only covers an empty list.
                String firstCategory = (String) CollectionsKt.getOrNull(activity.categories, 0);
                if (firstCategory == null) {
                    firstCategory = "";
                }
                activity.currentCategory = firstCategory;
                ListView listView = activity.categoriesList;
                if (listView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
                listView.setSelection(0);
                // The first category is selected before focus moves to the list.
                activity.selectCategory(0, true);
                View view = activity.categoriesList;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
                view.requestFocus();
                ArrayList categories = activity.categories;
                // The executor task receives the same categories list object, not a copy.
                activity.getExecutor().execute(new UiTask(categories, 14, activity));
                return;
            }

            case 4: {
                PlayerActivityTv activity = (PlayerActivityTv) target;
                String channelName = (String) payload;
                int generation = this.generation;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(channelName, "$channelName");
                try {
                    List programs = activity.fetchEpg(channelName);
                    long now = System.currentTimeMillis();
                    Iterator programIterator = programs.iterator();
                    // index of the program airing now, -1 when none
                    int index = 0;
                    while (true) {
                        if (!programIterator.hasNext()) {
                            // Reached only when no program matched.
                            index = -1;
                            break;
                        }
                        Program entry = (Program) programIterator.next();
                        long startMs = entry.start;
                        // A program counts as current when start is above 0, end is after start,
                        // and start ≤ now < end; the first match wins. With now at 1000, a program
                        // from 900 to 1100 matches, but one ending at 1000 does not.
                        if (startMs > 0) {
                            long endMs = entry.end;
                            if (endMs > startMs && now < endMs && startMs <= now) {
                                break;
                            }
                        }
                        index++;
                    }
                    Program current = index >= 0 ? (Program) programs.get(index) : null;
                    Program next;
                    // With a current program that is not last, "next" is simply the following list
                    // entry. Otherwise it is the first program starting after now with a positive
                    // length, or null.
                    if (index < 0 || index + 1 >= programs.size()) {
                        Iterator upcomingIterator = programs.iterator();
                        while (true) {
                            if (!upcomingIterator.hasNext()) {
                                next = null;
                                break;
                            }
                            Program candidate = (Program) upcomingIterator.next();
                            if (candidate.start > now && candidate.end > candidate.start) {
                                next = candidate;
                                break;
                            }
                        }
                    } else {
                        next = (Program) programs.get(index + 1);
                    }
                    String nowTitle = "Sem programação";
                    String rawNowTitle;
                    // Null or blank titles become "Sem programação" for now and "-" for next.
                    // Times stay "" when there is no program.
                    if (current == null || (rawNowTitle = current.title) == null) {
                        rawNowTitle = "Sem programação";
                    }
                    String trimmedNowTitle = StringsKt.trim(rawNowTitle).toString();
                    if (!StringsKt.isBlank(trimmedNowTitle)) {
                        nowTitle = trimmedNowTitle;
                    }
                    String nowTime = current != null ? PlayerActivityTv.formatTime(current.start) + " - " + PlayerActivityTv.formatTime(current.end) : "";
                    String rawNextTitle;
                    if (next == null || (rawNextTitle = next.title) == null) {
                        rawNextTitle = "-";
                    }
                    String nextTitle = StringsKt.trim(rawNextTitle).toString();
                    if (StringsKt.isBlank(nextTitle)) {
                        nextTitle = "-";
                    }
                    String nextTime = next != null ? PlayerActivityTv.formatTime(next.start) + " - " + PlayerActivityTv.formatTime(next.end) : "";
                    // Both bounds are 0 when nothing is airing.
                    long cacheStart = current != null ? current.start : 0L;
                    long cacheEnd = current != null ? current.end : 0L;
                    Object lockBefore = SharedPlayerManager.lock;
                    new EpgNowState(channelName, nowTitle, nowTime, cacheStart, cacheEnd, now);
                    Object lockAfter = SharedPlayerManager.lock;
                    // The text is applied on the UI thread together with generation and the
                    // current program's bounds.
                    activity.runOnUiThread(new EpgUpdateRunnable(generation, activity, cacheStart, cacheEnd, nowTitle, nowTime, nextTitle, nextTime));
                    return;
                } catch (Exception e) {
                    // Any failure, including one from fetchEpg, runs PlayerUiTask on the UI thread
                    // with the same generation.
                    activity.runOnUiThread(new PlayerUiTask(generation, activity));
                    return;
                }
            }

            case 5: {
                List list = (List) target;
                Intrinsics.checkNotNullParameter(list, "$list");
                PosterAdapter adapter = (PosterAdapter) payload;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                try {
                    // Same batching as kind 2: at most 18 series, with a generation check before
                    // each one.
                    Iterator seriesIterator = CollectionsKt.take(list, 18).iterator();
                    boolean saved = false;
                    while (seriesIterator.hasNext()) {
                        SeriesItem2 series = (SeriesItem2) seriesIterator.next();
                        if (this.generation != adapter.generation) {
                            return;
                        }
                        String key = StringsKt.trim(series.name).toString();
                        if (StringsKt.isBlank(key)) {
                            continue;
                        }
                        ConcurrentHashMap subtitles = adapter.subtitles;
                        CharSequence cachedSubtitle = (CharSequence) subtitles.get(key);
                        // The cover, or the image loader's poster when the cover is blank, goes
                        // into the subtitles map under the trimmed name. A failed lookup counts as
                        // blank and stores nothing.
                        if (cachedSubtitle == null || StringsKt.isBlank(cachedSubtitle)) {
                            String cover = StringsKt.trim(series.cover).toString();
                            if (!StringsKt.isBlank(cover)) {
                                subtitles.put(key, cover);
                                saved = true;
                            } else {
                                String icon;
                                try {
                                    icon = StringsKt.trim(adapter.imageLoader.findSeriesPoster(key)).toString();
                                } catch (Exception e) {
                                    icon = "";
                                }
                                if (!StringsKt.isBlank(icon)) {
                                    subtitles.put(key, icon);
                                    saved = true;
                                }
                            }
                        }
                        ConcurrentHashMap ratings = adapter.ratings;
                        Float cachedRating = (Float) ratings.get(key);
                        if ((cachedRating != null ? cachedRating : Float.valueOf(0.0f)).floatValue() <= 0.0f) {
                            Float seriesRating = series.rating;
                            float rating = seriesRating != null ? seriesRating.floatValue() : 0.0f;
                            if (rating > 0.0f) {
                                ratings.put(key, PosterAdapter.roundRating(rating));
                                saved = true;
                            }
                        }
                    }
                    // One notify per batch, only when something was saved and the generation still
                    // matches.
                    if (saved && this.generation == adapter.generation) {
                        adapter.scheduleNotify();
                    }
                } catch (Exception e) {
                    // stop without refreshing
                }
                return;
            }

            case 6: {
                int generation = this.generation;
                PosterAdapter adapter = (PosterAdapter) target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                ConcurrentHashMap pendingLoads = adapter.pendingLoads;
                ConcurrentHashMap ratings = adapter.ratings;
                String title = (String) payload;
                try {
                    try {
                        String posterUrl;
                        try {
                            // A lookup failure becomes "", so processing continues to the rating
                            // step.
                            posterUrl = StringsKt.trim(adapter.imageLoader.findSeriesPoster(title)).toString();
                        } catch (Exception e) {
                            posterUrl = "";
                        }
                        boolean changed = false;
                        // A poster is stored only for the current generation, but the rating below
                        // is filled in either way.
                        if (!StringsKt.isBlank(posterUrl) && generation == adapter.generation) {
                            adapter.subtitles.put(title, posterUrl);
                            changed = true;
                        }
                        Float cachedRating = (Float) ratings.get(title);
                        if ((cachedRating != null ? cachedRating : Float.valueOf(0.0f)).floatValue() <= 0.0f) {
                            // A title without a positive rating gets the value of defaultRating.
                            ratings.put(title, PosterAdapter.defaultRating(title));
                            changed = true;
                        }
                        if (changed && generation == adapter.generation) {
                            adapter.scheduleNotify();
                        }
                    } catch (Exception e) {
                        // still make sure the title gets a rating
                        Float cachedRating = (Float) ratings.get(title);
                        // If anything after the lookup throws, the title still gets a default
                        // rating, with a notify only for the current generation.
                        if ((cachedRating != null ? cachedRating : Float.valueOf(0.0f)).floatValue() <= 0.0f) {
                            ratings.put(title, PosterAdapter.defaultRating(title));
                            if (generation == adapter.generation) {
                                adapter.scheduleNotify();
                            }
                        }
                    }
                } finally {
                    // Always removes the title from pendingLoads, so it can be requested again
                    // whether this load succeeded or failed.
                    pendingLoads.remove(title);
                }
                return;
            }

            case 7: {
                StreamingBrowseActivity activity = (StreamingBrowseActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                List pageMovies = (List) payload;
                Intrinsics.checkNotNullParameter(pageMovies, "$page");
                // A page for an older request is dropped, and loadingMore is left unchanged in
                // that case.
                if (this.generation == activity.requestCounter.get()) {
                    activity.loadingMore = false;
                    activity.updateGrid(pageMovies, false, false);
                    return;
                }
                return;
            }

            case 8: {
                StreamingBrowseActivity activity = (StreamingBrowseActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                PageState state = (PageState) payload;
                Intrinsics.checkNotNullParameter(state, "$state");
                List results = activity.mergeSourceResults(state);
                // When nothing is held in pending and the source is not exhausted,
                // mergeSourceResults is called a second time. A non-empty result is kept in
                // state.pending; only the first result is posted.
                if (state.pending == null && !state.exhausted) {
                    List resultsToCache = activity.mergeSourceResults(state);
                    if (!resultsToCache.isEmpty()) {
                        state.pending = resultsToCache;
                    }
                }
                // Hands the page to kind 7 through the activity's handler with the same
                // generation, so the stale check happens there.
                activity.handler.post(new TaskRunnable2(this.generation, activity, results, 7));
                return;
            }


        }

    }

}
