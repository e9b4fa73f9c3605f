package app.tasks;

import android.content.Intent;

import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.SplashActivity;

/**
 * Status steps of the post-login cache screen. Kind 0: the list cannot be downloaded (no network
 * or no free storage), so the screen says so and stays; Back leaves it. Kind 1: the answer of the
 * stored access's re-check (BackgroundTask kind 3); a revoked access goes back to Login with the
 * session-expired notice, any other answer lets the download go on.
 */
public final class StatusRunnable implements Runnable {
    public final SplashActivity activity;
    public final int kind;
    public final LoginResult result;

    public StatusRunnable(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
        this.result = null;
    }

    public StatusRunnable(SplashActivity activity, LoginResult result) {
        this.activity = activity;
        this.kind = 1;
        this.result = result;
    }

    @Override
    public final void run() {
        SplashActivity activity = this.activity;
        if (!activity.activityRunning || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (this.kind == 1) {
            if (this.result.revoked) {
                activity.activityRunning = false;
                activity.mainHandler.removeCallbacksAndMessages(null);
                activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("session_expired", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                activity.finish();
            }
            return;
        }
        activity.progressBar.setIndeterminate(false);
        activity.progressBar.setProgress(0);
        activity.statusView.setText("Erro de conexão. Verifique sua internet");
    }
}
