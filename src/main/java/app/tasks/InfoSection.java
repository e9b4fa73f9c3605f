/*
 * Adds nothing of its own; the game item goes straight to MatchSection's constructor.
 */
package app.tasks;

/** The name the football screen builds its game rows under; the adapter shows them as MatchSection. */
public final class InfoSection extends MatchSection {
    public InfoSection(GameItem info) {
        super(info);
    }
}
