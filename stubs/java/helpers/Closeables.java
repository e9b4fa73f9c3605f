// Adapter: helpers.Closeables (also io.Closeables, streams.Closeables) is kotlin-stdlib's kotlin.io.CloseableKt, under the name the decompiled callers use.
package helpers;

import java.io.Closeable;
import kotlin.io.CloseableKt;

public final class Closeables {
    private Closeables() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
