// Adapter: checks.ObjectChecks is kotlin-stdlib's kotlin.jvm.internal.Intrinsics.areEqual, under the name the decompiled callers use.
package checks;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectChecks {
    private ObjectChecks() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }
}
