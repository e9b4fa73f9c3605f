// Adapter: collections.Lists is kotlin-stdlib's kotlin.collections.EmptyList.INSTANCE, under the name the decompiled callers use.
package collections;

import kotlin.collections.EmptyList;

public final class Lists {
    private Lists() {
    }

    public static final EmptyList EMPTY = EmptyList.INSTANCE;
}
