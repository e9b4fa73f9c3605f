/*
 * Handles a click on a dialog button in one of two ways, picked by mode. Mode 0 closes the dialog
 * and clears the home activity's open-dialog flag. Every other mode closes the dialog and opens
 * the payment screen.
 */
package app.tasks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.PaymentActivity;

public final class DialogClickListener implements View.OnClickListener {

    public final int mode;
    public final Dialog dialog;
    public final HomeActivity activity;

    public DialogClickListener(Dialog dlg, HomeActivity act, int mode) {
        this.mode = mode;
        this.dialog = dlg;
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        final HomeActivity activity = this.activity;
        final Dialog dialog = this.dialog;
        // Only mode 0 resets activity.isDialogOpen; the other branch leaves it as it was.
        switch (this.mode) {

            case 0:
                dialog.dismiss();
                activity.isDialogOpen = false;
                break;

            default:
                dialog.dismiss();
                // Any exception from building the intent or starting the activity is caught and
                // dropped, so the click then only dismisses the dialog.
                try {
                    final Context context = activity;
                    final Intent intent = new Intent(context, PaymentActivity.class);
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
