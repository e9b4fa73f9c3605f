/*
 * Pairs a GameItem with the SportChannel carrying it; both are set once and never change.
 */
package app.tasks;

/** A game picked in a games list, with the channel that shows it. */
public final class GameMatch {
    public final GameItem game;
    public final SportChannel channel;

    public GameMatch(GameItem game, SportChannel channel) {
        this.game = game;
        this.channel = channel;
    }
}
