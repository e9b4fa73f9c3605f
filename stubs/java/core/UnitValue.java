// Adapter: core.UnitValue (also base.UnitValue, G0.UnitValue) is kotlin-stdlib's kotlin.Unit, under the name the decompiled callers use.
package core;

import kotlin.Unit;

public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
