/*
 * Wraps a SortComparator built with the same mode and passes every comparison to it, so category
 * lists sort exactly as that comparator orders them.
 */
package app;

import app.tasks.SortComparator;

import java.util.Comparator;

/** Category names in the settings dialogs: the same order as SortComparator of the same mode (2: case-insensitive). */
public final class CategoryComparator implements Comparator {
    private final SortComparator order;

    public CategoryComparator(int mode) {
        this.order = new SortComparator(mode);
    }

    @Override
    public final int compare(Object a, Object b) {
        return this.order.compare(a, b);
    }
}
