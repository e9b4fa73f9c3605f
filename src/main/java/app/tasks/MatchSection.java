/*
 * Wraps a GameItem so that a game can sit in a list of SectionItem rows.
 */
package app.tasks;

/** A game row: league, date, teams, score and channel. */
public class MatchSection extends SectionItem {
    public final GameItem info;

    public MatchSection(GameItem info) {
        this.info = info;
    }
}
