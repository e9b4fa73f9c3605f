// Adapter: collections.EmptyListHolder is kotlin-stdlib's kotlin.collections.EmptyList.INSTANCE, under the name the decompiled callers use.
package collections;

import kotlin.collections.EmptyList;

public final class EmptyListHolder {
    private EmptyListHolder() {
    }

    public static final EmptyList INSTANCE = EmptyList.INSTANCE;
}
