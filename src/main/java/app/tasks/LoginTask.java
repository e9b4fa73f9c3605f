/*
 * Finishes a login attempt on whatever thread runs it. The constructor only stores the values
 * gathered during sign-in, and all work happens in run. run first checks that the attempt is still
 * current. It then fills a missing customer name, WhatsApp number and expiry from the client JSON
 * and passes everything to LoginActivity.saveCredentials.
 */
package app.tasks;

import com.vellenix.tv.LoginActivity;

import java.util.ArrayList;

import kotlin.text.StringsKt;
import org.json.JSONObject;

public final class LoginTask implements Runnable {

    /**
     * run goes on only if this equals activity.loginStartTime at the moment it runs.
     */
    public final long attemptId;
    public final LoginActivity activity;
    public final String mac;
    public final String userClean;
    public final String passClean;
    public final String token;
    public final ArrayList devices;
    public final String customerName;
    public final JSONObject clientJson;
    public final String whatsapp;
    public final String expiry;

    public LoginTask(
        long attemptId,
        LoginActivity activity,
        String mac,
        String userClean,
        String passClean,
        String token,
        ArrayList devices,
        String customerName,
        JSONObject clientJson,
        String whatsapp,
        String expiry
    ) {
        this.attemptId = attemptId;
        this.activity = activity;
        this.mac = mac;
        this.userClean = userClean;
        this.passClean = passClean;
        this.token = token;
        this.devices = devices;
        this.customerName = customerName;
        this.clientJson = clientJson;
        this.whatsapp = whatsapp;
        this.expiry = expiry;
    }

    @Override
    public void run() {
        // The three values that may be replaced are reassigned below, so run works on local copies
        // and the final fields stay as built.
        long attemptId = this.attemptId;
        LoginActivity activity = this.activity;
        String mac = this.mac;
        String userClean = this.userClean;
        String passClean = this.passClean;
        String token = this.token;
        ArrayList devices = this.devices;
        String customerName = this.customerName;
        JSONObject clientJson = this.clientJson;
        String whatsapp = this.whatsapp;
        String expiry = this.expiry;

        // Only the latest login attempt may continue
        if (attemptId == activity.loginStartTime && !activity.navigatedToSplash) {

            // Missing or blank values fall back to the client JSON
            if (customerName != null) {
                // A blank value is treated like null and replaced from the
                // clientJson key "nome_cliente".
                String name = StringsKt.isBlank(customerName)
                                  ? null
                                  : customerName;
                // For example, a customerName of "  " is blank, so name is null and the value
                // comes from optString("nome_cliente"). optString returns an empty string when the
                // key is absent, so the result is never null.
                customerName = name != null
                                   ? name
                                   : clientJson.optString("nome_cliente");
            } else {
                // A null customerName takes the same JSON fallback as a blank one.
                customerName = clientJson.optString("nome_cliente");
            }

            if (whatsapp != null) {
                String phone = StringsKt.isBlank(whatsapp)
                                   ? null
                                   : whatsapp;
                // Only the clientJson fallback goes through LoginActivity.digitsOnly; a caller
                // value that is not blank is kept as given.
                whatsapp = phone != null
                           ? phone
                           : LoginActivity.digitsOnly(clientJson.optString("whatsapp"));
            } else {
                // A null whatsapp goes through the same digitsOnly fallback as a blank one.
                whatsapp = LoginActivity.digitsOnly(clientJson.optString("whatsapp"));
            }

            if (expiry != null) {
                String date = StringsKt.isBlank(expiry)
                                  ? null
                                  : expiry;
                // A non-blank expiry is kept as given; otherwise the "vencimento" value is used,
                // or an empty string if that key is absent.
                expiry = date != null
                         ? date
                         : clientJson.optString("vencimento");
            } else {
                expiry = clientJson.optString("vencimento");
            }

            // Only customerName, whatsapp and expiry may have been replaced. mac, userClean,
            // passClean, token and devices are passed exactly as the constructor received them.
            LoginActivity.saveCredentials(
                activity,
                mac,
                userClean,
                passClean,
                token,
                devices,
                customerName,
                whatsapp,
                expiry
            );
        }
    }
}
