// Adapter: G0.g_2 (field c) is kotlin-stdlib's kotlin.Unit, under the name the decompiled callers use.
package G0;

import kotlin.Unit;

public final class g_2 {
    public static final Unit c = Unit.INSTANCE;

    private g_2() {
    }
}
