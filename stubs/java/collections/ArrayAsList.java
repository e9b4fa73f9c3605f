// Adapter: collections.ArrayAsList (new ArrayAsList(array, isVarargs)) is kotlin-stdlib's kotlin.collections.ArrayAsCollection (package-private there), the collection that arrayListOf(*array) copies, under the name the decompiled callers use.
package collections;

import java.util.AbstractList;
import kotlin.collections.ArraysKt;

public final class ArrayAsList<T> extends AbstractList<T> {
    private final java.util.List<T> values;

    public ArrayAsList(T[] values, boolean isVarargs) {
        this.values = ArraysKt.asList(values);
    }

    @Override
    public T get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }
}
