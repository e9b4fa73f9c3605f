/*
 * Handles key-down events for two unrelated views, chosen by kind: kind 0 only closes its Activity
 * on OK, and any other kind casts to PlayerActivityTv and steps through the channel index kept by
 * SharedPlayerManager.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;
import com.vellenix.tv.PlayerActivityTv;

/**
 * Remote keys: kind 0 the football screen's back button (OK closes the screen), kind 1 the live player (up/down and
 * channel +/- change channel, OK shows the channel card).
 */
public final class KeyListener2 implements View.OnKeyListener {
    private final Object activity;
    private final int kind;

    public KeyListener2(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        boolean ok = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
        if (kind == 0) {
            if (!ok) return false;
            ((android.app.Activity) activity).finish();
            return true;
        }
        PlayerActivityTv player = (PlayerActivityTv) activity;
        int step;
        // Up steps back one channel and Down forward one; for example, from index 7 Up plays 6.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
            step = -1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            step = 1;
        } else if (ok) {
            player.showOverlayCard();
            return true;
        } else {
            return false;
        }
        // The target is computed from SharedPlayerManager's current index, and the channel card is
        // shown after the switch as well as on a plain OK.
        SharedPlayerManager.playIndex(player, SharedPlayerManager.INSTANCE.getCurrentIndex() + step);
        player.showOverlayCard();
        return true;
    }
}
