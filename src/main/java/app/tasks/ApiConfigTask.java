/*
 * Leaves the splash after a failed panel check by showing the unreachable address from config and
 * calling openHome. The opening check returns without effect if the activity is inactive,
 * finishing or destroyed, because the task can run after the screen has gone.
 */
package app.tasks;

import com.vellenix.tv.InitialSplashActivity;

/**
 * The launcher could not finish its check against the configured panel API: mode 0 after a
 * transient error, mode 1 after an exception. The splash shows the panel address that failed and
 * goes on to the login screen, where the access is checked again.
 */
public final class ApiConfigTask implements Runnable {
    public final InitialSplashActivity activity;
    public final ApiConfig config;
    public final int mode;

    public ApiConfigTask(InitialSplashActivity activity, ApiConfig config, int mode) {
        this.activity = activity;
        this.config = config;
        this.mode = mode;
    }

    @Override
    public final void run() {
        InitialSplashActivity activity = this.activity;
        if (!activity.active || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.showStatus("Servidor indisponível no momento\n" + this.config.baseUrl);
        InitialSplashActivity.openHome(activity);
    }
}
