/*
 * Turns a tap on a program row into a scheduling request. The tapped position picks a Program from
 * the list, and it goes to LiveActivity.scheduleProgram with the provider item, the dialog holder,
 * the activity and the channel base and URL. ChannelKeyListener does the same for the confirm key.
 */
package app.tasks;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.LiveActivity;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LiveChannelClickListener implements AdapterView.OnItemClickListener {
    public final List list;
    public final LiveActivity activity;
    public final String channelBase;
    public final LiveItem provider;
    public final String channelUrl;
    public final Ref.ObjectRef listDialog;

    public LiveChannelClickListener(List list, LiveActivity liveActivity, String channelBase, LiveItem liveItem, String channelUrl, Ref.ObjectRef listDialog) {
        this.list = list;
        this.activity = liveActivity;
        this.channelBase = channelBase;
        this.provider = liveItem;
        this.channelUrl = channelUrl;
        this.listDialog = listDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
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
        // getOrNull returns null for a position at or past the list size, so such taps are ignored
        // instead of throwing IndexOutOfBoundsException.
        Program program = (Program) CollectionsKt.getOrNull(programs, position);
        if (program != null) {
            LiveActivity.scheduleProgram(program, this.provider, dialog, liveActivity, base, url);
        }
    }
}
