// Adapter: B.compat is the platform's Context.startForegroundService (an R8 API-26 outline), under the name the decompiled callers use.
package B;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;

public final class compat {
    private compat() {
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
