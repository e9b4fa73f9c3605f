package app.tasks;

import java.util.Comparator;

/** The episode sort of the series details screen (mode 3): the wrapped comparator, for the given screen. */
public final class SortLambda implements Comparator<Object> {
    private final Comparator<Object> inner;
    private final int mode;
    private final Object owner;

    @SuppressWarnings("unchecked")
    public SortLambda(Comparator<?> inner, int mode, Object owner) {
        this.inner = (Comparator<Object>) inner;
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public int compare(Object a, Object b) {
        return inner.compare(a, b);
    }
}
