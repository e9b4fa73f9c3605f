// Adapter: compat.ForegroundCompat is the platform's Service.stopForeground(STOP_FOREGROUND_REMOVE) (an R8 API-24 outline), under the name the decompiled callers use.
package compat;

import android.app.Service;

public final class ForegroundCompat {
    private ForegroundCompat() {
    }

    public static void stopForeground(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
