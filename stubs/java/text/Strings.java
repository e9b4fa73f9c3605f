// Adapter: text.Strings is kotlin-stdlib's kotlin.text.StringsKt.isBlank, under the name the decompiled callers use.
package text;

import kotlin.text.StringsKt;

public final class Strings {
    private Strings() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
