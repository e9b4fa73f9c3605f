// Adapter: H0.i_2.S is kotlin-stdlib's kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10), under the name the decompiled callers use.
package H0;

import kotlin.collections.CollectionsKt;

public final class i_2 {
    private i_2() {
    }

    public static int S(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
