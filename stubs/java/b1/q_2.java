// Adapter: b1.q_2 is kotlin-stdlib's kotlin.text.StringsKt, under the name the decompiled callers use.
package b1;

import kotlin.text.StringsKt;

public final class q_2 {
    private q_2() {
    }

    public static boolean H(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static boolean J(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String L(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean N(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
