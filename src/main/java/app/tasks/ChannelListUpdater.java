package app.tasks;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;

import java.util.List;
import kotlin.jvm.internal.Ref;


/**
 * Fills the open guide dialog of a channel (LiveActivity.showEpgDialog) with its upcoming
 * programmes once ActivityTask2 kind 3 has fetched them; a row (click or OK) schedules its programme.
 */
public final class ChannelListUpdater implements Runnable {
    public final LiveActivity activity;
    public final AlertDialog dialog;
    public final List programs;
    public final String channelBase;
    public final LiveItem item;
    public final String channelUrl;

    public ChannelListUpdater(LiveActivity activity, AlertDialog dialog, List programs, String channelBase, LiveItem item, String channelUrl) {
        this.activity = activity;
        this.dialog = dialog;
        this.programs = programs;
        this.channelBase = channelBase;
        this.item = item;
        this.channelUrl = channelUrl;
    }

    @Override
    public final void run() {
        LiveActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        if (activity.isFinishing() || activity.isDestroyed() || !dialog.isShowing()) {
            return;
        }
        ViewGroup panel = dialog.findViewById(android.R.id.custom);
        if (panel == null) {
            return;
        }
        panel.removeAllViews();
        if (this.programs.isEmpty()) {
            TextView empty = new TextView(activity);
            empty.setText("Sem programação disponível");
            empty.setTextColor(-1);
            empty.setPadding(activity.dp(20), activity.dp(16), activity.dp(20), activity.dp(16));
            panel.addView(empty);
            return;
        }
        Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        dialogRef.element = dialog;
        ListView list = new ListView(activity);
        list.setAdapter(new EpgListAdapter(this.item, dialogRef, list, activity, this.channelBase, this.channelUrl, this.programs));
        list.setOnItemClickListener(new LiveChannelClickListener(this.programs, activity, this.channelBase, this.item, this.channelUrl, dialogRef));
        list.setOnKeyListener(new ChannelKeyListener(this.item, dialogRef, list, activity, this.channelBase, this.channelUrl, this.programs));
        panel.addView(list);
        list.requestFocus();
    }
}
