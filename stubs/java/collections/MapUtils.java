// Adapter: collections.MapUtils is kotlin-stdlib's kotlin.collections.MapsKt.mapCapacity, under the name the decompiled callers use.
package collections;

import kotlin.collections.MapsKt;

public final class MapUtils {
    private MapUtils() {
    }

    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
