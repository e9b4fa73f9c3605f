// Adapter: util.CloseableUtils (also helpers., io., k1.CloseableUtils): its kotlin-stdlib members is kotlin-stdlib's CloseableKt.closeFinally, LazyKt.lazy and SetsKt.setOf, under the name the decompiled callers use.
package util;

import java.io.Closeable;
import java.util.Set;
import kotlin.io.CloseableKt;
import kotlin.collections.SetsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import lang.LazyHolder;

public final class CloseableUtils {
    private CloseableUtils() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static <T> LazyHolder<T> lazy(Function0<? extends T> initializer) {
        final Lazy<T> lazy = LazyKt.lazy(initializer);
        return new LazyHolder<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }

    @SafeVarargs
    public static <T> Set<T> setOf(T... items) {
        return SetsKt.setOf(items);
    }
}
