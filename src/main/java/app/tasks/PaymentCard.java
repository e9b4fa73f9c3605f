/*
 * Plain holder that groups the five views of one payment card so the payment tasks can update them
 * together. It only stores the references, so code that reads it must check each view for null
 * before use.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one payment card on the payment screen (TaskRunnable kinds 5 and 6): progress,
 * status and timer texts, the QR image and the placeholder shown until the QR arrives. Any of them
 * may be null.
 */
public final class PaymentCard {
    public final View progressView;
    public final TextView statusText;
    public final TextView timerText;
    public final ImageView qrImage;
    public final View placeholderView;

    public PaymentCard(View progressView, TextView statusText, TextView timerText, ImageView qrImage, View placeholderView) {
        this.progressView = progressView;
        this.statusText = statusText;
        this.timerText = timerText;
        this.qrImage = qrImage;
        this.placeholderView = placeholderView;
    }
}
