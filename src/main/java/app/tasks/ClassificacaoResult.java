package app.tasks;

import java.util.List;

/**
 * One parsed standings table: the league title, the server's note (may be empty) and the rows,
 * StandingItem elements already sorted by position.
 */
public final class ClassificacaoResult {
    public final String title;
    public final String note;
    public final List standings;

    public ClassificacaoResult(String title, String note, List standings) {
        this.title = title;
        this.note = note;
        this.standings = standings;
    }
}
