// Adapter: U0.d_2 is kotlin-stdlib's kotlin.jvm.internal.Intrinsics; the checks take (name, value), under the name the decompiled callers use.
package U0;

import kotlin.jvm.internal.Intrinsics;

public final class d_2 {
    private d_2() {
    }

    public static boolean a(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void h(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
