package app.tasks;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.LiveActivity;

import java.util.List;

/**
 * Opens the scheduling action for the program at the clicked row of the channel's program list.
 */
public final class LiveChannelClickListener implements AdapterView.OnItemClickListener {
    public final List list;
    public final LiveActivity activity;
    public final String channelBase;
    public final LiveItem provider;
    public final String channelUrl;
    public final U0.g_2 listDialog;

    public LiveChannelClickListener(List list, LiveActivity liveActivity, String channelBase, LiveItem liveItem, String channelUrl, U0.g_2 listDialog) {
        this.list = list;
        this.activity = liveActivity;
        this.channelBase = channelBase;
        this.provider = liveItem;
        this.channelUrl = channelUrl;
        this.listDialog = listDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int index = LiveActivity.defaultIndex;
        List programs = this.list;
        U0.d_2.e("$lista", programs);
        LiveActivity liveActivity = this.activity;
        U0.d_2.e("this$0", liveActivity);
        String base = this.channelBase;
        U0.d_2.e("$channelBase", base);
        String url = this.channelUrl;
        U0.d_2.e("$channelUrl", url);
        U0.g_2 dialog = this.listDialog;
        U0.d_2.e("$listDialog", dialog);
        // Position indexes the program list directly, so the list must match the adapter's order.
        // Nothing is scheduled when no program comes back for that position.
        Program program = (Program) H0.g_2.Y(position, programs);
        if (program != null) {
            LiveActivity.scheduleProgram(program, this.provider, dialog, liveActivity, base, url);
        }
    }
}
