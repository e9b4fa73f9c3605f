package app.tasks;

import android.content.DialogInterface;
import android.os.Handler;

import com.vellenix.tv.HomeActivity;

/**
 * Dismiss listener that clears a dialog flag of {@link HomeActivity} or drops the pending work of a {@link Handler}.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    /**
     * Kind 0 clears isDialogOpen and kind 1 clears isSecondaryDialogOpen. Any other kind treats
     * target as a Handler, so a target of the wrong type throws ClassCastException on dismiss.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Object target = this.target;
        switch (kind) {
            case 0:
                ((HomeActivity) target).isDialogOpen = false;
                break;
            case 1:
                ((HomeActivity) target).isSecondaryDialogOpen = false;
                break;
            default:
                ((Handler) target).removeCallbacksAndMessages(null);
                break;
        }
    }

    public DismissHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
