// Adapter: text.TextOps is kotlin-stdlib's kotlin.text.StringsKt, under the name the decompiled callers use.
package text;

import kotlin.text.StringsKt;

public final class TextOps {
    private TextOps() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
