// Adapter: k1.d_2 is kotlin-stdlib's kotlin.io.CloseableKt.closeFinally, kotlin.LazyKt.lazy and kotlin.collections.SetsKt.setOf, under the name the decompiled callers use.
package k1;

import java.io.Closeable;
import java.util.Set;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class d_2 {
    private d_2() {
    }

    public static void e(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static G0.h_2 n(Function0<?> initializer) {
        final Lazy<?> lazy = LazyKt.lazy(initializer);
        return new G0.h_2() {
            @Override
            public Object getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }

    @SafeVarargs
    public static <T> Set<T> u(T... items) {
        return SetsKt.setOf(items);
    }
}
