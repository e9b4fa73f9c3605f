/*
 * Lets the remote's center and enter keys select a series season, in the same way
 * ItemClickListener3 kind 5 does on a click.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.vellenix.tv.SeriesDetailsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesDetailsKeyListener implements View.OnKeyListener {
    public final SeriesDetailsActivity activity;
    public final Button button;
    public final int index;

    public SeriesDetailsKeyListener(final SeriesDetailsActivity activity, final Button button, final int index) {
        this.activity = activity;
        this.button = button;
        this.index = index;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        final SeriesDetailsActivity activity = this.activity;
        final Button button = this.button;
        final int index = this.index;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        boolean handled = false;
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // 23 is KEYCODE_DPAD_CENTER and 66 is KEYCODE_ENTER. Only their key-down events are
            // consumed. Key-up events and all other keys return false and pass on to default
            // handling.
            if (keyCode == 23 || keyCode == 66) {
                handled = true;
                // The button is recorded before selectSeason runs, so the selection uses this
                // button.
                activity.selectedSeasonView = button;
                activity.selectSeason(index);
            }
        }
        return handled;
    }
}
