/*
 * Comparator that first asks the wrapped comparator and looks at GameItem fields only on a tie.
 * Mode 10 returns 0 for every pair and never touches inner.
 */
package app.tasks;

import java.util.Comparator;

/**
 * Comparator glue under one name: modes 0 and 1 hand on to the comparator they wrap (the football games' order)
 * and break its ties, mode 0 by the game's time (blank last), mode 1 by its league (case-insensitive);
 * mode 10 keeps the streaming browser's rows as they come (its map step: the rows are already SeriesItem2).
 */
public final class Function2Wrapper implements Comparator<Object> {
    private final int mode;
    private final Object inner;

    public Function2Wrapper(int mode, Object inner) {
        this.mode = mode;
        this.inner = inner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object a, Object b) {
        if (mode == 10) return 0;
        int order = ((Comparator<Object>) inner).compare(a, b);
        if (order != 0) return order;
        GameItem x = (GameItem) a;
        GameItem y = (GameItem) b;
        // A blank or null time maps to "99:99", which sorts after real times such as "21:45".
        // Times compare as text, so "9:00" sorts after "21:00".
        if (mode == 0) return timeKey(x.time).compareTo(timeKey(y.time));
        // Any mode other than 0 and 10 uses the league tie-break.
        return String.CASE_INSENSITIVE_ORDER.compare(x.league, y.league);
    }

    private static String timeKey(String time) {
        return time == null || time.trim().isEmpty() ? "99:99" : time;
    }
}
