/*
 * Handles two login-screen buttons, with mode choosing the action. Mode 0 sends the trimmed
 * username and password to LoginActivity.attemptLogin. Any other mode opens a dialog with two text
 * fields and cancel and confirm buttons. Both paths do nothing while the activity's
 * navigatedToSplash or loading flag is set, which blocks repeated logins or stacked dialogs once a
 * request or navigation is under way.
 */
package app.tasks;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.vellenix.tv.LoginActivity;

import android.app.AlertDialog;
import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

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
                int defaultCode = LoginActivity.defaultCode;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!activity.navigatedToSplash && !activity.loading) {
                    EditText userInput = activity.inputUser;
                    // A click that arrives before the activity has set inputUser throws here
                    // instead of reading a missing field.
                    if (userInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("inputUser");
                        throw null;
                    }
                    String user = StringsKt.trim(userInput.getText().toString()).toString();
                    EditText passInput = activity.inputPass;
                    if (passInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("inputPass");
                        throw null;
                    }
                    // Both values are trimmed, so "  bob " is sent as "bob"; the other five
                    // arguments are passed as null.
                    activity.attemptLogin(user, StringsKt.trim(passInput.getText().toString()).toString(), null, null, null, null, null);
                }
                return;
            }
            default:
                LoginActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!activity.navigatedToSplash && !activity.loading) {
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_trial, null);
                    EditText etUser = (EditText) dialogView.findViewById(R.id.etTrialNome);
                    EditText etPass = (EditText) dialogView.findViewById(R.id.etTrialWhatsapp);
                    Button btnCancel = (Button) dialogView.findViewById(R.id.btnTrialCancel);
                    Button btnOk = (Button) dialogView.findViewById(R.id.btnTrialOk);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(dialogView);
                    AlertDialog dialog = builder.create();
                    Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // A transparent window background removes the default dialog backdrop, so
                        // only the inflated layout is drawn.
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.show();
                    // The styling runs after show() on the views of the layout inflated above.
                    activity.applyInputStyle(etUser);
                    activity.applyInputStyle(etPass);
                    activity.applyButtonStyle(btnCancel);
                    activity.applyButtonStyle(btnOk);
                    btnCancel.setOnClickListener(new ExitDialogListener(activity, 1, dialog));
                    // The confirm listener receives both text fields and the dialog itself.
                    btnOk.setOnClickListener(new LoginSubmitListener(etUser, activity, etPass, dialog));
                    // post() queues the task on the button's UI thread, so it runs only after this
                    // click handler, including the show() call, has finished.
                    btnOk.post(new StatsUploadTask(4, btnOk));
                }
        }
    }
}
