/*
 * Mutable record kept for each provider and query while paging. Only category, query and cursors
 * are fixed at construction. pending and exhausted start as null and false. seenKeys starts empty
 * and is used to spot repeated names across pages.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Paging state of one provider and search text on the streaming screen: the source cursors, a
 * batch fetched ahead (pending, null when none), whether every source is used up, and the
 * normalized names already shown.
 */
public final class PageState {
    public final String category;
    public final String query;
    public final ArrayList cursors;
    public List pending;
    public boolean exhausted;
    public final HashSet seenKeys = new HashSet();

    public PageState(String category, String query, ArrayList cursors) {
        this.category = category;
        this.query = query;
        this.cursors = cursors;
    }
}
