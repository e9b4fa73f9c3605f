// Adapter: H0.o_2 is kotlin-stdlib's kotlin.collections.EmptyList.INSTANCE, under the name the decompiled callers use.
package H0;

import kotlin.collections.EmptyList;

public final class o_2 {
    private o_2() {
    }

    public static final EmptyList a = EmptyList.INSTANCE;
}
