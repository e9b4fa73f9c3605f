/*
 * Loads one page of live channels and shows it, in two steps selected by mode. A mode 0 task asks
 * activity.repo for recent, favorite, searched or per-category channels. It filters them through
 * the current access rules and the activity's quality settings, and may group them by cleaned
 * title. It then posts a mode 1 task carrying the result to activity.mainHandler. The mode 1 task
 * does nothing more than clear isLoadingPage if the activity is inactive or its number no longer
 * equals activity.loadRequestId; otherwise it replaces or extends activity.displayedChannels and
 * refreshes the adapter, paging fields, empty label, selection and focus.
 */
package app.tasks;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Each field serves one role in a mode 0 task and another in a mode 1 task, so read each field
 * together with the branch of run that uses it.
 */
public final class ChannelLoadTask implements Runnable {

    public final LiveActivity activity;
    /**
     * In mode 0 this is the value passed to the repository queries as their page argument. In mode
     * 1 it is compared with activity.loadRequestId; it gets its value from the mode 0 task's
     * offset field.
     */
    public final int page;
    /**
     * In mode 0 this selects the text search query when the category is neither special label. In
     * mode 1, true replaces the displayed list instead of appending; the value comes from the mode
     * 0 task's hasQuery.
     */
    public final boolean searching;
    /**
     * Holds the category label String in mode 0 and the filtered, possibly grouped List to show in
     * mode 1.
     */
    public final Object payload;
    /**
     * In mode 0 this is copied into the mode 1 task's page. In mode 1 it holds the mode 0 page
     * value, which is added to the fetched count to give activity.nextOffset.
     */
    public final int offset;
    /**
     * Holds the search text in mode 0. In mode 1 it holds the unfiltered fetched list, whose size,
     * not the shown list's, drives the paging fields.
     */
    public final Object extra;
    /**
     * In mode 0 this becomes the mode 1 task's searching flag. In mode 1 it chooses between the
     * two empty-list messages and holds the mode 0 task's searching value.
     */
    public final boolean hasQuery;
    /**
     * Row to reselect after an append in mode 1, clamped to the list's bounds; mode 0 only passes
     * it on.
     */
    public final int scrollIndex;

    // 0 loads a page of channels in the background, 1 applies the loaded page to the activity
    public final int mode;

    /**
     * Builds a mode 1 task; run's mode 0 branch creates one of these and posts it to
     * activity.mainHandler.
     */
    public ChannelLoadTask(LiveActivity activity, int page, boolean searching, List payload, int offset, List extra, boolean hasQuery, int scrollIndex) {
        this.mode = 1;
        this.activity = activity;
        this.page = page;
        this.searching = searching;
        this.payload = payload;
        this.offset = offset;
        this.extra = extra;
        this.hasQuery = hasQuery;
        this.scrollIndex = scrollIndex;
    }

    /**
     * Builds a mode 0 task. Parameters land in fields by this mapping: requestId to page,
     * categoryChanged to searching, querySnapshot to extra, scrollIndex to offset, searching to
     * hasQuery and categoryIndex to scrollIndex.
     */
    public ChannelLoadTask(String categorySnapshot, LiveActivity activity, int requestId, boolean categoryChanged, String querySnapshot, int scrollIndex, boolean searching, int categoryIndex) {
        this.mode = 0;
        this.payload = categorySnapshot;
        this.activity = activity;
        this.page = requestId;
        this.searching = categoryChanged;
        this.extra = querySnapshot;
        this.offset = scrollIndex;
        this.hasQuery = searching;
        this.scrollIndex = categoryIndex;
    }

    /**
     * Mode 0 fetches, filters and groups, then hands off; the default branch applies the result to
     * the activity.
     */
    @Override
    public final void run() {
        Object payload = this.payload;
        Object query = this.extra;

        switch (this.mode) {
            case 0: {
                int page = this.page;
                boolean searching = this.searching;
                LiveActivity activity = this.activity;
                String categorySnapshot = (String) payload;
                String querySnapshot = (String) query;
                List fetched;

                try {
                    // The two special labels are checked before the search flag, so while one of
                    // them is the category the query text is not used.
                    if (categorySnapshot.equals(activity.continueWatchingLabel)) {
                        ContentRepository repo = activity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }

                        // The value from activity.cornerRadius() is passed as the size argument
                        // here and in the other three queries, and mode 1 compares the fetched
                        // count against it to decide whether more pages exist.
                        fetched = repo.recentLiveChannels(page, activity.cornerRadius());
                    } else if (categorySnapshot.equals(activity.favoritesLabel)) {
                        ContentRepository repo = activity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }

                        fetched = repo.fetchFavoriteLiveChannels(page, activity.cornerRadius());
                    } else if (searching) {
                        ContentRepository repo = activity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }

                        fetched = ContentRepository.queryLiveChannels$default(repo, (String) null, querySnapshot, page, activity.cornerRadius(), 1);
                    } else {
                        ContentRepository repo = activity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }

                        // The trailing int in both queryLiveChannels$default calls is the
                        // default-argument mask generated for the repository method.
                        fetched = ContentRepository.queryLiveChannels$default(repo, categorySnapshot, (String) null, page, activity.cornerRadius(), 2);
                    }
                } catch (Exception e) {
                    // Any query failure is treated as an empty page. Mode 1 then leaves nextOffset
                    // at the old value and sets hasMorePages to false whenever cornerRadius()
                    // returns a positive number.
                    fetched = CollectionsKt.emptyList();
                }

                List visibleSource;
                // Access rules apply only when rules.loaded is true; otherwise every fetched
                // channel passes on to the quality step.
                AccessRules rules = ContentAccessFilter.currentRules(activity);
                if (rules.loaded) {
                    Set blockedCategories = rules.blockedLiveCategories;
                    Set blockedNames = rules.blockedLiveIds;
                    boolean allowAll = rules.allowAllLive;
                    // With rules enabled, no blocked sets and allowAll false, the page shows no
                    // channels at all, as filterBlocked does for Series.
                    if (!allowAll && blockedNames.isEmpty() && blockedCategories.isEmpty()) {
                        visibleSource = CollectionsKt.emptyList();
                    } else {
                        Collection filtered = new ArrayList();
                        Iterator iterator = fetched.iterator();

                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            LiveItem item = (LiveItem) next;
                            boolean restricted = allowAll || !blockedNames.isEmpty() || !blockedCategories.isEmpty();
                            // A channel is dropped at once when its normalized category is in the
                            // blocked category set.
                            if (restricted && !blockedCategories.contains(ContentAccessFilter.normalizeKey(item.category))) {
                                String url = item.url;
                                // Key from the last path segment of the URL, without query and extension
                                String urlKey = StringsKt.trim(url).toString();
                                if (StringsKt.isBlank(urlKey)) {
                                    // A blank URL gives an empty key, which the check below lets
                                    // through, so such a channel is judged only by its name and
                                    // full URL.
                                    urlKey = "";
                                } else {
                                    urlKey = StringsKt.substringBefore(urlKey, '?', urlKey);
                                    urlKey = StringsKt.substringAfterLast(urlKey, '/', urlKey);
                                    // Kotlin's substringBefore and substringAfterLast return the
                                    // whole string when the delimiter is missing. A last segment
                                    // such as 123.ts?x=1 therefore becomes 123 before
                                    // normalizeKey, and a segment without a dot is kept whole.
                                    urlKey = ContentAccessFilter.normalizeKey(StringsKt.substringBefore(urlKey, '.', urlKey));
                                }

                                // The channel is kept only if neither the URL key, the normalized
                                // name nor the normalized full URL appears in blockedNames.
                                if (StringsKt.isBlank(urlKey) || !blockedNames.contains(urlKey)) {
                                    String nameKey = item.name;
                                    nameKey = ContentAccessFilter.normalizeKey(nameKey);
                                    if (!blockedNames.contains(nameKey) && !blockedNames.contains(ContentAccessFilter.normalizeKey(url))) {
                                        filtered.add(next);
                                    }
                                }
                            }
                        }

                        visibleSource = (List) filtered;
                    }
                } else {
                    visibleSource = fetched;
                }

                List results;
                if (visibleSource.isEmpty()) {
                    results = CollectionsKt.emptyList();
                } else {
                    // Without grouping, each channel is kept in fetch order if its trimmed name is
                    // non-blank and activity.isQualityAllowed accepts the quality extracted from
                    // that name.
                    if (!activity.isQualityBadgeEnabled()) {
                        ArrayList allowed = new ArrayList<>();
                        Iterator iterator = visibleSource.iterator();

                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            String name = ((LiveItem) next).name;
                            String trimmedName;
                            if (name != null) {
                                trimmedName = StringsKt.trim(name).toString();
                            } else {
                                trimmedName = null;
                            }

                            if (trimmedName == null) {
                                // A null name becomes an empty string, which the blank check below
                                // then rejects.
                                trimmedName = "";
                            }

                            if (!StringsKt.isBlank(trimmedName) && activity.isQualityAllowed(LiveActivity.extractQuality(trimmedName))) {
                                allowed.add(next);
                            }
                        }

                        results = allowed;
                    } else {
                        // Groups channels by cleaned title, skipping entries with an already known URL
                        LinkedHashMap groups = new LinkedHashMap<>();

                        for (LiveItem item : (List<LiveItem>) visibleSource) {
                            String name = item.name;
                            String trimmedName;
                            if (name != null) {
                                trimmedName = StringsKt.trim(name).toString();
                            } else {
                                trimmedName = null;
                            }

                            if (trimmedName == null) {
                                trimmedName = "";
                            }

                            if (!StringsKt.isBlank(trimmedName) && activity.isQualityAllowed(LiveActivity.extractQuality(trimmedName))) {
                                String cleanedName = LiveActivity.cleanTitle(trimmedName);
                                if (!StringsKt.isBlank(cleanedName)) {
                                    String url = item.url;
                                    String trimmedUrl = url;
                                    if (url == null) {
                                        trimmedUrl = "";
                                    }

                                    trimmedUrl = StringsKt.trim(trimmedUrl).toString();
                                    // activity.channelCache lives on the activity and persists
                                    // across loads; this branch only ever adds to its per-title
                                    // lists, while mode 1 never reads it.
                                    LinkedHashMap cache = activity.channelCache;
                                    Object cachedValue = cache.get(cleanedName);
                                    if (cachedValue == null) {
                                        cachedValue = new ArrayList<>();
                                        cache.put(cleanedName, cachedValue);
                                    }

                                    List cachedItems = (List) cachedValue;
                                    Iterator cachedIterator = cachedItems.iterator();

                                    // Appends the item unless an entry with the same trimmed URL
                                    // is already listed; a null URL counts as empty. For example,
                                    // a cached URL x blocks a new item whose URL is x with
                                    // surrounding spaces.
                                    while (true) {
                                        if (!cachedIterator.hasNext()) {
                                            cachedItems.add(item);
                                            break;
                                        }

                                        String otherUrl = ((LiveItem) cachedIterator.next()).url;
                                        if (otherUrl == null) {
                                            otherUrl = "";
                                        }

                                        if (Intrinsics.areEqual(StringsKt.trim(otherUrl).toString(), trimmedUrl)) {
                                            break;
                                        }
                                    }

                                    // groups is local to this page. A title already shown from an
                                    // earlier page still forms a group here, and mode 1's title
                                    // check decides whether it is appended.
                                    Object groupValue = groups.get(cleanedName);
                                    if (groupValue == null) {
                                        groupValue = new ArrayList<>();
                                        groups.put(cleanedName, groupValue);
                                    }

                                    List groupItems = (List) groupValue;
                                    if (groupItems.isEmpty()) {
                                        groupItems.add(item);
                                    } else {
                                        Iterator groupIterator = groupItems.iterator();

                                        while (true) {
                                            if (!groupIterator.hasNext()) {
                                                groupItems.add(item);
                                                break;
                                            }

                                            String otherUrl = ((LiveItem) groupIterator.next()).url;
                                            if (otherUrl == null) {
                                                otherUrl = "";
                                            }

                                            if (Intrinsics.areEqual(StringsKt.trim(otherUrl).toString(), trimmedUrl)) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        int size = groups.size();
                        ArrayList merged = new ArrayList<>(size);
                        Iterator entries = groups.entrySet().iterator();

                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            // Groups are visited in insertion order, so merged keeps the order in
                            // which titles first appeared on this page. A group for which
                            // findPlayableChannel returns null is left out.
                            LiveItem playable = activity.findPlayableChannel(key, (List) entry.getValue());
                            if (playable != null) {
                                // The shown entry is a copy made through LiveItem.copy$default
                                // with the group key as its argument.
                                merged.add(LiveItem.copy$default(playable, key, null, 30));
                            }
                        }

                        results = merged;
                    }
                }

                Handler mainHandler = activity.mainHandler;
                // The mode 1 task's page is filled from this.offset, searching from this.hasQuery,
                // offset from page, extra from the unfiltered fetched list, hasQuery from
                // searching, and scrollIndex is passed unchanged.
                mainHandler.post(new ChannelLoadTask(activity, this.offset, this.hasQuery, results, page, fetched, searching, this.scrollIndex));
                return;
            }

            default: {
                LiveActivity activity = this.activity;
                if (activity.active) {
                    int requestId = activity.loadRequestId;
                    // A task whose number differs from the current loadRequestId, or one that
                    // arrives after the activity stopped being active, falls through to clearing
                    // isLoadingPage without touching the list.
                    if (this.page == requestId) {
                        boolean reset = this.searching;
                        List loaded = (List) payload;
                        ArrayList channels;
                        if (reset) {
                            channels = new ArrayList<>(loaded.size());
                            channels.addAll((Collection) loaded);
                        } else {
                            // Appending starts from the channels already shown, in their order.
                            int capacity = loaded.size() + activity.displayedChannels.size();
                            channels = new ArrayList<>(capacity);
                            channels.addAll(activity.displayedChannels);
                            boolean grouped = activity.isQualityBadgeEnabled();
                            HashSet seenKeys = new HashSet<>(channels.size() + loaded.size());

                            for (LiveItem item : (List<LiveItem>) channels) {
                                String key;
                                if (grouped) {
                                    // Keys follow the same rule as the list being built: the
                                    // cleaned title when grouping is on, otherwise the trimmed
                                    // name. Keys are lower-cased with Locale.ROOT, so matching
                                    // does not depend on the device locale.
                                    key = LiveActivity.cleanTitle(item.name);
                                } else {
                                    key = StringsKt.trim(item.name).toString();
                                }

                                if (!StringsKt.isBlank(key)) {
                                    seenKeys.add(key.toLowerCase(Locale.ROOT));
                                }
                            }

                            // Appends only entries whose key is not shown yet
                            for (Iterator iterator = loaded.iterator(); iterator.hasNext();) {
                                LiveItem item = (LiveItem) iterator.next();
                                String key;
                                if (grouped) {
                                    key = LiveActivity.cleanTitle(item.name);
                                } else {
                                    key = StringsKt.trim(item.name).toString();
                                }

                                if (!StringsKt.isBlank(key)) {
                                    // An item with a blank key is never appended. For example,
                                    // with News HD shown and grouping off, a loaded NEWS HD with a
                                    // trailing space gives the same key and is skipped.
                                    if (seenKeys.add(key.toLowerCase(Locale.ROOT))) {
                                        channels.add(item);
                                    }
                                }
                            }
                        }

                        activity.displayedChannels = channels;
                        ChannelsAdapter adapter = activity.channelsAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                            throw null;
                        }

                        adapter.updateItems(channels);
                        adapter = activity.channelsAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                            throw null;
                        }

                        // Paging advances by the number of rows fetched, not the number kept after
                        // filtering. Fetching 50 from offset 100 gives nextOffset 150, and
                        // hasMorePages stays true while a page is at least cornerRadius() long.
                        activity.nextOffset = ((List) query).size() + this.offset;
                        activity.hasMorePages = ((List) query).size() >= activity.cornerRadius();
                        activity.isLoadingPage = false;
                        View emptyView = activity.txtContentEmpty;
                        if (emptyView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
                            throw null;
                        }

                        // The empty label is shown only when the final list has no entries,
                        // whether it was reset or appended.
                        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
                        TextView emptyLabel = activity.txtContentEmpty;
                        if (emptyLabel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
                            throw null;
                        }

                        String emptyText = "";
                        if (channels.isEmpty()) {
                            if (this.hasQuery) {
                                emptyText = "Nenhum resultado";
                            } else {
                                // When the list is empty, hasQuery chooses between a no-results
                                // message and one that names activity.currentCategory.
                                emptyText = "Nenhum conte\u00fado encontrado em " + activity.currentCategory;
                            }
                        }

                        emptyLabel.setText(emptyText);
                        // A reset that found nothing hides the loading state as well.
                        if (reset && channels.isEmpty()) {
                            activity.setLoading(false);
                        }
                        if (!channels.isEmpty()) {
                            int index;
                            if (reset) {
                                index = 0;
                            } else {
                                // An append keeps the previous row within bounds: with 40 entries,
                                // a scrollIndex of 57 becomes 39 and -3 becomes 0.
                                index = RangesKt.coerceIn(this.scrollIndex, 0, CollectionsKt.getLastIndex(channels));
                            }

                            activity.selectedIndex = index;
                            adapter = activity.channelsAdapter;
                            if (adapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                                throw null;
                            }

                            if (adapter.selectedPosition != index) {
                                adapter.selectedPosition = index;
                                // refreshPending stops a second selection change from posting
                                // another task while one is already waiting.
                                if (!adapter.refreshPending) {
                                    adapter.refreshPending = true;
                                    adapter.mainHandler.post(new StatsUploadTask(3, adapter));
                                }
                            }

                            if (reset) {
                                // A reset also moves the ListView to the new selection and asks
                                // for list focus, after loading has been hidden.
                                activity.pendingFocus = true;
                                activity.setLoading(false);
                                ListView listContents = activity.listContents;
                                if (listContents == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("listContents");
                                    throw null;
                                }

                                listContents.setSelection(activity.selectedIndex);
                                activity.requestListFocus();
                            }
                        }

                        // Count and preview are refreshed after every applied result, including an
                        // empty one.
                        activity.updateChannelCount();
                        activity.updatePreview();
                        return;
                    }
                }

                // Reached when the result is not applied, so a later load is not blocked by a
                // stale flag.
                activity.isLoadingPage = false;
                return;
            }
        }
    }

}
