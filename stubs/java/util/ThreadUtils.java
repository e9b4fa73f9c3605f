// Adapter: util.ThreadUtils (also helpers.ThreadUtils) is kotlin-stdlib's kotlin.concurrent.ThreadsKt.thread, under the name the decompiled callers use.
package util;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static Thread runTask(boolean start, boolean isDaemon, ClassLoader contextClassLoader, int priority, Function0 block, int mask) {
        return ThreadsKt.thread((mask & 1) != 0 || start, (mask & 2) == 0 && isDaemon, (mask & 4) != 0 ? null : contextClassLoader, null, (mask & 16) != 0 ? -1 : priority, block);
    }

    public static Thread startThread(boolean start, boolean isDaemon, ClassLoader contextClassLoader, int priority, Function0 block, int mask) {
        return ThreadsKt.thread((mask & 1) != 0 || start, (mask & 2) == 0 && isDaemon, (mask & 4) != 0 ? null : contextClassLoader, null, (mask & 16) != 0 ? -1 : priority, block);
    }
}
