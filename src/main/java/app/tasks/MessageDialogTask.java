/*
 * Builds and shows, on the main thread, a dialog with the server message for this MAC, then drives
 * its countdown. run fills in the title and body and sizes the progress bar to the duration in
 * milliseconds. It then posts a CountdownRunnable that shares one main-thread Handler, the prefs
 * and the dialog. The dismiss listener is given that same Handler. The activity must still be
 * alive when run starts.
 */
package app.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.R;

/**
 * Shows the server's message for this MAC (TaskRunnable kind 8) in a dialog that closes itself
 * after `seconds`. CountdownRunnable ticks the countdown; when it ends it stores the token in
 * PREFS and sends the acknowledgement (TaskRunnable kind 9 with mac, messageId, token).
 */
public final class MessageDialogTask implements Runnable {
    /** The prefs file that holds last_message_token; TaskRunnable kind 8 is given the same file. */
    public static final String PREFS = "home_cache";

    public final Activity activity;
    public final String mac;
    public final String messageId;
    public final String messageToken;
    public final String title;
    public final String message;
    public final int seconds;

    public MessageDialogTask(Activity activity, String mac, String messageId, String messageToken, String title, String message, int seconds) {
        this.activity = activity;
        this.mac = mac;
        this.messageId = messageId;
        this.messageToken = messageToken;
        this.title = title;
        this.message = message;
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        // A dialog cannot be shown on a finishing or destroyed activity, so in that case the
        // message is skipped and nothing is stored or acknowledged.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Any failure while building or showing the dialog, such as a view that cannot be found or
        // cast, drops the message silently.
        try {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.dialog_mac_message);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            ((TextView) dialog.findViewById(R.id.txtMacMsgTitle)).setText(title);
            ((TextView) dialog.findViewById(R.id.txtMacMsgBody)).setText(message);
            TextView countdownView = (TextView) dialog.findViewById(R.id.txtMacMsgCountdown);
            TextView timerView = (TextView) dialog.findViewById(R.id.txtMacMsgTimer);
            ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressMacMsg);
            // The bar counts in milliseconds and starts full. For example, 10 seconds gives a max
            // and a progress of 10000, which the countdown then lowers.
            long durationMs = seconds * 1000L;
            progressBar.setMax((int) durationMs);
            progressBar.setProgress((int) durationMs);
            // These are the same prefs the countdown writes the token to once the countdown ends.
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Handler handler = new Handler(Looper.getMainLooper());
            // DismissHandler kind 2 gets the same Handler that the countdown is posted on.
            dialog.setOnDismissListener(new DismissHandler(2, handler));
            dialog.show();
            // CountdownRunnable hands its "title" and "path" to TaskRunnable kind 9 as mac and
            // message id.
            handler.post(new CountdownRunnable(System.currentTimeMillis(), durationMs, countdownView, timerView, progressBar, prefs, messageToken, mac, messageId, dialog, handler));
        } catch (Exception ignored) {
        }
    }
}
