// Adapter: collections.ListUtils is kotlin-stdlib's kotlin.collections.CollectionsKt, under the name the decompiled callers use.
package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListUtils {
    private ListUtils() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static int lastIndex(List<?> list) {
        return CollectionsKt.getLastIndex(list);
    }

    @SafeVarargs
    public static <T> List<T> listOfNotNull(T... items) {
        return CollectionsKt.listOfNotNull(items);
    }
}
