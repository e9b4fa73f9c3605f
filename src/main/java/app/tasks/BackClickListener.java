package app.tasks;

import android.app.Activity;
import android.view.View;

/**
 * Back buttons drawn by a screen itself: kind 1 is the football screen's "Voltar", which closes it.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public BackClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
