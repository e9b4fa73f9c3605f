/*
 * Runs the checkout of one plan. onCreate reads the plan and the session MAC, and createOrder
 * resets the screen and starts UiTask 19 on a plain thread to create the order. Results come back
 * through handler, and startCountdown sets deadline for the shared 15-minute limit. The static
 * helpers clientField, sessionMac and decodeQr are also used by the renewal screen, so a change to
 * them affects both kinds of order.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.tasks.PixStateRunnable;
import app.tasks.SessionFetcher;
import app.tasks.UiTask;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Checkout of one plan (extra "plano": {nome, dias, valor}): creates the order on the panel
 * (UiTask 19), shows the Pix QR code (UiTask 17) or the PayPal approval link (PixStateRunnable 3),
 * polls the order (PixPollRunnable) until it is paid (UiTask 18 → Home) or the time runs out.
 */
public final class PixActivity extends Activity {
    /** An order's QR code is valid for 15 minutes. */
    public static final long ORDER_TIMEOUT_MS = 15L * 60L * 1000L;
    /**
     * Static, so it outlives this screen; each checkout overwrites it, and getDeviceMac returns
     * the last value read.
     */
    private static String deviceMac = "";

    public View progress;
    public TextView txtStatus;
    public TextView txtTimer;
    public ImageView imgQR;
    public Button btnAcaoPagamento;
    public boolean isPolling;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).build();
    public String mac = "";
    public String paymentId = "";
    public String approveUrl = "";
    public String planName = "";
    public int planDays;
    public double planValue;
    /**
     * -1 until an order's gateway is known; 3 is the case onAction treats as PayPal, 0 to 2 are
     * Pix gateways.
     */
    public int gateway = -1;
    /** When the current order stops being valid (elapsed realtime). */
    public long deadline;
    public JSONObject plano;

    /** The device's MAC as the panel knows it (table user), read when the checkout opens. */
    public static String getDeviceMac() {
        return deviceMac;
    }

    /** The MAC of the session (table user), or "". */
    public static String sessionMac(Context context) {
        try {
            // Any exception, a null session or a missing mac key gives "", so callers never get
            // null.
            HashMap session = new SessionFetcher(context, 1).fetch();
            Object sessionMac = session != null ? session.get("mac") : null;
            return sessionMac != null ? sessionMac.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pix);
        progress = findViewById(R.id.progressPix);
        txtStatus = (TextView) findViewById(R.id.txtPixStatus);
        txtTimer = (TextView) findViewById(R.id.txtPixTimer);
        imgQR = (ImageView) findViewById(R.id.imgPixQr);
        btnAcaoPagamento = (Button) findViewById(R.id.btnAcaoPagamento);
        // Read on the main thread before the order is created.
        deviceMac = sessionMac(this);
        try {
            // A missing extra becomes the text "null", which JSONObject rejects, so the plan ends
            // as an empty object and the title falls back to "Plano".
            plano = new JSONObject(String.valueOf(getIntent().getStringExtra("plano")));
        } catch (Exception e) {
            plano = new JSONObject();
        }
        ((TextView) findViewById(R.id.txtPixTitle)).setText(plano.optString("nome", "Plano"));
        btnAcaoPagamento.setOnClickListener(v -> onAction());
        createOrder();
    }

    /** Starts a new order: spinner on, QR hidden, no timer until the order shows, the order created off the main thread. */
    public final void createOrder() {
        // Polling is switched off first so the previous order's polling stops at its next check.
        isPolling = false;
        progress.setVisibility(View.VISIBLE);
        imgQR.setVisibility(View.GONE);
        btnAcaoPagamento.setVisibility(View.GONE);
        txtStatus.setText("Gerando pagamento...");
        txtTimer.setText("--:--");
        // Drops the old order's countdown and queued posts, so a new order never shares a timer
        // with one that timed out.
        handler.removeCallbacksAndMessages(null);
        new Thread(new UiTask(this, 19, plano)).start();
    }

    /** The order's 15-minute countdown, from when its QR code (UiTask 17) or PayPal link (PixStateRunnable 3) shows. */
    public final void startCountdown() {
        // 900,000 ms from now; PixStateRunnable 2 then drives the timer on screen.
        deadline = android.os.SystemClock.elapsedRealtime() + ORDER_TIMEOUT_MS;
        handler.post(new PixStateRunnable(this, 2));
    }

    /** The action button: after PayPal's order it opens the approval page; after a timeout or an error it makes a new order. */
    private void onAction() {
        // The page opens only for PayPal with an order still polling and a nonempty approval URL;
        // every other case, a PayPal order that timed out included, creates a new order.
        if (gateway == 3 && isPolling && approveUrl != null && !approveUrl.isEmpty()) {
            try {
                // With no app to open the link, the exception is ignored and the order keeps
                // polling.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(approveUrl)));
            } catch (Exception e) {
            }
        } else {
            createOrder();
        }
    }

    /** Reads a client detail for the order: the payment form's value, else the session's. */
    public final String readClientField(String key, String sessionKey) {
        return clientField(this, key, sessionKey);
    }

    public static String clientField(Context context, String key, String sessionKey) {
        // Example: a blank or whitespace-only cliente_email in "payment" and an email set in
        // "iptv" gives the iptv value, trimmed; both empty gives "".
        String value = context.getSharedPreferences("payment", Context.MODE_PRIVATE).getString(key, "");
        if (value == null || value.trim().isEmpty()) {
            value = context.getSharedPreferences("iptv", Context.MODE_PRIVATE).getString(sessionKey, "");
        }
        return value == null ? "" : value.trim();
    }

    /** Pix gateways (0..2), off the main thread: the order's QR code image goes on screen (UiTask 17). */
    public final void handleGatewayResponse(JSONObject json) throws Exception {
        // decodeQr runs on the calling thread, so a bad image throws to the caller and nothing is
        // posted.
        handler.post(new UiTask(this, 17, decodeQr(json)));
    }

    /** The order's QR code image (qr_code_base64, plain or as a data URL). */
    public static Bitmap decodeQr(JSONObject json) throws Exception {
        String base64 = json.optString("qr_code_base64", "");
        // A data URL such as "data:image/png;base64,..." keeps only what follows the first comma.
        if (base64.startsWith("data:")) {
            base64 = base64.substring(base64.indexOf(',') + 1);
        }
        if (base64.trim().isEmpty()) {
            throw new Exception("QR Code não retornado");
        }
        // Base64.decode throws IllegalArgumentException on malformed text, and the caller sees
        // that too.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Bytes that are not an image decode to null, reported as an invalid QR code.
        if (bitmap == null) {
            throw new Exception("QR Code inválido");
        }
        return bitmap;
    }

    @Override
    public final void onDestroy() {
        isPolling = false;
        // Drops the countdown and other pending posts so nothing updates views after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
