/*
 * Matches channel names against a JSON EPG cache and reads or writes each channel's programme
 * list. The cache holds a "channels" array of objects with "id", "name", "name_norm" and
 * "base_norm", and a "programmes_by_channel" object that maps each id to entries with "title",
 * "startTime" and "endTime". Names go through normalizeName, stripQuality and tokenize to reach a
 * compact key. cacheProgrammes stores under that key, while findProgrammes picks the channel that
 * similarity scores highest. Both keep only programmes with a positive start and a later end,
 * ordered by SortComparator(13).
 */
package app.tasks;

import android.content.Context;

import com.vellenix.tv.EPGCacheService;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelEpg {
    /**
     * Only the constructor reads this: kind 1 makes it store the application context instead of
     * the given one.
     */
    public final int kind;
    public final Context context;


    /**
     * Returns an empty list when no channel reaches the threshold, when the winner's id is blank
     * or when it has no entries. Missing cache sections are treated as empty rather than failing.
     */
    public static List findProgrammes(String channelName, JSONObject cache) throws JSONException {
        JSONArray channels = cache.optJSONArray("channels");
        if (channels == null) channels = new JSONArray();
        JSONObject programmesByChannel = cache.optJSONObject("programmes_by_channel");
        if (programmesByChannel == null) programmesByChannel = new JSONObject();
        String normalizedName = normalizeName(channelName);
        // This is the same key form that cacheProgrammes stores as "id" and "base_norm". For
        // example, "Sport 4K Extra" gives "sportextra".
        String compactName = tokenize(stripQuality(normalizedName)).optString("compact");
        JSONObject bestChannel = null;
        // Because the score starts at 0 and the test is a strict >, a channel scoring 0 is never
        // picked, and a tie keeps the earlier channel.
        int bestScore = 0;
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            if (channel != null) {
                String nameNorm = channel.optString("name_norm", "");
                Intrinsics.checkNotNullExpressionValue(nameNorm, "optString(...)");
                Intrinsics.checkNotNull(compactName);
                String baseNorm = channel.optString("base_norm", "");
                Intrinsics.checkNotNullExpressionValue(baseNorm, "optString(...)");
                // The better of two comparisons counts: the full name against "name_norm", or the
                // compact key against "base_norm". A match on either form is enough.
                int score = Math.max(similarity(normalizedName, nameNorm), similarity(compactName, baseNorm));
                if (score > bestScore) {
                    bestScore = score;
                    bestChannel = channel;
                }
            }
        }
        List programmes = CollectionsKt.emptyList();
        // A channel only counts as matched from a score of 45 on
        if (bestChannel == null || bestScore < 45) return programmes;
        String channelId = bestChannel.optString("id", "");
        Intrinsics.checkNotNull(channelId);
        if (StringsKt.isBlank(channelId)) return programmes;
        JSONArray entries = programmesByChannel.optJSONArray(channelId);
        if (entries == null) entries = new JSONArray();
        ArrayList parsed = new ArrayList();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // Non-object entries are skipped. Missing fields become an empty title and 0 times,
            // which the next filter then drops.
            if (entry != null)
                parsed.add(new Program(entry.optString("title", ""), entry.optLong("startTime", 0L), entry.optLong("endTime", 0L)));
        }
        ArrayList valid = new ArrayList();
        for (Object item : parsed) {
            Program rawProgram = (Program) item;
            if (rawProgram.start > 0 && rawProgram.end > rawProgram.start)
                valid.add(item);
        }
        return CollectionsKt.sortedWith(valid, new SortComparator(13));
    }

    /**
     * Runs normalizeName, then removes quality tags as whole words in any case and at any
     * position, not only at the end. For example, "Sport 4K Extra" becomes "Sport Extra".
     */
    public static String stripQuality(String name) {
        String normalized = normalizeName(name);
        Pattern qualityPattern = Pattern.compile("\\b(UHD|FHD|HD|SD|4K|8K)\\b", 66);
        Intrinsics.checkNotNullExpressionValue(qualityPattern, "compile(...)");
        Intrinsics.checkNotNullParameter(normalized, "input");
        String withoutQuality = qualityPattern.matcher(normalized).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(withoutQuality, "replaceAll(...)");
        Pattern spacePattern = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(spacePattern, "compile(...)");
        String collapsed = spacePattern.matcher(withoutQuality).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        return StringsKt.trim(collapsed).toString();
    }

    /**
     * Cleans a display name and keeps its letter case. For example, "12 - Canal Sport HD (alt)"
     * loses the number, then the trailing "(alt)", then " HD", then the word "Canal", which leaves
     * "Sport".
     */
    public static String normalizeName(String name) {
        String trimmed = StringsKt.trim(name).toString();
        String withAmp = StringsKt.replace(trimmed, "&amp;", "&", false);
        String withQuot = StringsKt.replace(withAmp, "&quot;", "\"", false);
        String withApos = StringsKt.replace(withQuot, "&apos;", "'", false);
        String withLt = StringsKt.replace(withApos, "&lt;", "<", false);
        // Drops a leading channel number such as "12 - "
        String unnumbered = StringsKt.replace(withLt, "&gt;", ">", false).replaceAll("^\\d+\\s*-\\s*", "");
        Intrinsics.checkNotNullExpressionValue(unnumbered, "replaceAll(...)");


        // The trailing marker has to go before the quality step, because that step only matches at
        // the end. Otherwise "Sport HD (alt)" would keep its "HD".
        Pattern markerPattern = Pattern.compile("\\s*[\\(\\[]\\s*(alt|backup|op\\s*\\d+|opc\\s*\\d+|op\\d+)\\s*[\\)\\]]\\s*$", 66);
        Intrinsics.checkNotNullExpressionValue(markerPattern, "compile(...)");
        String withoutMarker = markerPattern.matcher(unnumbered).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutMarker, "replaceAll(...)");
        // Also matches dotted or spaced forms such as "H.D." or "F H D", but only as the last word
        // after whitespace.
        Pattern qualityPattern = Pattern.compile("\\s+(sd|hd|fhd|uhd|4k|8k|h\\.?\\s*d\\.?|f\\.?\\s*h\\.?\\s*d\\.?)\\s*$", 66);
        Intrinsics.checkNotNullExpressionValue(qualityPattern, "compile(...)");
        String withoutQuality = qualityPattern.matcher(withoutMarker).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutQuality, "replaceAll(...)");
        // These words are replaced by a space so that the words on either side don't merge. Word
        // boundaries leave "tv" untouched inside a longer word such as "mtv".
        Pattern wordPattern = Pattern.compile("\\b(tv|canal|channel|ao\\s*vivo|aovivo|live)\\b", 66);
        Intrinsics.checkNotNullExpressionValue(wordPattern, "compile(...)");
        String withoutWords = wordPattern.matcher(withoutQuality).replaceAll(" ");
        Pattern separatorPattern = Pattern.compile("[|_/\\\\\\-\\.\\(\\)\\[\\]]+");
        Intrinsics.checkNotNullExpressionValue(separatorPattern, "compile(...)");
        String withoutSeparators = separatorPattern.matcher(withoutWords).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(withoutSeparators, "replaceAll(...)");
        Pattern spacePattern = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(spacePattern, "compile(...)");
        String collapsed = spacePattern.matcher(withoutSeparators).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        return StringsKt.trim(collapsed).toString();
    }

    /**
     * Returns an object with "compact" and "tokens". The tokens are the lowercase ASCII words
     * longer than one character that aren't stop words, and compact is those tokens joined with no
     * separator. "Globo Brasil" gives ["globo"] and "globo", "Rede A" gives ["rede"], and a name
     * with no such words gives "" and [].
     */
    public static JSONObject tokenize(String name) throws JSONException {
        String lowerCased = name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCased, "toLowerCase(...)");
        // NFD splits each accented letter into a base letter plus a combining mark, and the next
        // pattern deletes the marks, so "é" becomes "e".
        String decomposed = Normalizer.normalize(normalizeName(lowerCased).toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        Pattern accentPattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
        Intrinsics.checkNotNullExpressionValue(accentPattern, "compile(...)");
        Matcher accentMatcher = accentPattern.matcher(decomposed);
        Intrinsics.checkNotNullExpressionValue(accentMatcher, "matcher(...)");
        String withoutAccents = accentMatcher.replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutAccents, "replaceAll(...)");
        // Every other character becomes a space, non-Latin letters included. A name written only
        // in such letters therefore has no tokens.
        Pattern symbolPattern = Pattern.compile("[^a-z0-9 ]");
        Intrinsics.checkNotNullExpressionValue(symbolPattern, "compile(...)");
        Matcher symbolMatcher = symbolPattern.matcher(withoutAccents);
        Intrinsics.checkNotNullExpressionValue(symbolMatcher, "matcher(...)");
        String withoutSymbols = symbolMatcher.replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(withoutSymbols, "replaceAll(...)");
        Pattern spacePattern = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(spacePattern, "compile(...)");
        Matcher spaceMatcher = spacePattern.matcher(withoutSymbols);
        Intrinsics.checkNotNullExpressionValue(spaceMatcher, "matcher(...)");
        String collapsed = spaceMatcher.replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        String cleaned = StringsKt.trim(collapsed).toString();
        Set stopWords = SetsKt.setOf(new String[]{"tv", "canal", "channel", "ao", "aovivo", "vivo", "live", "br", "brazil", "brasil"});
        Iterable<String> words = StringsKt.split(cleaned, new String[]{" "}, false, 0);
        ArrayList tokens = new ArrayList();
        for (Object word : words) {
            String token = (String) word;
            boolean keep = false;
            if (!StringsKt.isBlank(token) && token.length() > 1 && !stopWords.contains(token)) keep = true;
            if (keep) tokens.add(word);
        }
        // A limit of -1 joins every token, so ["fox", "sports"] gives "foxsports". Repeated tokens
        // stay in both outputs.
        String compact = CollectionsKt.joinToString(tokens, "", "", "", -1, "...", null);
        JSONObject withCompact = new JSONObject().put("compact", compact);
        Intrinsics.checkNotNullExpressionValue(withCompact, "put(...)");
        JSONArray tokenArray = new JSONArray(tokens);
        JSONObject result = withCompact.put("tokens", tokenArray);
        Intrinsics.checkNotNullExpressionValue(result, "put(...)");
        return result;
    }

    /**
     * Scores from 0 to 100: 0 if either compact key is blank, 100 if the keys are equal, 80 to 98
     * if one starts with the other, and otherwise a weighted mix. Both arguments are tokenized
     * here, so either raw or normalized names work.
     */
    public static int similarity(String left, String right) throws JSONException {
        JSONObject leftTokens = tokenize(left);
        JSONObject rightTokens = tokenize(right);
        String leftCompact = leftTokens.optString("compact", "");
        String rightCompact = rightTokens.optString("compact", "");
        Intrinsics.checkNotNull(leftCompact);
        if (StringsKt.isBlank(leftCompact)) return 0;
        Intrinsics.checkNotNull(rightCompact);
        if (StringsKt.isBlank(rightCompact)) return 0;
        if (leftCompact.equals(rightCompact)) return 100;
        // One name starts with the other: 80 to 98 depending on the length ratio
        if (StringsKt.startsWith(leftCompact, rightCompact, false))
            return Math.max(80, Math.min(98, (int) ((double) Math.min(leftCompact.length(), rightCompact.length()) / Math.max(leftCompact.length(), rightCompact.length()) * 18 + 80)));
        // For example, "globonews" against "globo" gives 5 / 9 * 18 + 80 = 90. The ratio stays
        // below 1, so a prefix match always scores under 100.
        if (StringsKt.startsWith(rightCompact, leftCompact, false))
            return Math.max(80, Math.min(98, (int) ((double) Math.min(leftCompact.length(), rightCompact.length()) / Math.max(leftCompact.length(), rightCompact.length()) * 18 + 80)));
        // The sets make a repeated token count only once.
        Set leftSet = new LinkedHashSet();
        Set rightSet = new LinkedHashSet();
        JSONArray leftArray = leftTokens.optJSONArray("tokens");
        if (leftArray == null) leftArray = new JSONArray();
        JSONArray rightArray = rightTokens.optJSONArray("tokens");
        if (rightArray == null) rightArray = new JSONArray();
        for (int i = 0; i < leftArray.length(); i++) {
            String token = leftArray.optString(i, "");
            Intrinsics.checkNotNullExpressionValue(token, "optString(...)");
            leftSet.add(token);
        }
        for (int i = 0; i < rightArray.length(); i++) {
            String token = rightArray.optString(i, "");
            Intrinsics.checkNotNullExpressionValue(token, "optString(...)");
            rightSet.add(token);
        }
        Set<String> set = leftSet;
        int shared = 0;
        for (String token : set) {
            if (rightSet.contains(token)) shared++;
        }
        Set union = new LinkedHashSet(MapsKt.mapCapacity(set.size() + rightSet.size()));
        union.addAll(set);
        union.addAll(rightSet);
        // This is the Jaccard ratio of the two token sets, and it is 0 when both are empty.
        double overlap = union.isEmpty() ? 0.0d : (double) shared / union.size();
        // This can only match a key found inside the other key, not at its start, because the
        // prefix cases have already returned above.
        double containment = (StringsKt.contains(leftCompact, rightCompact, false) || StringsKt.contains(rightCompact, leftCompact, false)) ? 0.75d : 0.0d;
        // Example: "fox sports" against "sports fox" gives the keys "foxsports" and "sportsfox",
        // with overlap 2 / 2 = 1, no containment and a prefix of 0, so the score is 70. The length
        // factor lowers a score by at most 20 percent.
        int minLength = Math.min(leftCompact.length(), rightCompact.length());
        int prefix = 0;
        while (prefix < minLength && leftCompact.charAt(prefix) == rightCompact.charAt(prefix)) {
            prefix++;
        }
        // Weighted mix of token overlap, containment and common prefix, reduced by the length difference
        return Math.max(0, Math.min(100, (int) ((1.0d - (Math.abs(leftCompact.length() - rightCompact.length()) / Math.max(1.0d, Math.max(leftCompact.length(), rightCompact.length()))) * 0.2d) * ((containment * 20.0d) + (overlap * 70.0d) + ((minLength != 0 ? (double) prefix / minLength : 0.0d) * 10.0d)))));
    }



    /**
     * Writes the programmes for channelName under its compact key and adds a channel entry if no
     * channel has that id. Nothing is written for a blank name, an empty list, or a name with no
     * compact key such as "TV Live".
     */
    public void cacheProgrammes(String channelName, ArrayList programmes) throws JSONException {
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        if (StringsKt.isBlank(channelName) || programmes.isEmpty()) return;
        File cacheFile = com.bumptech.glide.CacheFiles.epgFile(this.context);
        JSONObject cache = new JSONObject();
        // A missing, unreadable or unparsable file leaves cache empty, so a new file is built from
        // scratch.
        try {
            if (cacheFile.exists()) {
                cache = new JSONObject(FilesKt.readText(cacheFile, Charsets.UTF_8));
            }
        } catch (Exception e) {
        }
        // Missing sections are put into cache before they are filled. They are then filled in
        // place, which is how the additions reach the written JSON.
        JSONArray channels = cache.optJSONArray("channels");
        if (channels == null) {
            channels = new JSONArray();
            cache.put("channels", channels);
        }
        JSONObject programmesByChannel = cache.optJSONObject("programmes_by_channel");
        if (programmesByChannel == null) {
            programmesByChannel = new JSONObject();
            cache.put("programmes_by_channel", programmesByChannel);
        }
        String normalizedName = normalizeName(channelName);
        String strippedName = stripQuality(normalizedName);
        String compactName = tokenize(strippedName).optString("compact");
        Intrinsics.checkNotNull(compactName);
        if (StringsKt.isBlank(compactName)) return;
        boolean found = false;
        int i = 0;
        // An existing channel with this id is kept as it is, including its stored names.
        while (true) {
            if (i >= channels.length()) {
                break;
            }
            JSONObject channel = channels.optJSONObject(i);
            if (channel != null && Intrinsics.areEqual(channel.optString("id"), compactName)) {
                found = true;
                break;
            }
            i++;
        }
        if (!found) {
            // The compact key also serves as "base_norm", which is the field findProgrammes
            // compares compact keys against.
            channels.put(new JSONObject().put("id", compactName).put("name", channelName).put("name_norm", normalizeName(channelName)).put("base_norm", compactName));
        }
        JSONArray entries = new JSONArray();
        ArrayList valid = new ArrayList();
        for (Object item : programmes) {
            Program rawProgram = (Program) item;
            if (rawProgram.start > 0 && rawProgram.end > rawProgram.start)
                valid.add(item);
        }
        for (Program program : (List<Program>) CollectionsKt.sortedWith(valid, new SortComparator(13))) {
            entries.put(new JSONObject().put("title", program.title != null ? program.title : "").put("startTime", program.start).put("endTime", program.end));
        }
        // The list for this key is replaced, not merged. If every programme was filtered out, an
        // empty array is stored.
        programmesByChannel.put(compactName, entries);
        cache.put("generated_at", System.currentTimeMillis());
        // An existing "source" is kept, and "node_api" only fills in a missing one.
        cache.put("source", cache.optString("source", "node_api"));
        // Errors while creating the directory or writing the file are caught and not passed to the
        // caller.
        try {
            File parentFile = cacheFile.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            String json = cache.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            FilesKt.writeText(cacheFile, json, Charsets.UTF_8);
        } catch (Exception e) {
        }
    }

    public ChannelEpg(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.context = context.getApplicationContext();
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                this.context = context;
                return;
        }
    }

}
