/*
 * Handles the Kids screen's navigation buttons by finishing the activity or starting another
 * screen from it, as chosen by the mode fixed at construction.
 */
package core;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;

/**
 * Kids buttons: 0 Home closes the screen, 1 opens Movies, 2 opens Series.
 */
public final class KidsClickListener implements View.OnClickListener {
    public final KidsContentActivity activity;
    public final int mode;

    public KidsClickListener(KidsContentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        KidsContentActivity act = this.activity;
        switch (this.mode) {
            case 0:
                act.finish();
                return;
            case 1:
                // Exceptions from startActivity, such as no matching activity, are ignored, so the
                // click then does nothing instead of crashing the screen.
                try {
                    act.startActivity(new Intent(act, MoviesActivity.class));
                } catch (Exception ignored) {
                }
                return;
            // Any mode other than 0 and 1 opens Series.
            default:
                try {
                    act.startActivity(new Intent(act, SeriesActivity.class));
                } catch (Exception ignored) {
                }
                return;
        }
    }
}
