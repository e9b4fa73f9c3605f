// Adapter: services.ServiceTools is the platform's Service.stopForeground(STOP_FOREGROUND_REMOVE) (an R8 API-24 outline), under the name the decompiled callers use.
package services;

import android.app.Service;

public final class ServiceTools {
    private ServiceTools() {
    }

    public static void release(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
