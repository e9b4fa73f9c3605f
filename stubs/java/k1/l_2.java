// Adapter: k1.l_2 is kotlin-stdlib's kotlin.ranges.RangesKt and kotlin.concurrent.ThreadsKt.thread, under the name the decompiled callers use.
package k1;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class l_2 {
    private l_2() {
    }

    public static long f(long value, long minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int i(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long j(long value, long maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    public static Thread x(boolean start, boolean isDaemon, ClassLoader contextClassLoader, int priority, Function0 block, int mask) {
        return ThreadsKt.thread((mask & 1) != 0 || start, (mask & 2) == 0 && isDaemon, (mask & 4) != 0 ? null : contextClassLoader, null, (mask & 16) != 0 ? -1 : priority, block);
    }
}
