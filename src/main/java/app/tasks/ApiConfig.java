/*
 * Reads an optional panel address from the Hosts.PREFS preferences. enabled is true only when
 * host_panel is present and not blank, so a value of spaces counts as unset. isEnabled also treats
 * a null config as disabled.
 */
package app.tasks;

import android.content.Context;

import com.vellenix.tv.Hosts;
import kotlin.text.StringsKt;

/**
 * A panel API address set on this device (the "hosts" preference host_panel) in place of the
 * built-in one. When it is set, a launcher check that cannot reach the panel hands over to
 * ApiConfigTask.
 */
public final class ApiConfig {
    public final String baseUrl;
    public final boolean enabled;

    public ApiConfig(String baseUrl, boolean enabled) {
        this.baseUrl = baseUrl;
        this.enabled = enabled;
    }

    public static ApiConfig load(Context context) {
        String configured = context.getSharedPreferences(Hosts.PREFS, Context.MODE_PRIVATE).getString("host_panel", null);
        return new ApiConfig(configured, configured != null && !StringsKt.isBlank(configured));
    }

    public static boolean isEnabled(ApiConfig config) {
        return config != null && config.enabled;
    }
}
