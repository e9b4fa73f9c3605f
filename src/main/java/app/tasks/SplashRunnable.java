package app.tasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.SplashActivity;
import kotlin.text.StringsKt;

/**
 * Follows the list download on the post-login cache screen: every 500 ms it reads the progress that
 * M3UCacheService writes to the "iptv" prefs (download_percent, download_running, download_phase,
 * cache_pronto, download_error) and shows it; once cache_pronto is set it opens Home.
 */
public final class SplashRunnable implements Runnable {
    public final SplashActivity activity;
    public final SharedPreferences prefs;
    public final ProgressBar progressBar;
    public final TextView statusView;

    public SplashRunnable(SplashActivity activity, SharedPreferences prefs, ProgressBar progressBar, TextView statusView) {
        this.activity = activity;
        this.prefs = prefs;
        this.progressBar = progressBar;
        this.statusView = statusView;
    }

    @Override
    public final void run() {
        SplashActivity activity = this.activity;
        if (!activity.activityRunning || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        SharedPreferences prefs = this.prefs;
        int percent = Math.max(0, Math.min(100, prefs.getInt("download_percent", 0)));
        this.progressBar.setIndeterminate(false);
        this.progressBar.setProgress(percent);
        if (prefs.getBoolean("cache_pronto", false)) {
            this.progressBar.setProgress(100);
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        String error = prefs.getString("download_error", "");
        if (!prefs.getBoolean("download_running", false) && "done".equals(prefs.getString("download_phase", "")) && error != null && !StringsKt.isBlank(error)) {
            // The download stopped without a list: the screen keeps the error and stops polling.
            this.statusView.setText("Erro ao baixar a lista: " + error);
            return;
        }
        this.statusView.setText("Preparando o cache... " + percent + "%");
        activity.mainHandler.postDelayed(this, 500L);
    }
}
