/*
 * Drives a self-closing message dialog. Each run recomputes the time left from a fixed start time,
 * updates the message text, a seconds label and a progress bar, then reposts itself after 100 ms.
 * At zero it stores the token, queues a TaskRunnable built from title, path and token on
 * ActivityTracker's executor, and dismisses the dialog.
 */
package app.tasks;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import kotlin.ranges.RangesKt;

public final class CountdownRunnable implements Runnable {
    public final long startTime;
    public final long durationMs;
    public final TextView messageView;
    public final TextView timerView;
    public final ProgressBar progressBar;
    public final SharedPreferences prefs;
    public final String token;
    public final String title;
    public final String path;
    public final Dialog dialog;
    public final Handler handler;

    public CountdownRunnable(long startTime, long durationMs, TextView messageView, TextView timerView, ProgressBar progressBar, SharedPreferences prefs, String token, String title, String path, Dialog dialog, Handler handler) {
        this.startTime = startTime;
        this.durationMs = durationMs;
        this.messageView = messageView;
        this.timerView = timerView;
        this.progressBar = progressBar;
        this.prefs = prefs;
        this.token = token;
        this.title = title;
        this.path = path;
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Time is measured from the wall clock rather than counted per tick, so late posts do not
        // stretch the countdown. A clock set backwards gives a negative difference, which is
        // clamped to 0.
        long elapsed = RangesKt.coerceAtLeast(System.currentTimeMillis() - this.startTime, 0L);
        long remaining = RangesKt.coerceAtLeast(durationMs - elapsed, 0L);
        // Rounds up: 1001 ms left shows 2s, 1000 ms shows 1s, and 0 shows 0s.
        int ceil = (int) Math.ceil(((double) remaining) / 1000.0d);
        if (ceil < 0) {
            ceil = 0;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Esta mensagem fecha sozinha em ");
        sb.append(ceil);
        sb.append('s');
        messageView.setText(sb.toString());
        TextView textView = timerView;
        StringBuilder sb2 = new StringBuilder();
        sb2.append(ceil);
        sb2.append('s');
        textView.setText(sb2.toString());
        // The bar gets the remaining milliseconds, so its maximum must be in milliseconds too. For
        // example, 4200 ms left sets progress 4200.
        int progress = (int) remaining;
        if (progress < 0) {
            progress = 0;
        }
        progressBar.setProgress(progress);
        if (remaining <= 0) {
            // The token is saved as last_message_token before the task is queued, so it is
            // recorded even if dismiss fails.
            prefs.edit().putString("last_message_token", token).apply();
            ExecutorService executorService = ActivityTracker.executor;
            ActivityTracker.executor.execute(new TaskRunnable(title, path, token));
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        } else {
            // Only this branch reposts, so the loop stops by itself once remaining reaches 0.
            handler.postDelayed(this, 100);
        }
    }
}
