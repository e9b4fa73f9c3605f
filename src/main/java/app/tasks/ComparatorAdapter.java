package app.tasks;

import java.util.Comparator;

/**
 * Mode 4, the episode order of EpisodeListLoader: by episode number, then the wrapped comparator
 * (the title) for equal numbers. Any other mode is the wrapped comparator alone.
 */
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
        int byNumber = mode == 4 ? Integer.compare(((EpisodeItem) a).episode, ((EpisodeItem) b).episode) : 0;
        return byNumber != 0 ? byNumber : inner.compare(a, b);
    }
}
