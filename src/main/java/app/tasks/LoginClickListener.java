package app.tasks;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.vellenix.tv.LoginActivity;

import android.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Mode 0 submits the main form. Any other mode opens the credential dialog.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                LoginActivity activity = this.activity;
                int i2 = LoginActivity.defaultCode;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Clicks are ignored while a login is loading or once navigation to the splash
                // screen has started.
                if (!activity.navigatedToSplash && !activity.loading) {
                    EditText editText = activity.inputUser;
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("inputUser");
                        throw null;
                    }
                    // Both fields are trimmed before submission, so surrounding spaces never reach
                    // attemptLogin.
                    String strM0 = StringsKt.trim(editText.getText().toString()).toString();
                    EditText editText2 = activity.inputPass;
                    if (editText2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("inputPass");
                        throw null;
                    }
                    activity.attemptLogin(strM0, StringsKt.trim(editText2.getText().toString()).toString(), null, null, null, null, null);
                }
                return;
            }
            default:
                LoginActivity activity2 = this.activity;
                int i3 = LoginActivity.defaultCode;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                if (!activity2.navigatedToSplash && !activity2.loading) {
                    View viewInflate = activity2.getLayoutInflater().inflate(2131624009, null);
                    EditText etUser = (EditText) viewInflate.findViewById(2131427791);
                    EditText etPass = (EditText) viewInflate.findViewById(2131427794);
                    Button btnCancel = (Button) viewInflate.findViewById(2131427449);
                    Button btnOk = (Button) viewInflate.findViewById(2131427466);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity2).setView(viewInflate);
                    AlertDialog alertDialogCreate = builder.create();
                    Intrinsics.checkNotNullExpressionValue(alertDialogCreate, "create(...)");
                    Window window = alertDialogCreate.getWindow();
                    if (window != null) {
                        // The transparent window background is set before show(), so only the
                        // inflated layout's own background is visible.
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    alertDialogCreate.show();
                    activity2.applyInputStyle(etUser);
                    activity2.applyInputStyle(etPass);
                    activity2.applyButtonStyle(btnCancel);
                    activity2.applyButtonStyle(btnOk);
                    // The Cancel and OK listeners need the dialog instance, so they are attached
                    // only after create().
                    btnCancel.setOnClickListener(new ExitDialogListener(activity2, 1, alertDialogCreate));
                    btnOk.setOnClickListener(new LoginSubmitListener(etUser, activity2, etPass, alertDialogCreate));
                    // This is queued on btnOk's message queue, so it runs after the current click
                    // handling returns.
                    btnOk.post(new StatsUploadTask(4, btnOk));
                }
        }
    }
}
