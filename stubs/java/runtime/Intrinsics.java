// Adapter: runtime.Intrinsics (also U0.Intrinsics, checks.Intrinsics) is kotlin-stdlib's kotlin.jvm.internal.Intrinsics; the checks take (name, value), under the name the decompiled callers use.
package runtime;

public final class Intrinsics {
    private Intrinsics() {
    }

    public static boolean areEqual(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.areEqual(a, b);
    }

    public static boolean a(Object a, Object b) {
        return areEqual(a, b);
    }

    public static void checkNotNull(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    public static void b(Object value) {
        checkNotNull(value);
    }

    public static void checkNotNullExpressionValue(String expression, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionValueIsNotNull(String expression, Object value) {
        checkNotNullExpressionValue(expression, value);
    }

    public static void checkExpression(String expression, Object value) {
        checkNotNullExpressionValue(expression, value);
    }

    public static void d(String expression, Object value) {
        checkNotNullExpressionValue(expression, value);
    }

    public static void checkNotNullParameter(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameterIsNotNull(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    public static void checkParameter(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    public static void e(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    public static void throwUninitializedPropertyAccessException(String property) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    public static void throwUninitialized(String property) {
        throwUninitializedPropertyAccessException(property);
    }

    public static void h(String property) {
        throwUninitializedPropertyAccessException(property);
    }
}
