// Adapter: base.VoidResult is kotlin-stdlib's kotlin.Unit (the result of these side-effect lambdas), under the name the decompiled callers use.
package base;

import kotlin.Unit;

public final class VoidResult {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private VoidResult() {
    }
}
