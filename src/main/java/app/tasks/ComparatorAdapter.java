package app.tasks;

import java.util.Comparator;

/** A Comparator handing on to the comparator it wraps (mode 4: the episode order of EpisodeListLoader). */
public final class ComparatorAdapter implements Comparator<Object> {
    private final int mode;
    private final Comparator<Object> inner;

    @SuppressWarnings("unchecked")
    public ComparatorAdapter(int mode, Comparator<?> inner) {
        this.mode = mode;
        this.inner = (Comparator<Object>) inner;
    }

    @Override
    public int compare(Object a, Object b) {
        return inner.compare(a, b);
    }
}
