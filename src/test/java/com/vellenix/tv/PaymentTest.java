/*
 * Robolectric tests of the renewal flow across HomeActivity, PaymentActivity and PixActivity
 * against the panel StubServerRule serves. FcFixture logs in, starts activities, clicks a view and
 * returns the intent that click started, and polls with await. PaymentActivity both lists the
 * panel's plans and creates an order for its own card, which is why the checkout's order is the
 * second one; stub.server.markPaid marks an order paid so the screen's polling sees the approval.
 * Main-looper time is advanced with idleFor to run the payment countdowns.
 */
package com.vellenix.tv;

import static com.vellenix.tv.FcFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import app.tasks.SessionFetcher;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 17 (D): renewal from Home, the plans (PaymentActivity) and the Pix checkout (PixActivity). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Rule public StubServerRule stub = new StubServerRule();

    private PaymentActivity plans() throws Exception {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        LinearLayout list = payment.planContainer;
        // The panel offers two plans, and each becomes a child of planContainer.
        await("the plans", () -> list.getChildCount() == 2);
        return payment;
    }

    /** The checkout the first plan's button opens (Mensal, 30 days, R$ 25), once its QR code shows. */
    private PixActivity checkout() throws Exception {
        FcFixture.loggedIn(stub);
        PaymentActivity payment = plans();
        // Started activities are cleared so clickStarts finds only the intent the plan button
        // starts.
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        Intent intent = FcFixture.clickStarts(payment.planContainer.getChildAt(0), PixActivity.class);
        PixActivity pix = FcFixture.start(PixActivity.class, intent);
        // This status appears only after the order exists and its QR code is shown.
        await("the QR code", () -> "Aguardando pagamento...".equals(pix.txtStatus.getText().toString()));
        return pix;
    }

    /** D1 + D2: Home's renewal prompt opens the payment screen: the panel's plans, and the first plan's QR code on its card. */
    @Test public void renewalPromptOpensPaymentWithPlans() throws Exception {
        FcFixture.loggedIn(stub);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnHomeRenew).performClick();
        // Idling lets the renewal dialog show before its pay button is looked up.
        FcFixture.idle();
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        Intent intent = FcFixture.clickStarts(ShadowDialog.getLatestDialog().findViewById(R.id.btnRenewPay), PaymentActivity.class);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        await("the plans", () -> payment.planContainer.getChildCount() == 2);
        assertTrue(((android.widget.Button) payment.planContainer.getChildAt(0)).getText().toString().contains("30 dias"));
        // The card creates its own order; once it waits for payment, the progress and placeholder
        // views are hidden and the QR image is set.
        await("the card's QR code", () -> "Aguardando pagamento...".equals(payment.card.statusText.getText().toString()));
        assertEquals(View.GONE, payment.card.progressView.getVisibility());
        assertEquals(View.GONE, payment.card.placeholderView.getVisibility());
        assertTrue(payment.card.qrImage.getDrawable() != null);
        // The timer reads 14 or 15 minutes, so the countdown starts near 15:00 and may already
        // have ticked.
        assertTrue(payment.card.timerText.getText().toString().matches("1[45]:\\d\\d"));
    }

    /** D3: the card's order paid on the panel: its dialog's OK goes Home. */
    @Test public void paidCardOrderGoesHome() throws Exception {
        FcFixture.loggedIn(stub);
        PaymentActivity payment = plans();
        // isPolling being set means the card's order exists, so paymentId is the id markPaid
        // expects.
        await("the card's QR code", () -> payment.isPolling);
        assertTrue(stub.server.markPaid(payment.paymentId));
        await("the approval", () -> "Pagamento aprovado!".equals(payment.card.statusText.getText().toString()));
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        // OK on the approval dialog starts Home and finishes the payment screen.
        FcFixture.clickStarts(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), HomeActivity.class);
        assertTrue(payment.isFinishing());
    }

    /** D2 error state: a failed plan request shows "Erro: ..." and no timer. */
    @Test public void paymentCardShowsTheError() throws Exception {
        FcFixture.loggedIn(stub);
        // The "/nope/api/" path makes the plans request fail with 404, which the card shows as
        // "Erro: HTTP 404" with the "--:--" timer.
        FcFixture.app().getSharedPreferences(Hosts.PREFS, 0).edit().putString("host_panel", stub.base() + "/nope/api/").commit();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        await("the error", () -> payment.card.statusText.getText().toString().startsWith("Erro: "));
        assertEquals("Erro: HTTP 404", payment.card.statusText.getText().toString());
        assertEquals("--:--", payment.card.timerText.getText().toString());
        assertEquals(View.GONE, payment.card.progressView.getVisibility());
    }

    /** D4 + D5: a plan makes a Pix order on the panel, its QR code shows, polling waits (unpaid) until the timer runs out. */
    @Test public void planCreatesPixOrderAndWaitsUntilTimeout() throws Exception {
        PixActivity pix = checkout();
        assertEquals("pay-2", pix.paymentId); // pay-1 is the payment card's
        assertEquals(View.VISIBLE, pix.imgQR.getVisibility());
        assertEquals(30, pix.planDays);
        assertTrue(pix.isPolling);
        // Sixteen minutes passes the 15-minute window: the status times out, the timer stops at
        // 00:00, polling ends and the new-order button appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals("Tempo esgotado. Gere um novo pagamento.", pix.txtStatus.getText().toString());
        assertEquals("00:00", pix.txtTimer.getText().toString());
        assertFalse(pix.isPolling);
        assertEquals(View.VISIBLE, pix.btnAcaoPagamento.getVisibility());
    }

    /** D6: the panel refusing the order (no device MAC) shows "Erro ao gerar pagamento: <msg>", no timer and the new-order button. */
    @Test public void refusedOrderShowsTheError() throws Exception {
        FcFixture.loggedIn(stub);
        // Deleting the user row leaves no MAC for the order, and the plan is passed straight in as
        // the "plano" JSON extra, so the panel refuses the order.
        new SessionFetcher(FcFixture.app(), 1).getWritableDatabase().execSQL("DELETE FROM user");
        Intent intent = new Intent(FcFixture.app(), PixActivity.class).putExtra("plano", "{\"nome\":\"Mensal\",\"dias\":30,\"valor\":25.0}");
        PixActivity pix = FcFixture.start(PixActivity.class, intent);
        await("the error", () -> pix.txtStatus.getText().toString().startsWith("Erro ao gerar pagamento: "));
        assertEquals("Erro ao gerar pagamento: Pedido inválido: mac, produtos.valor e total são obrigatórios e devem conferir",
                pix.txtStatus.getText().toString());
        assertFalse(pix.isPolling);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16)); // no countdown runs over the error
        assertEquals("--:--", pix.txtTimer.getText().toString());
        assertTrue(pix.txtStatus.getText().toString().startsWith("Erro ao gerar pagamento: "));
        assertEquals(View.VISIBLE, pix.btnAcaoPagamento.getVisibility());
    }

    /** D7: once the panel has the order paid, the poll confirms it and OK goes Home. */
    @Test public void paidOrderGoesHome() throws Exception {
        PixActivity pix = checkout();
        // markPaid returns true only for an order it knows, so this also proves the checkout's id
        // came from the panel.
        assertTrue(stub.server.markPaid(pix.paymentId));
        await("the approval", () -> "Pagamento aprovado!".equals(pix.txtStatus.getText().toString()));
        shadowOf(FcFixture.app()).clearNextStartedActivities();
        FcFixture.clickStarts(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), HomeActivity.class);
        assertTrue(pix.isFinishing());
    }
}
