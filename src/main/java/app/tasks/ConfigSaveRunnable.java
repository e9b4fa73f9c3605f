package app.tasks;

import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;

/**
 * Posted action for ConfigActivity. Mode 0 restarts to the splash screen; any other mode only
 * shows the "Salvo" toast.
 */
public final class ConfigSaveRunnable implements Runnable {
    public final int mode;
    public final ConfigActivity activity;

    public ConfigSaveRunnable(ConfigActivity configActivity, int mode) {
        this.mode = mode;
        activity = configActivity;
    }

    @Override
    public final void run() {
        ConfigActivity configActivity = activity;
        switch (mode) {
            case 0:
                int i = ConfigActivity.ZERO;
                U0.d_2.e("this$0", configActivity);
                // Only mode 0 leaves the settings screen.
                configActivity.restartToSplash();
                return;
            case 1:
                U0.d_2.e("this$0", configActivity);
                Toast.makeText(configActivity, "Salvo", 0).show();
                return;
            case 2:
                U0.d_2.e("this$0", configActivity);
                Toast.makeText(configActivity, "Salvo", 0).show();
                return;
            default:
                U0.d_2.e("this$0", configActivity);
                Toast.makeText(configActivity, "Salvo", 0).show();
                return;
        }
    }
}
