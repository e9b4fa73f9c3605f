package app.tasks;

import java.util.Comparator;

/**
 * Comparator glue under one name: modes 0 and 1 hand on to the comparator they wrap (the football games' order);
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
        return ((Comparator<Object>) inner).compare(a, b);
    }
}
