// Adapter: runtime.Checks is kotlin-stdlib's kotlin.jvm.internal.Intrinsics; the checks take (name, value), under the name the decompiled callers use.
package runtime;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static void requireParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void requireValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitialized(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    public static void failUninitialized(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
