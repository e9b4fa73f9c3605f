/*
 * Exposes SessionFetcher's readSession under the name the heartbeat caller uses, and passes mode
 * through to SessionFetcher unchanged.
 */
package app.tasks;

import android.content.Context;
import java.util.Map;

/** The device/session row (table user: mac, dns, username, ...) read for the shared player's heartbeat. */
public final class DeviceInfoProvider extends SessionFetcher {
    public DeviceInfoProvider(Context context, int mode) {
        super(context, mode);
    }

    public Map<String, String> readDeviceInfo() {
        return readSession();
    }
}
