/*
 * Handles a button in a HomeActivity dialog. Mode 0 stops the home screen's pending work and
 * returns to the login screen. Any other mode just finishes the activity.
 */
package app.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LoginActivity;

import java.util.concurrent.Future;
import kotlin.jvm.internal.Intrinsics;

public final class HomeExitClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 means leave for login; any other value only closes the activity.
     */
    public final int mode;
    public final HomeActivity activity;

    public HomeExitClickListener(HomeActivity homeActivity, int mode) {
        this.mode = mode;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HomeActivity homeActivity = this.activity;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // stop pending work and go back to the login screen
                try {
                    // The active flag is cleared before anything is cancelled, and each shutdown
                    // step has its own try so that one failure doesn't skip the rest.
                    homeActivity.active = false;
                    try {
                        Future future = homeActivity.primaryTask;
                        // cancel(true) also interrupts the task if it is already running; a task
                        // that is done or absent is left alone.
                        if (future != null) future.cancel(true);
                    } catch (Exception ignored) {
                    }
                    try {
                        Future future = homeActivity.secondaryTask;
                        if (future != null) future.cancel(true);
                    } catch (Exception ignored) {
                    }
                    try {
                        // A null token removes every pending callback and message on the handler,
                        // not just one.
                        homeActivity.primaryHandler.removeCallbacksAndMessages(null);
                    } catch (Exception ignored) {
                    }
                    try {
                        homeActivity.secondaryHandler.removeCallbacksAndMessages(null);
                    } catch (Exception ignored) {
                    }
                    try {
                        Handler handler = homeActivity.tertiaryHandler;
                        if (handler != null) handler.removeCallbacksAndMessages(null);
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent(homeActivity, (Class<?>) LoginActivity.class);
                    // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and
                    // the activities above it are dropped.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeActivity.startActivity(intent);
                    // The outer catch swallows any failure, so if starting login throws, the home
                    // screen stays open with its work already stopped.
                    homeActivity.finish();
                } catch (Exception ignored) {
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.finish();
                return;
            }
        }
    }
}
