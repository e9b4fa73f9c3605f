/*
 * Requests focus on a view and, in every mode but 0, asks the input method to show the keyboard. A
 * null view makes it a no-op.
 */
package app.tasks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted focus request: mode 0 a list (settings dialog); modes 2, 3 and 5 a text field (settings PIN, Movies PIN, Series
 * search), which also opens the keyboard.
 */
public final class FocusRunnable implements Runnable {
    private final View view;
    private final int mode;

    public FocusRunnable(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (view == null) return;
        view.requestFocus();
        if (mode != 0) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a soft request, so the keyboard may stay hidden, for example when a
            // hardware keyboard is attached.
            if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
