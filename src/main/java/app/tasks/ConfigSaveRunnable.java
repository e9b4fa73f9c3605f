/*
 * Runs the step that follows a settings save on ConfigActivity, chosen by mode. Mode 0 hands off
 * to the activity's restartToSplash. Every other mode shows a short "Salvo" toast.
 */
package app.tasks;

import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;
import kotlin.jvm.internal.Intrinsics;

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
        // The mode is fixed at construction, so an instance does the same thing on every run.
        // Negative or large values fall to the toast branch.
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                configActivity.restartToSplash();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                Toast.makeText(configActivity, "Salvo", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                Toast.makeText(configActivity, "Salvo", Toast.LENGTH_SHORT).show();
                return;
            default:
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                Toast.makeText(configActivity, "Salvo", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
