/*
 * Looks up an EPG schedule for a channel name and derives the programme on air now and the one
 * after it. Names are reduced to a normalized key, which picks the in-memory cache entry, and to a
 * list of spelling variants. On a cache miss, the variants are tried against three sources in
 * turn: the local EPG file, the repository, and an HTTP service. The first source that yields
 * programmes is used. The result is trimmed and sorted, its current and next programmes are found,
 * and it is stored in the cache under that key.
 */
package app.tasks;

import android.content.Context;
import android.net.Uri;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import com.bumptech.glide.CacheFiles;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.text.Charsets;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EpgSchedules {

    /**
     * Maps a normalized channel key to a CacheEntry holding a result and the time it was stored.
     * In this file it is read and written only inside blocks synchronized on the cache itself.
     */
    public static final LruCache2 scheduleCache = new LruCache2(180, 0.75f, true, 1);

    /**
     * Builds lookup names, starting with the trimmed raw name and then the normalized one with
     * TV-word rewrites. A blank normalized name gives an empty list. For example, "Record TV HD"
     * gives "Record TV HD", "record tv", "record" and "recordtv"; rewrites that change nothing are
     * dropped as duplicates.
     */
    public static List buildNameVariants(String channelName) {
        String normalized = normalizeName(channelName);
        if (StringsKt.isBlank(normalized)) {
            return EmptyList.INSTANCE;
        }
        // Insertion order is kept and duplicates are ignored, so callers try the variants in this
        // order.
        LinkedHashSet set = new LinkedHashSet<String>();
        addNameVariant(set, StringsKt.trim(channelName).toString());
        addNameVariant(set, normalized);
        addNameVariant(set, StringsKt.replace(normalized, " tv ", " ", false));
        addNameVariant(set, StringsKt.replace(normalized, "tv ", "", false));
        addNameVariant(set, StringsKt.replace(normalized, " tv", "", false));
        addNameVariant(set, StringsKt.replace(normalized, "record tv", "recordtv", false));
        addNameVariant(set, StringsKt.replace(normalized, "rede tv", "redetv", false));
        addNameVariant(set, StringsKt.replace(normalized, "tv globo", "globo", false));
        addNameVariant(set, StringsKt.replace(normalized, "sportv", "spor tv", false));
        addNameVariant(set, StringsKt.replace(normalized, "sbt hd", "sbt", false));
        addNameVariant(set, StringsKt.replace(normalized, "globo hd", "globo", false));
        addNameVariant(set, StringsKt.replace(normalized, "band hd", "band", false));
        return CollectionsKt.toList(set);
    }

    /**
     * Blank candidates are skipped and the rest are stored trimmed, so whitespace-only differences
     * don't add entries.
     */
    public static final void addNameVariant(LinkedHashSet<String> variants, String channelName) {
        if (!StringsKt.isBlank(channelName)) {
            variants.add(StringsKt.trim(channelName).toString());
        }
    }

    /**
     * Reduces a channel title to a lowercase key of letters, digits and single spaces. Accents,
     * bracketed or parenthesized text, and quality, resolution, codec, audio, language, live and
     * broadcast tags are removed. For example, "Globo HD [BR] (1080p)" becomes "globo".
     */
    public static final String normalizeName(String name) {
        String cleaned;
        if (StringsKt.isBlank(name)) {
            cleaned = "";
        } else {
            // strip accents, bracketed parts and quality, codec, audio and language tags
            String normalized = Normalizer.normalize(name, Normalizer.Form.NFD);
            Pattern diacritics = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
            String withoutDiacritics = diacritics.matcher(normalized).replaceAll("");
            Pattern brackets = Pattern.compile("\\[[^\\]]+\\]");
            String withoutBrackets = brackets.matcher(withoutDiacritics).replaceAll(" ");
            Pattern parentheses = Pattern.compile("\\(([^)]+)\\)");
            String withoutParentheses = parentheses.matcher(withoutBrackets).replaceAll(" ");
            Pattern quality = Pattern.compile("(?i)\\b(fhd|full\\s*hd|fullhd|uhd|4k|8k|2k|hd|sd)\\b");
            String withoutQuality = quality.matcher(withoutParentheses).replaceAll(" ");
            Pattern resolution = Pattern.compile("(?i)\\b(1080p|1080|720p|720|480p|480|240p|240)\\b");
            String withoutResolution = resolution.matcher(withoutQuality).replaceAll(" ");
            Pattern codec = Pattern.compile("(?i)\\b(h\\.\\s?265|h265|hevc|x265|av1|h\\.\\s?264|h264|x264)\\b");
            String withoutCodec = codec.matcher(withoutResolution).replaceAll(" ");
            Pattern audio = Pattern.compile("(?i)\\b(aac|ac3|eac3|ddp|dd|dolby|dts|atmos)\\b");
            String withoutAudio = audio.matcher(withoutCodec).replaceAll(" ");
            Pattern language = Pattern.compile("(?i)\\b(legendado|dublado|dual\\s*audio|dual|audio\\s*pt|audio\\s*br|pt\\-br|ptbr|br)\\b");
            String withoutLanguage = language.matcher(withoutAudio).replaceAll(" ");
            Pattern live = Pattern.compile("(?i)\\b(online|ao\\s*vivo|live)\\b");
            String withoutLive = live.matcher(withoutLanguage).replaceAll(" ");
            Pattern broadcast = Pattern.compile("(?i)\\b(tv aberta|aberta|nacional)\\b");
            String withoutBroadcast = broadcast.matcher(withoutLive).replaceAll(" ");
            Pattern spaces = Pattern.compile("\\s+");
            String collapsed = spaces.matcher(withoutBroadcast).replaceAll(" ");
            cleaned = StringsKt.trim(collapsed).toString();
        }
        // This second pass runs on both branches, so blank input simply ends as "".
        String decomposed = Normalizer.normalize(cleaned, Normalizer.Form.NFD);
        Pattern combiningMarks = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
        String plain = combiningMarks.matcher(decomposed).replaceAll("");
        Locale locale = Locale.ROOT;
        String lower = plain.toLowerCase(locale);
        // After lowercasing, every character outside a-z, 0-9 and space becomes a space. For
        // example, "a&e" becomes "a e" and then stays that way after spaces are collapsed.
        Pattern nonAlphanumeric = Pattern.compile("[^a-z0-9 ]");
        String alphanumeric = nonAlphanumeric.matcher(lower).replaceAll(" ");
        Pattern whitespace = Pattern.compile("\\s+");
        String singleSpaced = whitespace.matcher(alphanumeric).replaceAll(" ");
        // Joined spellings are split and "spor tv" is joined, so both written forms of these names
        // give the same key.
        String recordTv = StringsKt.replace(StringsKt.trim(singleSpaced).toString(), "recordtv", "record tv", false);
        String redeTv = StringsKt.replace(recordTv, "redetv", "rede tv", false);
        String tvGlobo = StringsKt.replace(redeTv, "tvglobo", "tv globo", false);
        String sportv = StringsKt.replace(tvGlobo, "spor tv", "sportv", false);
        // drop regional qualifiers
        Pattern afilhada = Pattern.compile("\\bafilhada\\b");
        String withoutAfilhada = afilhada.matcher(sportv).replaceAll(" ");
        Pattern afiliada = Pattern.compile("\\bafiliada\\b");
        String withoutAfiliada = afiliada.matcher(withoutAfilhada).replaceAll(" ");
        Pattern interior = Pattern.compile("\\binterior\\b");
        String withoutInterior = interior.matcher(withoutAfiliada).replaceAll(" ");
        Pattern regional = Pattern.compile("\\bregional\\b");
        String withoutRegional = regional.matcher(withoutInterior).replaceAll(" ");
        Pattern local = Pattern.compile("\\blocal\\b");
        String withoutLocal = local.matcher(withoutRegional).replaceAll(" ");
        Pattern finalSpaces = Pattern.compile("\\s+");
        String result = finalSpaces.matcher(withoutLocal).replaceAll(" ");
        return StringsKt.trim(result).toString();
    }

    /**
     * Builds Program objects from a JSON array. Non-object entries are skipped, and so are entries
     * with a blank or missing title, a start of 0 or less, or an end not after the start. Missing
     * description defaults to "". The kept entries come back sorted with SortComparator(14) in a
     * new list.
     */
    public static final List<Program> parsePrograms(JSONArray json) {
        ArrayList programs = new ArrayList<Program>(json.length());
        int index = 0;
        while (index < json.length()) {
            JSONObject entry = json.optJSONObject(index);
            if (entry == null) {
                index++;
            } else {
                String title = entry.optString("title", "");
                long start = entry.optLong("startTime", 0L);
                long end = entry.optLong("endTime", 0L);
                String description = entry.optString("description", "");
                if (!StringsKt.isBlank(title) && start > 0L && end > start) {
                    programs.add(new Program(title, description, start, end));
                }
                index++;
            }
        }
        return CollectionsKt.sortedWith(programs, new SortComparator(14));
    }

    /**
     * Returns a cached result while it is fresh; otherwise it queries the sources and builds a new
     * one. A blank normalized key returns an empty result stamped with the current time and is not
     * cached.
     */
    public static final ScheduleResult fetchSchedule(Context context, ContentRepository repo, OkHttpClient client, String channelName) {
        String key = normalizeName(channelName);
        if (StringsKt.isBlank(key)) {
            long currentTimeMillis = System.currentTimeMillis();
            return new ScheduleResult(EmptyList.INSTANCE, null, null, currentTimeMillis);
        }
        long now = System.currentTimeMillis();
        LruCache2 cache = scheduleCache;
        // The lock covers only the cache lookup here and the store at the end, so the source
        // lookups below run outside it.
        synchronized (cache) {
            CacheEntry entry = (CacheEntry) cache.get(key);
            if (entry != null) {
                // empty schedules are looked up again sooner than filled ones
                long maxAge = entry.result.programs.isEmpty() ? 45000L : 120000L;
                // For example, a filled entry stored 100 s ago is within its 120 s limit. If its
                // current programme ended 40 s ago, the check below fails and the schedule is
                // fetched again.
                if (now - entry.time <= maxAge) {
                    ScheduleResult cached = entry.result;
                    Program current = cached.current;
                    // refresh as well once the cached current programme has been over for 30 seconds
                    if (current == null || now < current.end + 30000L) {
                        return cached;
                    }
                }
            }
        }
        List empty = EmptyList.INSTANCE;
        List programs = empty;
        // first source: the local EPG cache file
        for (String variant : (List<String>) buildNameVariants(channelName)) {
            List found = empty;
            try {
                File file = CacheFiles.epgFile(context);
                if (file.exists()) {
                    try {
                        String json = FilesKt.readText(file, Charsets.UTF_8);
                        // The file is read and parsed again for each variant. A parse or read
                        // failure leaves found empty, so the next variant is tried.
                        found = ChannelEpg.findProgrammes(variant, new JSONObject(json));
                    } catch (Exception e) {
                        // unreadable cache file counts as no data
                    }
                }
            } catch (Exception e) {
                found = empty;
            }
            if (found.isEmpty()) {
                continue;
            }
            ArrayList converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(found, 10));
            for (Program raw : (List<Program>) found) {
                // Null titles become "", and descriptions from this source are dropped.
                String title = raw.title == null ? "" : raw.title;
                converted.add(new Program(title, "", raw.start, raw.end));
            }
            ArrayList valid = new ArrayList<>();
            for (Object item : converted) {
                Program program = (Program) item;
                if (program.start > 0L && program.end > program.start) {
                    valid.add(item);
                }
            }
            // The loop stops even if every entry fails the time check. In that case programs is
            // empty, so the repository is still consulted.
            programs = valid;
            break;
        }
        // second source: the repository
        if (programs.isEmpty()) {
            programs = empty;
            for (String variant : (List<String>) buildNameVariants(channelName)) {
                Collection stored;
                try {
                    // A repository exception is treated like finding nothing for this variant.
                    stored = repo.fetchEpgForChannel(variant);
                } catch (Exception e) {
                    stored = empty;
                }
                if (stored.isEmpty()) {
                    continue;
                }
                ArrayList valid = new ArrayList<>();
                for (Object item : stored) {
                    Program program = (Program) item;
                    if (program.start > 0L && program.end > program.start) {
                        valid.add(item);
                    }
                }
                programs = valid;
                break;
            }
        }
        // last source: the EPG web service
        if (programs.isEmpty()) {
            List remote = empty;
            for (String variant : (List<String>) buildNameVariants(channelName)) {
                Response response;
                try {
                    Request.Builder builder = new Request.Builder();
                    String trimmed = StringsKt.trim(variant).toString();
                    // Requests the EPG host's /epg path with the variant, URI-encoded, as the
                    // channel query parameter.
                    builder.url(com.vellenix.tv.Hosts.epg(context) + "/epg?channel=" + (StringsKt.isBlank(trimmed) ? "" : Uri.encode(trimmed)));
                    builder.header("Accept", "application/json");
                    Request request = builder.build();
                    // A failure to build or send the request moves on to the next variant.
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    continue;
                }
                List parsed = empty;
                try {
                    // A non-success status, a missing body or a blank body leaves parsed empty.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        String json = body != null ? body.string() : null;
                        if (json == null) {
                            json = "";
                        }
                        if (!StringsKt.isBlank(json)) {
                            parsed = parsePrograms(new JSONArray(json));
                        }
                    }
                } catch (Throwable t) {
                    try {
                        CloseableKt.closeFinally(response, t);
                    } catch (Exception closeFailure) {
                        continue;
                    }
                    if (t instanceof Error) {
                        throw (Error) t;
                    }
                    continue;
                }
                try {
                    CloseableKt.closeFinally(response, null);
                } catch (Exception e) {
                    continue;
                }
                if (!parsed.isEmpty()) {
                    remote = parsed;
                    // The programmes are cached under the caller's original name, not the variant.
                    // Failures to cache are ignored, and the search stops at the first non-empty
                    // answer.
                    try { new ChannelEpg(context, 1).cacheProgrammes(channelName, new ArrayList(parsed)); } catch (Exception e) { }
                    break;
                }
            }
            programs = remote;
        }
        // keep at most 36 programmes in order
        List schedule = CollectionsKt.take(CollectionsKt.sortedWith(programs, new SortComparator(13)), 36);
        Program current = null;
        // The current programme is the first one in that order whose span contains now, with the
        // start inclusive and the end exclusive.
        for (Object item : schedule) {
            Program program = (Program) item;
            if (program.start <= now && now < program.end) {
                current = program;
                break;
            }
        }
        Program next = null;
        // The next programme is preferably the first to start at or after the current one ends. If
        // there is none, it falls back to the first that starts after now.
        if (current != null) {
            for (Object item : schedule) {
                Program program = (Program) item;
                if (program.start >= current.end && program.end > program.start) {
                    next = program;
                    break;
                }
            }
            if (next == null) {
                for (Object item : schedule) {
                    Program program = (Program) item;
                    if (program.start > now && program.end > program.start) {
                        next = program;
                        break;
                    }
                }
            }
        } else {
            // With nothing on air, the next programme is simply the first one still to start.
            for (Object item : schedule) {
                Program program = (Program) item;
                if (program.start > now && program.end > program.start) {
                    next = program;
                    break;
                }
            }
        }
        Program currentTiming;
        if (current != null) {
            // The returned current and next programmes are rebuilt from title, start and end only.
            currentTiming = new Program(current.title, current.start, current.end);
        } else {
            currentTiming = null;
        }
        Program nextTiming;
        if (next != null) {
            nextTiming = new Program(next.title, next.start, next.end);
        } else {
            nextTiming = null;
        }
        ScheduleResult result = new ScheduleResult(schedule, currentTiming, nextTiming, now);
        synchronized (cache) {
            // Empty results are stored too, so the 45 s refresh limit applies to channels with no
            // schedule.
            cache.put(key, new CacheEntry(result, now));
        }
        return result;
    }
}
