// Adapter: ranges.RangeUtils is kotlin-stdlib's kotlin.ranges.RangesKt, under the name the decompiled callers use.
package ranges;

import kotlin.ranges.RangesKt;

public final class RangeUtils {
    private RangeUtils() {
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}
