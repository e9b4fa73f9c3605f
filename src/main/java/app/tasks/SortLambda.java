package app.tasks;

import java.util.Comparator;

/**
 * The episode sort of the series details screen (mode 3): by season number, then the wrapped
 * comparator for episodes of the same season. Any other mode is the wrapped comparator alone.
 */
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
        int bySeason = mode == 3 ? Integer.compare(((EpisodeItem) a).season, ((EpisodeItem) b).season) : 0;
        return bySeason != 0 ? bySeason : inner.compare(a, b);
    }
}
