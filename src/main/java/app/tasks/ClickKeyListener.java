/*
 * Handles confirm keys (D-pad center or Enter) for three kinds of list items, choosing the
 * behaviour from `kind`. Kind 0 selects a tab in a `ClassificacaoActivity`, kind 1 stores an id
 * string under the "inicio" preference for a `ConfigActivity`, and any other kind passes a
 * `GameMatch` to its host's click callback. The meaning of `source` and `item` changes with
 * `kind`, so the constructor arguments must match the kind, or the casts in `onKey` throw on the
 * first key event. Key-up events and all other keys return false, which leaves them to the view's
 * normal handling.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.ConfigActivity;

import kotlin.jvm.internal.Intrinsics;
import prefs.DefaultPreferences;

public final class ClickKeyListener implements View.OnKeyListener {
    /**
     * Selects the branch in onKey: 0, 1, or any other value for the default branch.
     */
    public final int kind;
    /**
     * Per kind, this holds the ClassificacaoActivity (0), the id String (1) or the ItemHost
     * (default).
     */
    public final Object source;
    /**
     * Per kind, this holds the ClassificacaoEntry (0), the ConfigActivity (1) or the GameMatch
     * (default).
     */
    public final Object item;

    public ClickKeyListener(Object source, int kind, Object item) {
        this.kind = kind;
        this.source = source;
        this.item = item;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        switch (kind) {
            case 0: {
                ClassificacaoActivity activity = (ClassificacaoActivity) source;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ClassificacaoEntry entry = (ClassificacaoEntry) item;
                // Only key-down is consumed, so the matching key-up returns false and a confirm
                // press fires once, not twice.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    boolean confirm = false;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        confirm = true;
                    }
                    if (confirm) {
                        activity.selectTab(entry, false);
                    }
                    if (confirm) {
                        handled = true;
                    }
                }
                return handled;
            }
            case 1: {
                String id = (String) source;
                Intrinsics.checkNotNullParameter(id, "$id");
                ConfigActivity activity = (ConfigActivity) item;
                // Each kind tests the same condition: key-down of D-pad center or Enter.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // This overwrites any earlier value, so the last confirmed id wins.
                    DefaultPreferences.putString(activity, "inicio", id);
                    handled = true;
                }
                return handled;
            }
            default: {
                ItemHost host = (ItemHost) source;
                Intrinsics.checkNotNullParameter(host, "this$0");
                GameMatch match = (GameMatch) item;
                Intrinsics.checkNotNullParameter(match, "$item");
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    host.callback.onItemClick(match);
                    handled = true;
                }
                return handled;
            }
        }
    }
}
