// Adapter: collections.CollectionUtils (also H0.CollectionUtils) is kotlin-stdlib's kotlin.collections.CollectionsKt, under the name the decompiled callers use.
package collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> T getOrNull(int index, List<? extends T> list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static <T> T elementAt(int index, List<? extends T> list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static <T> T valueAt(int index, List<? extends T> list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static <T> T firstOrNull(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static <T> List<T> take(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> limitTo(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> drop(int n, Iterable<? extends T> items) {
        return CollectionsKt.drop(items, n);
    }

    public static <T> List<T> paginate(int n, Iterable<? extends T> items) {
        return CollectionsKt.drop(items, n);
    }

    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static <T> List<T> map(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> copyOf(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> copyList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void sortInPlace(List list) {
        CollectionsKt.sort(list);
    }

    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix, -1, (mask & 16) != 0 ? "..." : truncated, null);
    }
}
