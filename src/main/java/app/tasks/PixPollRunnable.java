/*
 * Polling loop made of three steps that hand off between threads. Kind 0, on the main handler,
 * spawns a thread. Kind 1, on that thread, checks once and posts kind 0 again after INTERVAL_MS,
 * or kind 2 at once if the order is paid. Kind 2 ends the loop. isPolling and the activity's state
 * are checked at every step, so clearing the flag or closing the screen stops the loop at the next
 * step.
 */
package app.tasks;

import android.app.AlertDialog;

import com.vellenix.tv.PixActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Polls the order's state (acme_status_pix.php?payment_id=) while PixActivity.isPolling. Kind 0
 * (main thread) starts one check on a background thread (kind 1), which asks again in 5 s while
 * unpaid; paid (kind 2, main thread) shows the confirmation, whose OK goes Home (UiTask 18).
 */
public final class PixPollRunnable implements Runnable {
    private static final long INTERVAL_MS = 5000L;

    public final PixActivity activity;
    public final int kind;

    public PixPollRunnable(PixActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Whether the panel has the order paid; any failure counts as not yet. */
    public static boolean isPaid(OkHttpClient httpClient, String paymentId) {
        try {
            Request request = new Request.Builder().url(ApiUrls.buildUrl("acme_status_pix.php") + "?payment_id=" + android.net.Uri.encode(paymentId)).build();
            // try-with-resources closes the response on every path, including when parsing throws.
            try (Response response = httpClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                String text = body != null ? body.string() : "";
                // An HTTP error or a blank body counts as unpaid, and nothing is parsed.
                if (response.isSuccessful() && !text.trim().isEmpty()) {
                    JSONObject json = new JSONObject(text);
                    // Paid means success is true and either paid is true or status is "approved".
                    // For example, {success:true,status:"pending"} is not paid.
                    return json.optBoolean("success", false) && (json.optBoolean("paid", false) || "approved".equals(json.optString("status")));
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public final void run() {
        final PixActivity activity = this.activity;
        // The same check runs on the worker thread too, so a thread that outlives the screen makes
        // no request.
        if (!activity.isPolling || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        switch (this.kind) {
            case 0:
                // Network calls are not allowed on Android's main thread, so each check gets its
                // own short-lived thread.
                new Thread(new PixPollRunnable(activity, 1)).start();
                return;
            case 1: {
                boolean paid = isPaid(activity.httpClient, activity.paymentId);
                if (paid) {
                    activity.handler.post(new PixPollRunnable(activity, 2));
                } else {
                    // The delay counts from the end of the check, so with a 2 s request the checks
                    // are about 7 s apart.
                    activity.handler.postDelayed(new PixPollRunnable(activity, 0), INTERVAL_MS);
                }
                return;
            }
            default: {
                activity.isPolling = false;
                // This drops every pending post on the shared handler, including a queued poll and
                // the countdown tick.
                activity.handler.removeCallbacksAndMessages(null);
                activity.txtStatus.setText("Pagamento aprovado!");
                final AlertDialog[] dialog = new AlertDialog[1];
                // The one-element array lets the button's lambda reach the dialog that show()
                // returns, which is not yet assigned when the lambda is created.
                // setCancelable(false) makes OK the only way out.
                dialog[0] = new AlertDialog.Builder(activity).setTitle("Pagamento aprovado")
                        .setMessage("Obrigado! Seu plano " + activity.planName + " foi renovado.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (d, which) -> new UiTask(dialog[0], 18, activity).run())
                        .show();
            }
        }
    }
}
