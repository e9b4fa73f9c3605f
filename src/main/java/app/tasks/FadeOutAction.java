/*
 * Runnable run after a fade animation finishes; hiding the view then, not at the start, keeps the
 * fade visible to its end.
 */
package app.tasks;

import android.view.View;

/**
 * End action of a fade-out: the faded view is hidden (GONE) so it takes no space and no keys.
 */
public final class FadeOutAction implements Runnable {
    public final View view;
    public final int kind;

    public FadeOutAction(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.GONE);
    }
}
