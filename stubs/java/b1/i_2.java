// Adapter: b1.i_2 is kotlin-stdlib's kotlin.text.StringsKt, under the name the decompiled callers use.
package b1;

import java.util.List;
import kotlin.text.StringsKt;

public final class i_2 {
    private i_2() {
    }

    public static boolean P(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static int W(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.lastIndexOf(text, c, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex, false);
    }

    public static String Y(String text) {
        return StringsKt.padStart(text, 2, '0');
    }

    public static List<String> e0(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String i0(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    public static String j0(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static CharSequence m0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence o0(CharSequence text) {
        return StringsKt.trimEnd(text);
    }

    public static String p0(String text, char c) {
        return StringsKt.trimEnd(text, new char[] {c});
    }
}
