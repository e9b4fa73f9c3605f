// Adapter: util.AdsHelper (also k1.AdsHelper): its kotlin-stdlib members is kotlin-stdlib's kotlin.ranges.RangesKt and kotlin.concurrent.ThreadsKt.thread, under the name the decompiled callers use.
package util;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class AdsHelper {
    private AdsHelper() {
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long nonNegative(long value, long minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int clamp(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static Thread startThread(boolean start, boolean isDaemon, ClassLoader contextClassLoader, int priority, Function0 block, int mask) {
        return ThreadsKt.thread((mask & 1) != 0 || start, (mask & 2) == 0 && isDaemon, (mask & 4) != 0 ? null : contextClassLoader, null, (mask & 16) != 0 ? -1 : priority, block);
    }

    public static Thread loadInBackground(boolean start, boolean isDaemon, ClassLoader contextClassLoader, int priority, Function0 block, int mask) {
        return ThreadsKt.thread((mask & 1) != 0 || start, (mask & 2) == 0 && isDaemon, (mask & 4) != 0 ? null : contextClassLoader, null, (mask & 16) != 0 ? -1 : priority, block);
    }
}
