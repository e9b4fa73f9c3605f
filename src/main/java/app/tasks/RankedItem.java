/*
 * Holds one immutable int rank, read when entries are sorted by rank.
 */
package app.tasks;

/** An entry with a rank (SortComparator mode 8 puts the highest rank first). */
public final class RankedItem {
    public final int rank;

    public RankedItem(int rank) {
        this.rank = rank;
    }
}
