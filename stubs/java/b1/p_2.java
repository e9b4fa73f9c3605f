// Adapter: b1.p_2 is kotlin-stdlib's kotlin.text.StringsKt, under the name the decompiled callers use.
package b1;

import kotlin.text.StringsKt;

public final class p_2 {
    private p_2() {
    }

    public static Long G(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
