/*
 * The two states the pane switches between, with CATEGORIES declared first.
 */
package tasks;

/** What the Premium home's channel pane shows: the category list or one category's channels. */
public enum ChannelPaneState {
    CATEGORIES,
    CHANNELS
}
