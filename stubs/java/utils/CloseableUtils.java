// Adapter: utils.CloseableUtils is kotlin-stdlib's LazyKt.lazy, under the name the decompiled callers use.
package utils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import lang.LazyHolder;

public final class CloseableUtils {
    private CloseableUtils() {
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
}
