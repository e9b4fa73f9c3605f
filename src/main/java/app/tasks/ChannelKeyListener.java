/*
 * Handles the confirm key on a program list. When D-pad center or Enter goes down, the selected
 * row's Program is taken from the list and passed to LiveActivity.scheduleProgram, together with
 * the provider item, dialog holder, activity and channel strings. It does for remote-control keys
 * what LiveChannelClickListener does for taps.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.vellenix.tv.LiveActivity;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ChannelKeyListener implements View.OnKeyListener {
    public final ListView listView;
    public final List list;
    public final LiveActivity activity;
    public final String channelBase;
    public final LiveItem provider;
    public final String channelUrl;
    /**
     * A mutable holder, passed on as the holder itself and not its current value, so
     * scheduleProgram sees whatever it holds at key time.
     */
    public final Ref.ObjectRef listDialog;

    public ChannelKeyListener(LiveItem liveItem, Ref.ObjectRef listDialog, ListView listView, LiveActivity liveActivity, String channelBase, String channelUrl, List list) {
        this.listView = listView;
        this.list = list;
        this.activity = liveActivity;
        this.channelBase = channelBase;
        this.provider = liveItem;
        this.channelUrl = channelUrl;
        this.listDialog = listDialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        ListView listView = this.listView;
        Intrinsics.checkNotNullParameter(listView, "$listView");
        List programs = this.list;
        Intrinsics.checkNotNullParameter(programs, "$lista");
        LiveActivity liveActivity = this.activity;
        Intrinsics.checkNotNullParameter(liveActivity, "this$0");
        String base = this.channelBase;
        Intrinsics.checkNotNullParameter(base, "$channelBase");
        String url = this.channelUrl;
        Intrinsics.checkNotNullParameter(url, "$channelUrl");
        Ref.ObjectRef dialog = this.listDialog;
        Intrinsics.checkNotNullParameter(dialog, "$listDialog");
        boolean handled = false;
        // DPAD_CENTER (23) or ENTER (66) pressed down
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            int selectedItemPosition = listView.getSelectedItemPosition();
            // With no selection, getSelectedItemPosition gives -1 and the first row is used, so
            // Enter still acts on row 0.
            if (selectedItemPosition < 0) {
                selectedItemPosition = 0;
            }
            Program program = (Program) CollectionsKt.getOrNull(programs, selectedItemPosition);
            // The confirm key counts as consumed even when getOrNull finds no program. Key-up
            // events and all other keys return false and reach other handlers.
            handled = true;
            if (program != null) {
                LiveActivity.scheduleProgram(program, this.provider, dialog, liveActivity, base, url);
            }
        }
        return handled;
    }
}
