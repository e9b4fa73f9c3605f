// Adapter: collections.EmptyItems is kotlin-stdlib's kotlin.collections.EmptyList.INSTANCE, under the name the decompiled callers use.
package collections;

import kotlin.collections.EmptyList;

public final class EmptyItems {
    private EmptyItems() {
    }

    public static final EmptyList INSTANCE = EmptyList.INSTANCE;
}
