/*
 * Callback that receives the long-pressed live item and its row position.
 */
package app.tasks;

/**
 * Long click on a live channel row (ChannelsAdapter.secondarySource, called by
 * ItemLongClickListener).
 */
public interface LongClickHandler {
    void handle(LiveItem item, int position);
}
