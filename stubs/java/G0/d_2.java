// Adapter: G0.d_2 (new d_2(first, second)) is kotlin-stdlib's kotlin.Pair, under the name the decompiled callers use.
package G0;

import kotlin.Pair;

public final class d_2 {
    public final Pair<Object, Object> pair;

    public d_2(Object first, Object second) {
        this.pair = new Pair<>(first, second);
    }
}
