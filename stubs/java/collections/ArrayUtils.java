// Adapter: collections.ArrayUtils is kotlin-stdlib's kotlin.collections.ArraysKt / CollectionsKt, under the name the decompiled callers use.
package collections;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return ArraysKt.asList(items);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
