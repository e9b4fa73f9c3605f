// Adapter: compat.ServiceLauncher is the platform's Context.startForegroundService (an R8 API-26 outline), under the name the decompiled callers use.
package compat;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;

public final class ServiceLauncher {
    private ServiceLauncher() {
    }

    public static ComponentName startForeground(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
