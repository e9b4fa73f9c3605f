/*
 * Runs the renewal screen. A plain thread fetches the plan list, and the main thread turns it into
 * buttons and starts the card's own order for the plan at INITIAL_INDEX on another thread. Once
 * that QR code shows, tick and poll run side by side on handler until the order is paid, times out
 * or the screen closes. isPolling is the switch both of them check, and onDestroy turns it off and
 * drops their pending runs. Background threads report back only by posting to handler.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tasks.ApiUrls;
import app.tasks.PaymentCard;
import app.tasks.PixPollRunnable;
import app.tasks.TaskRunnable;
import app.tasks.UiTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Renewal: lists the panel's plans (acme_planos.php); the payment card shows the Pix QR code of
 * the plan at INITIAL_INDEX at once (acme_gerar_pix.php, TaskRunnable 6, or the error: TaskRunnable
 * 5) and waits for it to be paid (acme_status_pix.php every 5 s, 15 minutes), then its dialog goes
 * Home (UiTask 15). Each plan's button opens the full Pix/PayPal checkout (PixActivity).
 */
public final class PaymentActivity extends Activity {
    /**
     * Index into the panel's plan array of the plan whose order the card shows on opening.
     */
    public static final int INITIAL_INDEX = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every request on this screen, PixPollRunnable's checks included: 10 s to connect,
     * 15 s to read.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).build();
    public PaymentCard card;
    public LinearLayout planContainer;
    /**
     * Written on the order thread before the post that starts polling, which reads it.
     */
    public String paymentId = "";
    /**
     * True from the order showing until it is paid, times out or the screen is destroyed; tick and
     * poll stop at their next run once it is false.
     */
    public boolean isPolling;
    /** When the card's order stops being valid (elapsed realtime). */
    public long deadline;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_payment);
        planContainer = (LinearLayout) findViewById(R.id.planContainer);
        card = new PaymentCard(findViewById(R.id.progressPayment), (TextView) findViewById(R.id.txtPaymentStatus),
                (TextView) findViewById(R.id.txtPaymentTimer), (ImageView) findViewById(R.id.imgPaymentQr), findViewById(R.id.paymentPlaceholder));
        findViewById(R.id.btnPaymentBack).setOnClickListener(v -> finish());
        // Android does not allow network calls on the main thread, so the plans load on a plain
        // thread.
        new Thread(this::loadPlans).start();
    }

    /** Background: fetches the plans; a failure shows on the card (TaskRunnable 5). */
    private void loadPlans() {
        try {
            JSONObject json = fetchJson(new Request.Builder().url(ApiUrls.buildUrl("acme_planos.php")).build());
            JSONArray plans = json.optJSONArray("planos");
            // A false success flag, a missing planos array or an empty one all fail with the
            // panel's error text, or else the Portuguese no-plans message.
            if (!json.optBoolean("success", false) || plans == null || plans.length() == 0) {
                throw new Exception(json.optString("error", "Nenhum plano disponível"));
            }
            handler.post(() -> showPlans(plans));
        } catch (Exception e) {
            handler.post(new TaskRunnable(this, card, e, 5));
        }
    }

    /** The panel's JSON answer; a status other than 2xx fails with "HTTP <code>". */
    private JSONObject fetchJson(Request request) throws Exception {
        // The body is read before the status is checked; try-with-resources closes the response on
        // both paths.
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String body = responseBody != null ? responseBody.string() : "";
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code());
            }
            // A body that is not a JSON object throws here, and callers report that like any other
            // failure.
            return new JSONObject(body);
        }
    }

    private void showPlans(JSONArray plans) {
        // The answer may arrive after the screen was left, in which case nothing is built.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        planContainer.removeAllViews();
        for (int i = 0; i < plans.length(); i++) {
            final JSONObject plan = plans.optJSONObject(i);
            if (plan == null) {
                continue;
            }
            Button button = new Button(this);
            button.setAllCaps(false);
            // Example: {"nome":"Mensal","dias":30,"valor":25} gives "Mensal • 30 dias • R$ 25.00";
            // Locale.ROOT keeps the dot as the decimal separator.
            button.setText(plan.optString("nome", "Plano") + " • " + plan.optInt("dias", 0) + " dias • R$ " + String.format(java.util.Locale.ROOT, "%.2f", plan.optDouble("valor", 0.0)));
            // The plan goes to PixActivity as JSON text in the "plano" extra, which it parses
            // back.
            button.setOnClickListener(v -> startActivity(new Intent(this, PixActivity.class).putExtra("plano", plan.toString())));
            planContainer.addView(button);
        }
        // Entries that are not objects get no button, so the first button may belong to a later
        // plan.
        if (planContainer.getChildCount() > 0) {
            planContainer.getChildAt(0).requestFocus();
        }
        // The card's plan is read by index, not from the buttons; a non-object entry there leaves
        // only the prompt to pick a plan.
        final JSONObject plan = plans.optJSONObject(INITIAL_INDEX);
        if (plan == null) {
            card.progressView.setVisibility(View.GONE);
            card.statusText.setText("Escolha um plano");
        } else {
            card.statusText.setText("Gerando pagamento...");
            new Thread(() -> createOrder(plan)).start();
        }
    }

    /** Background: the card's Pix order for the plan (the same order as PixActivity's), its QR code on the card. */
    private void createOrder(JSONObject plan) {
        try {
            // A missing android_id is sent as an empty string.
            String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
            // Client fields come from PixActivity.clientField, so the payment form's values win
            // over the session's; the plan object goes as produtos and its valor as total.
            JSONObject order = new JSONObject().put("nome", PixActivity.clientField(this, "cliente_nome", "nome"))
                    .put("email", PixActivity.clientField(this, "cliente_email", "email")).put("cpf", PixActivity.clientField(this, "cliente_cpf", "cpf"))
                    .put("whatsapp", PixActivity.clientField(this, "cliente_whatsapp", "whatsapp")).put("mac", PixActivity.sessionMac(this))
                    .put("device_id", androidId == null ? "" : androidId).put("produtos", plan).put("total", plan.optDouble("valor", 0.0));
            JSONObject json = fetchJson(new Request.Builder().url(ApiUrls.buildUrl("acme_gerar_pix.php"))
                    .post(RequestBody.create(order.toString(), MediaType.get("application/json"))).build());
            // A 2xx answer can still report failure; its error text, or the default message,
            // reaches the card through TaskRunnable 5.
            if (!json.optBoolean("success", false)) {
                throw new Exception(json.optString("error", "Erro ao gerar pagamento"));
            }
            // decodeQr throws on a missing or undecodable image, which takes the same error path.
            Bitmap qr = PixActivity.decodeQr(json);
            paymentId = json.optString("payment_id");
            // The QR post is queued before the one that starts polling, and handler runs posts in
            // order, so the code is on screen before the timer starts.
            handler.post(new TaskRunnable(this, card, qr, 6));
            handler.post(() -> {
                // The 15-minute limit counts from when the order is ready, not from when the
                // screen opened.
                deadline = SystemClock.elapsedRealtime() + PixActivity.ORDER_TIMEOUT_MS;
                isPolling = true;
                tick();
                poll();
            });
        } catch (Exception e) {
            handler.post(new TaskRunnable(this, card, e, 5));
        }
    }

    /** The card's countdown, once a second; at zero the order is given up. */
    private void tick() {
        if (!isPolling) {
            return;
        }
        long left = deadline - SystemClock.elapsedRealtime();
        if (left <= 0) {
            // Turning polling off here also ends poll at its next check.
            isPolling = false;
            card.timerText.setText("00:00");
            card.statusText.setText("Tempo esgotado. Escolha um plano.");
            return;
        }
        // Example: 754,300 ms left gives 754 s, shown as "12:34"; each run schedules the next one
        // a second later.
        long seconds = left / 1000L;
        card.timerText.setText(String.format(java.util.Locale.ROOT, "%02d:%02d", seconds / 60L, seconds % 60L));
        handler.postDelayed(this::tick, 1000L);
    }

    /** Asks the panel about the card's order every 5 s; paid shows the dialog whose OK goes Home (UiTask 15). */
    private void poll() {
        if (!isPolling || isFinishing() || isDestroyed()) {
            return;
        }
        // Each round uses a new thread because isPaid blocks on the network.
        new Thread(() -> {
            boolean paid = PixPollRunnable.isPaid(httpClient, paymentId);
            // An unpaid answer waits 5 s before the next round; a paid one is handled at once.
            handler.postDelayed(() -> {
                if (!paid) {
                    poll();
                } else if (isPolling && !isFinishing() && !isDestroyed()) {
                    isPolling = false;
                    card.statusText.setText("Pagamento aprovado!");
                    // A one-slot array lets the button's lambda reach the dialog being built,
                    // which a local variable could not do before show returns.
                    final AlertDialog[] dialog = new AlertDialog[1];
                    // Not cancelable, so only OK closes it, running UiTask 15 with the dialog and
                    // this screen.
                    dialog[0] = new AlertDialog.Builder(this).setTitle("Pagamento aprovado").setMessage("Obrigado! Seu plano foi renovado.")
                            .setCancelable(false).setPositiveButton("OK", (d, which) -> new UiTask(dialog[0], 15, this).run()).show();
                }
            }, paid ? 0L : 5000L);
        }).start();
    }

    @Override
    public final void onDestroy() {
        isPolling = false;
        // Drops pending tick and poll runs. A request still in flight posts later, but poll and
        // the paid branch check isDestroyed first.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
