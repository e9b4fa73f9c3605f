// Adapter: H0.g_2 is kotlin-stdlib's kotlin.collections.CollectionsKt, under the name the decompiled callers use.
package H0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class g_2 {
    private g_2() {
    }

    public static <T> T Y(int index, List<? extends T> list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static <T> List<T> d0(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static <T> List<T> e0(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> g0(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> ArrayList<T> h0(Collection<? extends T> items) {
        return (ArrayList<T>) CollectionsKt.toMutableList(items);
    }
}
