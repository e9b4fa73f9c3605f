/*
 * Runs when the trial form's OK is pressed: it reads the trimmed name and the WhatsApp text,
 * closes the dialog, switches the screen into its waiting state and starts a background thread.
 * That thread is a StartupTask2 and gets the MAC, name, number, activity and the panel's trial
 * endpoint.
 */
package app.tasks;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.vellenix.tv.Hosts;
import com.vellenix.tv.LoginActivity;

import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;

/**
 * OK of the free-trial dialog: sends the name and WhatsApp with the device MAC to the panel's trial
 * endpoint on a thread (StartupTask2, kind 2), which answers through LoginRunnable 9-14 or
 * LoginRetryTask.
 */
public final class LoginSubmitListener implements View.OnClickListener {
    public final EditText nameInput;
    public final LoginActivity activity;
    public final EditText whatsappInput;
    public final AlertDialog dialog;

    public LoginSubmitListener(EditText nameInput, LoginActivity activity, EditText whatsappInput, AlertDialog dialog) {
        this.nameInput = nameInput;
        this.activity = activity;
        this.whatsappInput = whatsappInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity activity = this.activity;
        String nome = StringsKt.trim(this.nameInput.getText().toString()).toString();
        // LoginActivity.digitsOnly does the cleaning of the number; the name is only trimmed.
        String whatsapp = LoginActivity.digitsOnly(this.whatsappInput.getText().toString());
        // The dialog is dismissed before the thread starts, so the same dialog cannot be pressed
        // again and start a second request.
        this.dialog.dismiss();
        activity.showTestResult(null, true);
        String endpoint = Hosts.panel(activity) + "free_trial.php";
        // The arguments mean: start at once, run as a daemon so the thread does not keep the
        // process alive, default class loader, default name and, with -1, default priority.
        ThreadsKt.thread(true, true, null, null, -1, new StartupTask2(activity.getMacAddress(), nome, whatsapp, activity, endpoint));
    }
}
