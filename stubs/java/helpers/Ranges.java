// Adapter: helpers.Ranges is kotlin-stdlib's kotlin.ranges.RangesKt, under the name the decompiled callers use.
package helpers;

import kotlin.ranges.RangesKt;

public final class Ranges {
    private Ranges() {
    }

    public static int clamp(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}
