package app.tasks;

/**
 * A handler of a live channel row (ChannelsAdapter.primarySource: the click, through
 * ItemClickListener3; secondarySource: the long click, through ItemLongClickListener). Each
 * handler overrides the one it answers; the other does nothing.
 */
public interface Source extends LongClickHandler {
    default void onChannelClick(LiveItem item, int position) {
    }

    @Override
    default void handle(LiveItem item, int position) {
    }
}
