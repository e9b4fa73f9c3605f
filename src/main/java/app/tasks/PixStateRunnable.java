/*
 * Main-thread state changes of the payment screen, one Runnable per state. Each run first checks
 * that the activity is still alive. The countdown state reposts the same instance every second
 * until the deadline, measured on elapsedRealtime, passes. It shares activity.handler with the
 * polling loop.
 */
package app.tasks;

import android.view.View;

import com.vellenix.tv.PixActivity;

import android.os.SystemClock;

/**
 * PixActivity's states on the main thread. 1: the order was accepted, its QR code or link follows.
 * 3: PayPal: the approval link is shown with a button to open it, polling and the countdown start.
 * 2: the order's countdown, once a second; at zero polling stops and the button offers a new order.
 */
public final class PixStateRunnable implements Runnable {
    public final PixActivity activity;
    public final int state;

    public PixStateRunnable(PixActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void run() {
        PixActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        switch (this.state) {
            case 1:
                activity.txtStatus.setText("Pedido criado. Gerando QR Code...");
                return;
            case 3:
                activity.progress.setVisibility(View.GONE);
                activity.txtStatus.setText("Aprove o pagamento no PayPal: " + activity.approveUrl);
                activity.btnAcaoPagamento.setText("Abrir PayPal");
                activity.btnAcaoPagamento.setVisibility(View.VISIBLE);
                // isPolling must be true before the first poll is posted, because PixPollRunnable
                // returns at once while it is false.
                activity.isPolling = true;
                activity.handler.post(new PixPollRunnable(activity, 0));
                activity.startCountdown();
                return;
            default: {
                // elapsedRealtime keeps counting through sleep and is not changed when the wall
                // clock is adjusted, so the deadline holds even if the device time changes.
                long left = activity.deadline - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    // Clearing isPolling also ends polling: the next PixPollRunnable step sees
                    // false and stops.
                    activity.isPolling = false;
                    activity.txtTimer.setText("00:00");
                    activity.txtStatus.setText("Tempo esgotado. Gere um novo pagamento.");
                    activity.btnAcaoPagamento.setText("Gerar novo pagamento");
                    activity.btnAcaoPagamento.setVisibility(View.VISIBLE);
                    return;
                }
                // Whole seconds, truncated: 125999 ms left gives 125 s, which is shown as 02:05.
                long seconds = left / 1000L;
                activity.txtTimer.setText(String.format(java.util.Locale.ROOT, "%02d:%02d", seconds / 60L, seconds % 60L));
                // Reposting the same instance keeps a single tick chain. The chain ends at zero,
                // when the screen is finishing or destroyed, or when the handler's callbacks are
                // cleared.
                activity.handler.postDelayed(this, 1000L);
            }
        }
    }
}
