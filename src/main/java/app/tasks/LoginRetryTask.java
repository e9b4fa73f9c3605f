/*
 * Runnable that copies the given user and password into LoginActivity's input fields and shows a
 * status message. It then either continues the login with the token held in tokenResult or resets
 * the login state. It touches views, so it has to run on the UI thread. Each view it uses must
 * already be initialized, or the uninitialized-property exception is thrown.
 */
package app.tasks;

import android.widget.TextView;

import com.vellenix.tv.LoginActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Fills in the generated trial credentials and continues the login in {@link LoginActivity}.
 */
public final class LoginRetryTask implements Runnable {
    public final LoginActivity activity;
    public final String user;
    public final String password;
    /**
     * Shared holder whose element is read when run executes, not when the task is built, so a
     * token stored there later still counts.
     */
    public final Ref.ObjectRef tokenResult;
    public final String mac;
    public final ArrayList servers;
    public final String apiName;
    public final String whatsappApi;
    public final String expiry;

    public LoginRetryTask(LoginActivity loginActivity, String user, String password, Ref.ObjectRef tokenResult, String mac, ArrayList servers, String apiName, String whatsappApi, String expiry) {
        this.activity = loginActivity;
        this.user = user;
        this.password = password;
        this.tokenResult = tokenResult;
        this.mac = mac;
        this.servers = servers;
        this.apiName = apiName;
        this.whatsappApi = whatsappApi;
        this.expiry = expiry;
    }

    @Override
    public final void run() {
        LoginActivity activity = this.activity;
        TextView inputUser = activity.inputUser;
        if (inputUser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputUser");
            throw null;
        }
        inputUser.setText(user);
        TextView inputPass = activity.inputPass;
        if (inputPass == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputPass");
            throw null;
        }
        inputPass.setText(password);
        TextView textStatus = activity.textStatus;
        if (textStatus == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textStatus");
            throw null;
        }
        textStatus.setText("Teste gerado. Entrando...");
        // A non-blank token passes every captured value on to beginLogin, while a blank one ends
        // the attempt instead.
        if (!StringsKt.isBlank((CharSequence) tokenResult.element)) {
            LoginActivity.beginLogin(activity, mac, user, password, (String) tokenResult.element, servers, apiName, whatsappApi, expiry);
        } else {
            // Resets state and calls updateLoading with null and false before the failure text is
            // shown.
            activity.resetLoginState();
            activity.updateLoading(null, false);
            TextView status = activity.textStatus;
            if (status == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                throw null;
            }
            status.setText("Teste inválido");
        }
    }
}
