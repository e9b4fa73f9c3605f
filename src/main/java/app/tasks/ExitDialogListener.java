/*
 * Implements both the dialog-button and the view click interfaces, so one object can serve
 * AlertDialog buttons and custom view buttons. The view path forwards to the dialog path with the
 * stored dialog.
 */
package app.tasks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.vellenix.tv.LoginActivity;

/**
 * The buttons of the login screen's dialogs. Mode 0 ("Sim" in the exit dialog) closes the app;
 * any other mode only closes the dialog ("Não", and the trial dialog's Cancel button).
 */
public final class ExitDialogListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final int mode;
    public final LoginActivity activity;
    public final Dialog dialog;

    public ExitDialogListener(LoginActivity activity, int mode) {
        this(activity, mode, null);
    }

    public ExitDialogListener(LoginActivity activity, int mode, Dialog dialog) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.mode == 0) {
            dialogInterface.dismiss();
            // The dialog is dismissed first; finishAffinity then closes this activity and those
            // below it in the same task.
            this.activity.finishAffinity();
            return;
        }
        dialogInterface.dismiss();
    }

    @Override
    public final void onClick(View view) {
        // Without a stored dialog (two-argument constructor), a view click does nothing. The which
        // value 0 is not read by the dialog path.
        if (this.dialog != null) {
            onClick(this.dialog, 0);
        }
    }
}
