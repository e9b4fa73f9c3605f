// Adapter: H0.h_2 is kotlin-stdlib's kotlin.collections.CollectionsKt, under the name the decompiled callers use.
package H0;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class h_2 {
    private h_2() {
    }

    public static int O(List<?> list) {
        return CollectionsKt.getLastIndex(list);
    }

    @SafeVarargs
    public static <T> List<T> P(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static void R() {
        CollectionsKt.throwIndexOverflow();
    }
}
