/*
 * Key listener for one program row of a guide list. When the row is bound it captures the program,
 * the live item, the shared dialog reference, the activity and both channel strings. On a confirm
 * key it hands all of them to LiveActivity.scheduleProgram.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;

import com.vellenix.tv.LiveActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class EpgKeyListener implements View.OnKeyListener {

    public final Program program;

    public final LiveItem liveItem;

    public final Ref.ObjectRef listDialog;

    public final LiveActivity activity;

    public final String channelBase;

    public final String channelUrl;

    public EpgKeyListener(Program program, LiveItem liveItem, Ref.ObjectRef listDialog, LiveActivity activity, String channelBase, String channelUrl) {
        this.program = program;
        this.activity = activity;
        this.channelBase = channelBase;
        this.liveItem = liveItem;
        this.channelUrl = channelUrl;
        this.listDialog = listDialog;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Every captured value except liveItem is null-checked on each key event, so a null one
        // throws before the key is looked at.
        Program program = this.program;
        Intrinsics.checkNotNullParameter(program, "$epg");
        LiveActivity liveActivity = this.activity;
        Intrinsics.checkNotNullParameter(liveActivity, "this$0");
        String channelBase = this.channelBase;
        Intrinsics.checkNotNullParameter(channelBase, "$channelBase");
        String channelUrl = this.channelUrl;
        Intrinsics.checkNotNullParameter(channelUrl, "$channelUrl");
        Ref.ObjectRef listDialog = this.listDialog;
        Intrinsics.checkNotNullParameter(listDialog, "$listDialog");
        // Center/Enter key down schedules the selected program
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            LiveActivity.scheduleProgram(program, this.liveItem, listDialog, liveActivity, channelBase, channelUrl);
            return true;
        }
        // Other keys, and the key-up events of the confirm keys, return false, so the view's
        // default key handling, such as focus moves, still applies.
        return false;
    }
}
