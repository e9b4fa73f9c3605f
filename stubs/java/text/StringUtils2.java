// Adapter: text.StringUtils2 (also strings.StringUtils2, b1.StringUtils2) is kotlin-stdlib's kotlin.text.StringsKt, under the name the decompiled callers use.
package text;

import kotlin.text.StringsKt;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean isNullOrBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text.length() == 0;
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean matches(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static boolean isEqual(String a, String b) {
        return StringsKt.equals(a, b, true);
    }
}
