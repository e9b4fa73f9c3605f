package app.tasks;

/**
 * One row of the football list (SectionAdapter): a title, a sub-header or empty text, a standings
 * row (EpgSection) or a game row (MatchSection).
 */
public abstract class SectionItem {
}
