// Adapter: text.IntUtils (also strings.IntUtils) is kotlin-stdlib's kotlin.text.StringsKt, under the name the decompiled callers use.
package text;

import kotlin.text.StringsKt;

public final class IntUtils {
    private IntUtils() {
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
