/*
 * Handles a long press on a ChannelsAdapter row by passing the row's LiveItem and position to the
 * adapter's secondarySource handler. The handler is read at the moment of the press.
 */
package app.tasks;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ChannelsAdapter owner;
    public final LiveItem item;
    public final int position;

    public ItemLongClickListener(ChannelsAdapter channelAdapter, LiveItem liveItem, int position) {
        this.owner = channelAdapter;
        this.item = liveItem;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        ChannelsAdapter adapter = this.owner;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        LiveItem liveItem = this.item;
        LongClickHandler longClickHandler = adapter.secondarySource;
        if (longClickHandler != null) {
            longClickHandler.handle(liveItem, this.position);
        }
        // Returns true even when no handler is set, so the press always counts as consumed.
        return true;
    }
}
