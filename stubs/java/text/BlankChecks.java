// Adapter: text.BlankChecks is kotlin-stdlib's kotlin.text.StringsKt.isBlank, under the name the decompiled callers use.
package text;

import kotlin.text.StringsKt;

public final class BlankChecks {
    private BlankChecks() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
