/*
 * Backs a list of live channels, drawing each row with its logo, name, highlight state and a
 * one-line "now playing" guide entry with a progress bar. Guide data is looked up in three layers:
 * an in-memory cache, then a SharedPreferences copy, then a background task submitted to the
 * executor. The background path, loadNowPlaying, asks an HTTP guide endpoint for each name variant
 * from buildSearchVariants and falls back to the local ContentRepository. Every result, including
 * an empty one, is written back through saveProgramme. isFresh and needsRefresh decide whether a
 * cached entry is shown and whether another load is scheduled.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vellenix.tv.LiveActivity;

import com.vellenix.tv.R;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Rows are LiveItem objects held in items, which is replaced by updateItems rather than through
 * the ArrayAdapter list passed to super.
 */
public final class ChannelsAdapter extends ArrayAdapter {

    public Object extra;

    /**
     * Persistent guide cache whose entries are stored under "epg_now_" plus the normalized channel
     * key.
     */
    public final SharedPreferences cachePrefs;
    public final ExecutorService executor;
    public final Handler mainHandler;
    /**
     * Read and written from several threads, so every access in this class synchronizes on the
     * cache object itself.
     */
    public final LruCache2 memoryCache;
    /**
     * Per-key record of rows waiting on a guide load, used by scheduleEpgLoad to avoid submitting
     * a second task for a key already in the map with more than one entry.
     */
    public final ConcurrentHashMap pendingLoads;
    /**
     * 86400000 ms is 24 hours, the longest a non-blank entry counts as fresh once its programme is
     * no longer airing.
     */
    public final long maxAgeMs;
    /**
     * 120000 ms is two minutes, both the freshness window for blank entries and the minimum gap
     * between refreshes in needsRefresh.
     */
    public final long emptyRetryMs;

    /**
     * Trimmed URL of the channel being played; rows whose trimmed URL matches it are drawn
     * highlighted.
     */
    public String currentUrl;
    public final ContentRepository database;

    public Object items;

    /**
     * -1 means no row is marked selected by the adapter; getView also consults the ListView's own
     * selection.
     */
    public int selectedPosition;

    public final Source primarySource;
    public final Source secondarySource;

    public final RequestOptions imageOptions;
    /**
     * Set while a post from setCurrentUrl is outstanding, so repeated URL changes queue at most
     * one runnable.
     */
    public boolean refreshPending;

    /**
     * Guide requests fail fast: four-second connect and read timeouts and no automatic retry, so a
     * dead host costs each name variant at most a few seconds.
     */
    public final OkHttpClient httpClient;

    public ChannelsAdapter(final LiveActivity activity, final ArrayList list, final Source primarySource, final Source secondarySource) {
        super(activity, 0, list);
        this.currentUrl = "";
        this.maxAgeMs = 86400000L;
        this.emptyRetryMs = 120000L;
        this.selectedPosition = -1;
        this.items = list;
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.database = new ContentRepository(activity);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The lazily evaluated DeviceTask flag picks a pool of one thread when true and two
        // otherwise, which caps how many guide lookups run at once.
        this.executor = Executors.newFixedThreadPool(((Boolean) LazyKt.lazy(new DeviceTask(1, this)).getValue()).booleanValue() ? 1 : 2);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final TimeUnit seconds = TimeUnit.SECONDS;
        builder.connectTimeout(4L, seconds);
        builder.readTimeout(4L, seconds);
        builder.retryOnConnectionFailure(false);
        this.httpClient = builder.build();
        // Logos fall back to the same placeholder while loading and on error, and only the
        // transformed resource is cached on disk.
        final RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_poster).error(R.drawable.placeholder_poster).fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.imageOptions = options.transform(new RoundedCorners(18));
        final SharedPreferences epgCachePrefs = activity.getSharedPreferences("live_adapter_epg_cache_v3", Context.MODE_PRIVATE);
        this.cachePrefs = epgCachePrefs;
        // Holds up to the first constructor argument's count of guide entries; the arguments are
        // passed as given.
        this.memoryCache = new LruCache2(140, 0.75f, true, 0);
        this.pendingLoads = new ConcurrentHashMap();
    }

    /**
     * Shows the title and airing progress of a guide entry, or hides both views when the entry is
     * null, blank-titled or has an end not after its start.
     */
    public static void bindProgramLabel(final TextView textView, final ProgressBar progressBar, final EpgCache epg) {
        if (epg != null) {
            final String title = epg.title;
            if (!StringsKt.isBlank(title)) {
                final long startTime = epg.start;
                final long endTime = epg.end;
                if (endTime > startTime) {
                    textView.setText(title);
                    textView.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        final long currentTimeMillis = System.currentTimeMillis();
                        // Duration is at least 1 ms so the division below can never divide by
                        // zero.
                        final long duration = RangesKt.coerceAtLeast(endTime - startTime, 1L);
                        final long elapsed = currentTimeMillis - startTime;
                        // Progress is in thousandths. Example: start 20:00, end 21:00, now 20:15
                        // gives elapsed 15 min of 60, so 250. Before the start elapsed is negative
                        // and clamps to 0; after the end elapsed is capped at the duration, giving
                        // 1000.
                        final int progress = RangesKt.coerceIn((int)(RangesKt.coerceAtMost(elapsed, duration) * 1000L / duration), 0, 1000);
                        progressBar.setMax(1000);
                        progressBar.setProgress(progress);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }
        // Clearing the text and resetting progress keeps a recycled row from showing the previous
        // channel's programme.
        textView.setText("");
        textView.setVisibility(View.GONE);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Trims the text, returns "" for blank input, and cuts anything longer than 56 characters to
     * its first 56, trimming trailing spaces left by the cut.
     */
    public static String truncateTitle(final String text) {
        final CharSequence trimmed = StringsKt.trim(text);
        final String value = trimmed.toString();
        if (StringsKt.isBlank(value)) {
            return "";
        }
        String result;
        if (value.length() > 56) {
            final String substring = value.substring(0, 56);
            result = StringsKt.trimEnd(substring).toString();
        }
        else {
            result = value;
        }
        return result;
    }

    /**
     * Formats an epoch-millisecond time as 24-hour "HH:mm" in the default locale, returning "" if
     * formatting throws.
     */
    public static String formatTime(final long time) {
        String formatted;
        try {
            formatted = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        }
        catch (Exception ex) {
            formatted = "";
        }
        return formatted;
    }

    /**
     * Builds the ordered list of names to try when looking up a channel's guide. Quality and codec
     * tags are removed first, then accents, then case and punctuation, and finally regional words.
     * With nothing left after that, the method returns CollectionsKt.emptyList() early, without even the raw name.
     */
    public static List buildSearchVariants(final String name) {
        // Tags are stripped before normalizing so quality words never reach the variant list.
        final String cleanedName = cleanChannelName(name);
        final String normalized = Normalizer.normalize(cleanedName, Normalizer.Form.NFD);
        final String withoutMarks = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]").matcher(normalized).replaceAll("");
        final Locale locale = Locale.ROOT;
        // Locale.ROOT, so that under a Turkish locale "I" still lowercases to the a-z "i".
        final String lowercased = withoutMarks.toLowerCase(locale);
        final String alphanumeric = Pattern.compile("[^a-z0-9 ]").matcher(lowercased).replaceAll(" ");
        final String collapsed = Pattern.compile("\\s+").matcher(alphanumeric).replaceAll(" ");
        // After the four glued-name spellings are split apart (and "spor tv" joined into
        // "sportv"), the regional words are replaced by spaces, which the next step collapses.
        final String withoutRegion = Pattern.compile("\\bafiliada\\b").matcher(Pattern.compile("\\bafilhada\\b").matcher(Pattern.compile("\\binterior\\b").matcher(Pattern.compile("\\bregional\\b").matcher(Pattern.compile("\\blocal\\b").matcher(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.trim(collapsed).toString(), "recordtv", "record tv", false), "redetv", "rede tv", false), "tvglobo", "tv globo", false), "spor tv", "sportv", false)).replaceAll(" ")).replaceAll(" ")).replaceAll(" ")).replaceAll(" ")).replaceAll(" ");
        final String collapsedAgain = Pattern.compile("\\s+").matcher(withoutRegion).replaceAll(" ");
        final String base = StringsKt.trim(collapsedAgain).toString();
        // A name made only of tags and regional words, such as "HD Local", ends up blank here.
        if (StringsKt.isBlank(base)) {
            return CollectionsKt.emptyList();
        }
        final LinkedHashSet<String> set = new LinkedHashSet<String>();
        // The raw trimmed name goes first and keeps its accents and case. Example: "Record TV HD"
        // yields "Record TV HD", "record tv", "record" (from removing " tv") and "recordtv", in
        // that order.
        set.add(StringsKt.trim(name).toString());
        set.add(base);
        // Each rewrite starts from base, not from the previous variant, and duplicates are dropped
        // by the set while first-insertion order is kept.
        addIfNotBlank(set, StringsKt.replace(base, " tv ", " ", false));
        addIfNotBlank(set, StringsKt.replace(base, "tv ", "", false));
        addIfNotBlank(set, StringsKt.replace(base, " tv", "", false));
        addIfNotBlank(set, StringsKt.replace(base, "record tv", "recordtv", false));
        addIfNotBlank(set, StringsKt.replace(base, "rede tv", "redetv", false));
        addIfNotBlank(set, StringsKt.replace(base, "tv globo", "globo", false));
        addIfNotBlank(set, StringsKt.replace(base, "sportv", "spor tv", false));
        addIfNotBlank(set, StringsKt.replace(base, "sbt hd", "sbt", false));
        addIfNotBlank(set, StringsKt.replace(base, "globo hd", "globo", false));
        addIfNotBlank(set, StringsKt.replace(base, "band hd", "band", false));
        addIfNotBlank(set, StringsKt.replace(base, "record hd", "record", false));
        addIfNotBlank(set, StringsKt.replace(base, "rede tv hd", "rede tv", false));
        return CollectionsKt.toList(set);
    }

    /**
     * Adds the trimmed text to the set unless it is blank; an existing equal entry keeps its
     * earlier position.
     */
    public static final void addIfNotBlank(final LinkedHashSet set, final String text) {
        final CharSequence trimmed = StringsKt.trim(text);
        final String value = trimmed.toString();
        if (!StringsKt.isBlank(value)) {
            set.add(value);
        }
    }

    /**
     * Removes accents, bracketed and parenthesized parts, and quality, resolution, codec, audio,
     * language, live and broadcast tags, returning "" for null or blank input. Example: "Globo HD
     * [BR] (1080p)" loses "[BR]" and "(1080p)", then "HD", and becomes "Globo".
     */
    public static String cleanChannelName(String name) {
        if (name == null || StringsKt.isBlank(name)) {
            return "";
        }
        final String withoutMarks = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]").matcher(Normalizer.normalize(name, Normalizer.Form.NFD)).replaceAll("");
        // Tags are replaced by a space rather than removed so the words on either side do not
        // join; the final collapse and trim tidy the gaps.
        final String withoutBrackets = Pattern.compile("\\[[^\\]]+\\]").matcher(withoutMarks).replaceAll(" ");
        final String withoutParens = Pattern.compile("\\(([^)]+)\\)").matcher(withoutBrackets).replaceAll(" ");
        final String withoutQuality = Pattern.compile("(?i)\\b(fhd|full\\s*hd|fullhd|uhd|4k|8k|2k|hd|sd)\\b").matcher(withoutParens).replaceAll(" ");
        final String withoutResolution = Pattern.compile("(?i)\\b(1080p|1080|720p|720|480p|480|240p|240)\\b").matcher(withoutQuality).replaceAll(" ");
        final String withoutCodec = Pattern.compile("(?i)\\b(h\\.\\s?265|h265|hevc|x265|av1|h\\.\\s?264|h264|x264)\\b").matcher(withoutResolution).replaceAll(" ");
        final String withoutAudio = Pattern.compile("(?i)\\b(aac|ac3|eac3|ddp|dd|dolby|dts|atmos)\\b").matcher(withoutCodec).replaceAll(" ");
        final String withoutLanguage = Pattern.compile("(?i)\\b(legendado|dublado|dual\\s*audio|dual|audio\\s*pt|audio\\s*br|pt\\-br|ptbr|br)\\b").matcher(withoutAudio).replaceAll(" ");
        final String withoutLive = Pattern.compile("(?i)\\b(online|ao\\s*vivo|live)\\b").matcher(withoutLanguage).replaceAll(" ");
        final String withoutBroadcast = Pattern.compile("(?i)\\b(tv aberta|aberta|nacional)\\b").matcher(withoutLive).replaceAll(" ");
        // Only runs of two or more separator characters are replaced, so a single hyphen inside a
        // name is kept.
        final String withoutSeparators = Pattern.compile("[|\u2022\u00b7_\\-]{2,}").matcher(withoutBroadcast).replaceAll(" ");
        final String collapsed = Pattern.compile("\\s+").matcher(withoutSeparators).replaceAll(" ");
        return StringsKt.trim(collapsed).toString();
    }

    /**
     * Returns the first valid entry airing at now, otherwise the earliest upcoming entry if it
     * starts within ten minutes, otherwise null.
     */
    public static Program findCurrentProgramme(final JSONArray programmes, final long now) {
        Program result = null;
        Program next = null;
        final int length = programmes.length();
        for (int i = 0; i < length; ++i) {
            final JSONObject entry = programmes.optJSONObject(i);
            if (entry != null) {
                final String title = entry.optString("title", "");
                final long start = entry.optLong("startTime", 0L);
                final long end = entry.optLong("endTime", 0L);
                // Entries with a blank title, a missing or non-positive start, or an end not after
                // the start are skipped.
                if (!StringsKt.isBlank(title) && start > 0L && end > start) {
                    final Program slot = new Program(title, start, end);
                    // Start is inclusive and end exclusive, so a programme ending exactly at now
                    // is not current.
                    if (start <= now && now < end) {
                        return slot;
                    }
                    // Example: at 20:00 with slots 19:00-19:30 and 20:05-21:00, the first is past
                    // and ignored and the second becomes next; it is returned because it starts
                    // five minutes later. At 20:15 the same array would give null.
                    if (start > now && (next == null || start < next.start)) {
                        next = slot;
                    }
                }
            }
        }
        // an upcoming programme only counts when it starts within ten minutes
        if (next != null) {
            result = next;
            if (next.start - now <= 600000L) {
                return result;
            }
        }
        result = null;
        return result;
    }

    /**
     * Blocks on network and database calls, so it must run off the main thread. It returns the
     * guide entry for the channel and also stores it under cacheKey, storing a blank entry when
     * nothing is found.
     */
    public final EpgCache loadNowPlaying(final String channelName, final String cacheKey) {
        final long currentTimeMillis = System.currentTimeMillis();
        // The channel name is inserted first; buildSearchVariants also adds its trimmed form,
        // which the set drops when it is identical.
        final LinkedHashSet<String> set = new LinkedHashSet<String>();
        set.add(channelName);
        for (final Object variant : buildSearchVariants(channelName)) {
            set.add((String) variant);
        }
        Program programSlot = null;
        for (final String candidate : set) {
            Response httpResponse;
            try {
                final Request.Builder httpRequestBuilder = new Request.Builder();
                final CharSequence trimmed = StringsKt.trim(candidate);
                final String channel = trimmed.toString();
                String encodedChannel;
                // A blank candidate is sent with an empty channel parameter.
                if (StringsKt.isBlank(channel)) {
                    encodedChannel = "";
                }
                else {
                    encodedChannel = Uri.encode(channel);
                }
                // The base URL comes from Hosts.epg for the current context; the encoded name is
                // appended as a query parameter.
                httpRequestBuilder.url(com.vellenix.tv.Hosts.epg(this.getContext()) + "/epg?channel=" + encodedChannel);
                httpRequestBuilder.header("Accept", "application/json");
                httpResponse = this.httpClient.newCall(httpRequestBuilder.build()).execute();
            }
            catch (Exception ex) {
                // A connection or timeout failure only skips this name; the remaining variants are
                // still tried.
                continue;
            }
            try {
                Program found = null;
                try {
                    if (httpResponse.isSuccessful()) {
                        final ResponseBody body = httpResponse.body();
                        String text;
                        if (body != null) {
                            text = body.string();
                        }
                        else {
                            text = null;
                        }
                        if (text == null) {
                            text = "";
                        }
                        if (!StringsKt.isBlank(text)) {
                            found = findCurrentProgramme(new JSONArray(text), currentTimeMillis);
                        }
                    }
                }
                catch (Throwable failure) {
                    // close the response while keeping the original failure
                    CloseableKt.closeFinally(httpResponse, failure);
                    throw failure;
                }
                // The response is closed on both success and failure paths before the next variant
                // is requested.
                CloseableKt.closeFinally(httpResponse, null);
                // The first variant that yields a programme wins; later variants are not
                // requested.
                if (found != null) {
                    programSlot = found;
                    break;
                }
            }
            catch (Exception ex) {
                // try the next name
            }
        }
        if (programSlot != null) {
            String title = "";
            if (!StringsKt.isBlank(programSlot.title)) {
                title = programSlot.title;
            }
            final String startTime = formatTime(programSlot.start);
            String label;
            if (!StringsKt.isBlank(startTime)) {
                // Label example: a slot starting at 21:00 titled "Jornal" becomes "21:00 •
                // Jornal", then is cut to 56 characters.
                label = startTime + " \u2022 " + title;
            }
            else {
                label = title;
            }
            // The stored start and end remain the programme's real times, so bindProgramLabel can
            // still compute progress from them.
            final String truncatedLabel = truncateTitle(label);
            final long fetchedAt = System.currentTimeMillis();
            final long start = programSlot.start;
            final long end = programSlot.end;
            final EpgCache epg = new EpgCache(truncatedLabel, start, end, fetchedAt);
            this.saveProgramme(cacheKey, epg);
            return epg;
        }
        // fall back to the locally stored guide
        Program localSlot = null;
        // Any failure during the local lookup leaves localSlot null, so the method proceeds to
        // store a blank entry.
        try {
            final long now = System.currentTimeMillis();
            final LinkedHashSet<String> names = new LinkedHashSet<String>();
            names.add(channelName);
            for (final Object variant : buildSearchVariants(channelName)) {
                names.add((String) variant);
            }
            for (final String candidate : names) {
                List entries;
                try {
                    entries = this.database.findProgrammes(candidate);
                }
                catch (Exception e) {
                    entries = CollectionsKt.emptyList();
                }
                if (!entries.isEmpty()) {
                    Program current = null;
                    for (final Object element : entries) {
                        final Program entry = (Program) element;
                        final long start = entry.start;
                        if (start <= 0L) {
                            continue;
                        }
                        final long end = entry.end;
                        // Unlike the network path, the local guide only accepts a programme airing
                        // now; upcoming ones are not used.
                        if (end > start && now < end && start <= now) {
                            current = entry;
                            break;
                        }
                    }
                    if (current != null) {
                        localSlot = new Program(current.title, current.start, current.end);
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
        }
        if (localSlot != null) {
            String title = "";
            if (!StringsKt.isBlank(localSlot.title)) {
                title = localSlot.title;
            }
            final String startTime = formatTime(localSlot.start);
            String label;
            if (!StringsKt.isBlank(startTime)) {
                label = startTime + " \u2022 " + title;
            }
            else {
                label = title;
            }
            final String truncatedLabel = truncateTitle(label);
            final long fetchedAt = System.currentTimeMillis();
            final long start = localSlot.start;
            final long end = localSlot.end;
            final EpgCache epg = new EpgCache(truncatedLabel, start, end, fetchedAt);
            this.saveProgramme(cacheKey, epg);
            return epg;
        }
        // Saving a blank entry with the current fetch time makes isFresh treat it as fresh for two
        // minutes, which limits retries for channels without a guide.
        final EpgCache empty = new EpgCache("", 0L, 0L, System.currentTimeMillis());
        this.saveProgramme(cacheKey, empty);
        return empty;
    }

    /**
     * Registers the row's views for the key in pendingLoads and submits an EpgLoadTask carrying
     * the request tag and whether the shown data was stale.
     */
    public final void scheduleEpgLoad(final String key, final String name, final TextView textView, final ProgressBar progressBar, final String tag, final boolean stale) {
        final List list = (List)this.pendingLoads.compute(key, new ComputeLoader(new ViewPair(textView, progressBar)));
        // When the list computed for the key holds more than one entry, a load for that key is
        // already pending, so no new task is submitted.
        if (list != null && list.size() > 1) {
            return;
        }
        this.executor.execute(new EpgLoadTask(stale, this, key, name, textView, tag, progressBar));
    }

    @Override
    public final int getCount() {
        return ((List)this.items).size();
    }

    @Override
    public final Object getItem(final int position) {
        return ((List)this.items).get(position);
    }

    /**
     * Ids are hashed from "url|name" with null parts as "", e.g. url null and name "News" hash
     * "|News"; equal url and name pairs share an id.
     */
    @Override
    public final long getItemId(final int position) {
        final LiveItem playbackItem = (LiveItem)((List)this.items).get(position);
        final String url = playbackItem.url;
        String urlPart;
        if ((urlPart = url) == null) {
            urlPart = "";
        }
        final String name = playbackItem.name;
        String namePart;
        if ((namePart = name) == null) {
            namePart = "";
        }
        return (urlPart + "|" + namePart).hashCode();
    }

    /**
     * Binds one row: reuses or creates a ViewHolder, sets the name, logo and highlight, installs
     * click handlers, and then shows guide data from cache or schedules a load.
     */
    @Override
    public final View getView(final int position, final View view, final ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        // A fresh row is inflated and its holder saved in the view's tag so later recycling skips
        // the lookups.
        if (view == null) {
            rowView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_live_channel, parent, false);
            final View logoById = rowView.findViewById(R.id.imgLogo);
            final ImageView logoImage = (ImageView)logoById;
            final View nameById = rowView.findViewById(R.id.txtChannelName2);
            final TextView nameText = (TextView)nameById;
            final TextView epgText = (TextView)rowView.findViewById(R.id.txtEpgNow);
            final ProgressBar epgProgress = (ProgressBar)rowView.findViewById(R.id.progressEpg);
            final View containerView = rowView.findViewById(R.id.cardChannel);
            final ViewHolder viewHolder = new ViewHolder(logoImage, nameText, epgText, epgProgress, containerView);
            rowView.setTag(viewHolder);
            holder = viewHolder;
        }
        else {
            // A recycled view without a holder in its tag gets one built and attached here.
            final Object tag = view.getTag();
            final ViewHolder existing = (tag instanceof ViewHolder) ? (ViewHolder)tag : null;
            if ((holder = existing) == null) {
                final View logoById = view.findViewById(R.id.imgLogo);
                final ImageView logoImage = (ImageView)logoById;
                final View nameById = view.findViewById(R.id.txtChannelName2);
                final TextView nameText = (TextView)nameById;
                final TextView epgText = (TextView)view.findViewById(R.id.txtEpgNow);
                final ProgressBar epgProgress = (ProgressBar)view.findViewById(R.id.progressEpg);
                final View cardById = view.findViewById(R.id.cardChannel);
                holder = new ViewHolder(logoImage, nameText, epgText, epgProgress, cardById);
                view.setTag(holder);
            }
            rowView = view;
        }
        final ImageView logoView = holder.logo;
        final TextView titleView = holder.title;
        final TextView epgView = holder.epg;
        final ProgressBar progressView = holder.progress;
        final View cardView = holder.card;
        // The row and its children are kept out of focus so key navigation is handled by the list
        // rather than by individual cards.
        rowView.setFocusable(false);
        rowView.setFocusableInTouchMode(false);
        ViewGroup rowGroup = null;
        if (rowView instanceof ViewGroup) {
            rowGroup = (ViewGroup)rowView;
        }
        if (rowGroup != null) {
            rowGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        cardView.setFocusable(false);
        cardView.setFocusableInTouchMode(false);
        cardView.setClickable(true);
        final LiveItem playbackItem = (LiveItem)((List)this.items).get(position);
        final String itemName = playbackItem.name;
        String nameText;
        if ((nameText = itemName) == null) {
            nameText = "";
        }
        final String rawName = StringsKt.trim(nameText).toString();
        final String cleanedName = cleanChannelName(rawName);
        SharedPreferences playerPrefs = this.getContext().getSharedPreferences("player", Context.MODE_PRIVATE);
        // With the preference true (its default) the cleaned name is shown; with it false the raw
        // trimmed name is shown.
        boolean showQuality = playerPrefs.getBoolean("show_channel_quality", true);
        String shownName;
        if (showQuality)
            shownName = cleanedName;
        else
            shownName = rawName;
        final Locale locale = Locale.getDefault();
        final String upperName = shownName.toUpperCase(locale);
        titleView.setText(upperName);
        titleView.setSingleLine(true);
        titleView.setMaxLines(1);
        titleView.setTextSize(18.0f);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setSelected(false);
        titleView.setHorizontallyScrolling(true);
        if (epgView != null) {
            epgView.setTextSize(13.0f);
            epgView.setMaxLines(1);
            epgView.setEllipsize(TextUtils.TruncateAt.END);
            epgView.setTextColor(Color.parseColor("#D0FFFFFF"));
            final CharSequence text = epgView.getText();
            if (text == null || StringsKt.isBlank(text)) {
                epgView.setText("");
            }
            epgView.setVisibility(View.GONE);
        }
        if (progressView != null) {
            final DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
            final Context context = progressView.getContext();
            progressView.setProgressDrawable(DrawableUtils.progressDrawable(drawableUtils, context, 0, 0, 14));
            progressView.setMax(1000);
            progressView.setProgress(0);
            progressView.setVisibility(View.GONE);
        }
        final String logo = playbackItem.logo;
        String trimmedLogo;
        if (logo != null) {
            trimmedLogo = StringsKt.trim(logo).toString();
        }
        else {
            trimmedLogo = null;
        }
        String logoUrl;
        if ((logoUrl = trimmedLogo) == null) {
            logoUrl = "";
        }
        // The logo view's tag holds the URL last given to Glide, so rebinding the same row with
        // the same URL starts no new image load.
        final Object logoTag = logoView.getTag();
        String previousLogo;
        if (!(logoTag instanceof String)) {
            previousLogo = null;
        }
        else {
            previousLogo = (String)logoTag;
        }
        // A non-blank URL equal to the tag falls through both branches and leaves the current
        // image untouched.
        if (!StringsKt.isBlank(logoUrl) && !Intrinsics.areEqual(previousLogo, logoUrl)) {
            logoView.setTag(logoUrl);
            Glide.with(this.getContext()).load(logoUrl).thumbnail(0.25f).apply(this.imageOptions).into(logoView);
        }
        else if (StringsKt.isBlank(logoUrl)) {
            logoView.setImageResource(R.drawable.placeholder_poster);
            logoView.setTag(null);
        }
        AdapterView listView;
        if (parent instanceof ListView) {
            listView = (ListView)parent;
        }
        else {
            listView = null;
        }
        boolean selected;
        // A row counts as selected when it matches selectedPosition or the ListView's own selected
        // position.
        if (position != this.selectedPosition && (listView == null || position != listView.getSelectedItemPosition())) {
            selected = false;
        }
        else {
            selected = true;
        }
        final String itemUrl = playbackItem.url;
        String urlText;
        if ((urlText = itemUrl) == null) {
            urlText = "";
        }
        // Playing is decided by comparing the trimmed item URL with currentUrl, which
        // setCurrentUrl also stores trimmed.
        final boolean playing = Intrinsics.areEqual(StringsKt.trim(urlText).toString(), this.currentUrl);
        cardView.setSelected(selected);
        cardView.setActivated(selected);
        cardView.setAlpha(1.0f);
        cardView.setScaleX(1.0f);
        cardView.setScaleY(1.0f);
        final DrawableUtils drawables = DrawableUtils.INSTANCE;
        final Context backgroundContext = this.getContext();
        final boolean highlighted = selected || playing;
        final Context colorContext = this.getContext();
        final ColorSet colors = DrawableUtils.colorSet(colorContext);
        final Context highlightContext = this.getContext();
        // The background is highlighted when the row is selected or its channel is playing.
        cardView.setBackground(DrawableUtils.itemBackground(backgroundContext, highlighted, 14, 1, 2, colors.primary, 0.0f, null, DrawableUtils.highlightColor(highlightContext), 192));
        titleView.setSelected(false);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        cardView.setOnClickListener((View.OnClickListener)new ItemClickListener3(this, playbackItem, position, 2));
        cardView.setOnLongClickListener((View.OnLongClickListener)new ItemLongClickListener(this, playbackItem, position));
        if (epgView != null) {
            final CharSequence trimmedName = StringsKt.trim(cleanedName);
            final String epgName = trimmedName.toString();
            // A name that cleans down to nothing gets no guide lookup, and the tags are cleared on
            // both views.
            if (StringsKt.isBlank(epgName)) {
                bindProgramLabel(epgView, progressView, null);
                epgView.setTag(null);
                if (progressView != null) {
                    progressView.setTag(null);
                }
            }
            else {
                final long currentTimeMillis = System.currentTimeMillis();
                final String key = EpgSchedules.normalizeName(epgName);
                // The nano-time suffix gives each bind a distinct token, stored on both views and
                // passed with the load so results can be tied to this particular bind.
                final String requestTag = "epg|" + key + "|" + System.nanoTime();
                epgView.setTag(requestTag);
                if (progressView != null) {
                    progressView.setTag(requestTag);
                }
                final EpgCache cached;
                // The in-memory cache is read under its own lock because background loads can
                // write to it.
                synchronized (this.memoryCache) {
                    cached = (EpgCache)this.memoryCache.get(key);
                }
                // A fresh cached entry is shown at once; a load is scheduled only when
                // needsRefresh asks for one.
                if (cached != null && this.isFresh(cached, currentTimeMillis)) {
                    bindProgramLabel(epgView, progressView, cached);
                    if (this.needsRefresh(cached, currentTimeMillis)) {
                        this.scheduleEpgLoad(key, epgName, epgView, progressView, requestTag, false);
                    }
                }
                else {
                    // On a memory miss the SharedPreferences copy is tried, and a fresh one is
                    // promoted into memory.
                    final EpgCache cachedProgramme = this.loadCachedProgramme(key);
                    if (cachedProgramme != null && this.isFresh(cachedProgramme, currentTimeMillis)) {
                        synchronized (this.memoryCache) {
                            this.memoryCache.put(key, cachedProgramme);
                        }
                        bindProgramLabel(epgView, progressView, cachedProgramme);
                        if (this.needsRefresh(cachedProgramme, currentTimeMillis)) {
                            this.scheduleEpgLoad(key, epgName, epgView, progressView, requestTag, false);
                        }
                    }
                    else {
                        // A stale or missing entry is still passed to bindProgramLabel, which
                        // shows it when its title and times are valid or hides the views
                        // otherwise, and a load marked stale is scheduled.
                        bindProgramLabel(epgView, progressView, cachedProgramme);
                        this.scheduleEpgLoad(key, epgName, epgView, progressView, requestTag, true);
                    }
                }
            }
        }
        return rowView;
    }

    /**
     * A titled entry stays fresh while it is airing or for 24 hours after its fetch; a blank one
     * only for two minutes after its fetch.
     */
    public final boolean isFresh(final EpgCache epg, final long now) {
        final boolean blank = StringsKt.isBlank(epg.title);
        boolean fresh;
        if (!blank) {
            // Example: fetched at 20:00 for a 21:00-22:00 slot, at 20:30 it is not airing but is
            // within 24 hours of the fetch, so it is fresh.
            fresh = (epg.start > 0L && epg.end > epg.start && now < epg.end && epg.start <= now || now - epg.fetchedAt <= this.maxAgeMs);
        }
        else {
            fresh = (now - epg.fetchedAt <= this.emptyRetryMs);
        }
        return fresh;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Reads the "title|||start|||end|||fetchedAt" string written by saveProgramme, returning null
     * when absent, malformed or on any exception.
     */
    public final EpgCache loadCachedProgramme(final String key) {
        EpgCache epg = null;
        try {
            final String stored = this.cachePrefs.getString("epg_now_" + key, (String)null);
            if (stored == null) {
                return null;
            }
            final List parts = StringsKt.split(stored, new String[] { "|||" }, false, 0);
            // Fewer than four parts means the stored value does not match the saved format.
            if (parts.size() < 4) {
                return null;
            }
            final String title = (String)parts.get(0);
            final Long start = StringsKt.toLongOrNull((String)parts.get(1));
            final Long end = StringsKt.toLongOrNull((String)parts.get(2));
            final Long fetchedAt = StringsKt.toLongOrNull((String)parts.get(3));
            // A number that fails to parse becomes 0, which isFresh and needsRefresh treat as a
            // missing time.
            epg = new EpgCache(title, start != null ? start.longValue() : 0L, end != null ? end.longValue() : 0L, fetchedAt != null ? fetchedAt.longValue() : 0L);
        }
        catch (Exception e) {}
        return epg;
    }

    /**
     * Stores the entry as four "|||"-joined fields; apply() writes asynchronously, and errors are
     * ignored.
     */
    public final void saveProgramme(final String key, final EpgCache epg) {
        try {
            final String joined = TextUtils.join("|||", (Object[])new String[] { epg.title, String.valueOf(epg.start), String.valueOf(epg.end), String.valueOf(epg.fetchedAt) });
            this.cachePrefs.edit().putString("epg_now_" + key, joined).apply();
        }
        catch (Exception ex) {}
    }

    /**
     * Returns true when the entry was never fetched, its programme has ended, has not started, or
     * ends within a minute; otherwise only once two minutes have passed since the fetch.
     */
    public final boolean needsRefresh(final EpgCache epg, final long now) {
        boolean refresh = true;
        if (epg.fetchedAt <= 0L) {
            return true;
        }
        if (epg.start > 0L && epg.end > epg.start) {
            if (now >= epg.end) {
                return true;
            }
            // Example: a 20:00-20:30 slot at 20:29:30 has 30 seconds left, which is within 60000
            // ms, so a refresh is requested.
            if (epg.start > now || epg.end - now <= 60000L) {
                return true;
            }
        }
        // Entries without valid times, including blank ones, refresh only after emptyRetryMs has
        // passed since the fetch.
        if (now - epg.fetchedAt < this.emptyRetryMs) {
            refresh = false;
        }
        return refresh;
    }

    /**
     * Ignores a URL equal to the current one after trimming; otherwise stores it and posts a
     * StatsUploadTask to the main thread unless one is already pending.
     */
    public final void setCurrentUrl(final String url) {
        final CharSequence trimmed = StringsKt.trim(url);
        final String value = trimmed.toString();
        if (Intrinsics.areEqual(this.currentUrl, value)) {
            return;
        }
        this.currentUrl = value;
        // While refreshPending is true, later changes only update currentUrl and post nothing.
        if (this.refreshPending) {
            return;
        }
        this.refreshPending = true;
        this.mainHandler.post((Runnable)new StatsUploadTask(3, this));
    }

    /**
     * Replaces the item list, calling notifyDataSetChanged only when the size differs or some
     * row's url, name, logo or category differs.
     */
    public final void updateItems(final List items) {
        if (this.items == items) {
            return;
        }
        // With equal sizes the rows are compared index by index, and the first difference triggers
        // a swap plus notify.
        if (((List)this.items).size() == items.size()) {
            final int last = ((List)this.items).size() - 1;
            for (int index = 0; index <= last; index++) {
                final LiveItem current = (LiveItem)((List)this.items).get(index);
                final LiveItem incoming = (LiveItem)items.get(index);
                if (!Intrinsics.areEqual(current.url, incoming.url) || !Intrinsics.areEqual(current.name, incoming.name) || !Intrinsics.areEqual(current.logo, incoming.logo) || !Intrinsics.areEqual(current.category, incoming.category)) {
                    this.items = items;
                    this.notifyDataSetChanged();
                    return;
                }
            }
            // Every row matched, so the new list is adopted without notifying, and visible rows
            // are not redrawn.
            this.items = items;
            return;
        }
        this.items = items;
        this.notifyDataSetChanged();
    }
}
