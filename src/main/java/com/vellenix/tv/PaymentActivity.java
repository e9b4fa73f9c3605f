package com.vellenix.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tasks.ApiUrls;
import app.tasks.PaymentCard;
import app.tasks.TaskRunnable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Renewal: lists the panel's plans (acme_planos.php) and opens the Pix/PayPal checkout
 * (PixActivity) for the chosen one. The payment card shows the loading and error states.
 */
public final class PaymentActivity extends Activity {
    public static final int INITIAL_INDEX = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).build();
    public PaymentCard card;
    public LinearLayout planContainer;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().addFlags(128); // FLAG_KEEP_SCREEN_ON
        setContentView(R.layout.activity_payment);
        planContainer = (LinearLayout) findViewById(R.id.planContainer);
        card = new PaymentCard(findViewById(R.id.progressPayment), (TextView) findViewById(R.id.txtPaymentStatus),
                (TextView) findViewById(R.id.txtPaymentTimer), (ImageView) findViewById(R.id.imgPaymentQr), findViewById(R.id.paymentPlaceholder));
        findViewById(R.id.btnPaymentBack).setOnClickListener(v -> finish());
        new Thread(this::loadPlans).start();
    }

    /** Background: fetches the plans; a failure shows on the card (TaskRunnable 5). */
    private void loadPlans() {
        try {
            Request request = new Request.Builder().url(ApiUrls.buildUrl("acme_planos.php")).build();
            String body;
            try (Response response = httpClient.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                body = responseBody != null ? responseBody.string() : "";
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code());
                }
            }
            JSONObject json = new JSONObject(body);
            JSONArray plans = json.optJSONArray("planos");
            if (!json.optBoolean("success", false) || plans == null || plans.length() == 0) {
                throw new Exception(json.optString("error", "Nenhum plano disponível"));
            }
            handler.post(() -> showPlans(plans));
        } catch (Exception e) {
            handler.post(new TaskRunnable(this, card, e, 5));
        }
    }

    private void showPlans(JSONArray plans) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        card.progressView.setVisibility(View.GONE);
        card.statusText.setText("Escolha um plano");
        planContainer.removeAllViews();
        for (int i = 0; i < plans.length(); i++) {
            final JSONObject plan = plans.optJSONObject(i);
            if (plan == null) {
                continue;
            }
            Button button = new Button(this);
            button.setAllCaps(false);
            button.setText(plan.optString("nome", "Plano") + " • " + plan.optInt("dias", 0) + " dias • R$ " + String.format(java.util.Locale.ROOT, "%.2f", plan.optDouble("valor", 0.0)));
            button.setOnClickListener(v -> startActivity(new Intent(this, PixActivity.class).putExtra("plano", plan.toString())));
            planContainer.addView(button);
        }
        if (planContainer.getChildCount() > 0) {
            planContainer.getChildAt(0).requestFocus();
        }
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
