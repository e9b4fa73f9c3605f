// Adapter: H0.r_2.D is kotlin-stdlib's kotlin.collections.MapsKt.mapOf(Pair...), under the name the decompiled callers use.
package H0;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class r_2 {
    private r_2() {
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> D(G0.d_2... pairs) {
        Pair<Object, Object>[] real = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            real[i] = pairs[i].pair;
        }
        return (Map<K, V>) MapsKt.mapOf(real);
    }
}
