// Adapter: core.Results.DONE is kotlin-stdlib's kotlin.Unit.INSTANCE (the result of these side-effect lambdas), under the name the decompiled callers use.
package core;

import kotlin.Unit;

public final class Results {
    public static final Unit DONE = Unit.INSTANCE;

    private Results() {
    }
}
