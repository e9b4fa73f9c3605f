// Adapter: collections.IterableUtils is kotlin-stdlib's kotlin.collections.CollectionsKt.collectionSizeOrDefault, under the name the decompiled callers use.
package collections;

import kotlin.collections.CollectionsKt;

public final class IterableUtils {
    private IterableUtils() {
    }

    public static int sizeOrDefault(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
