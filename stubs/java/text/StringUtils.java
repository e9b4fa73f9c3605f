// Adapter: text.StringUtils (also strings.StringUtils, b1.StringUtils) is kotlin-stdlib's kotlin.text.StringsKt, under the name the decompiled callers use.
package text;

import java.util.List;
import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence trimEnd(CharSequence text) {
        return StringsKt.trimEnd(text);
    }

    public static String trimEnd(String text, char c) {
        return StringsKt.trimEnd(text, new char[] {c});
    }

    public static String removeTrailing(String text, char c) {
        return StringsKt.trimEnd(text, new char[] {c});
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static String padNumber(String text) {
        return StringsKt.padStart(text, 2, '0');
    }

    public static String formatNumber(String text) {
        return StringsKt.padStart(text, 2, '0');
    }

    public static String format(String text) {
        return StringsKt.padStart(text, 2, '0');
    }

    public static int indexOf(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, c, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    public static List<String> split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static List<String> splitPairs(CharSequence text) {
        return StringsKt.chunked(text, 2);
    }

    public static String substringBefore(String text, String delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String truncate(int n, String text) {
        return StringsKt.take(text, n);
    }
}
