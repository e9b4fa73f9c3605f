package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * ChannelsAdapter.pendingLoads.compute step: adds a row's label and bar to the views waiting for
 * the programme of one channel, starting the list when no load is pending.
 */
public final class ComputeLoader implements BiFunction<Object, Object, Object> {
    public final ViewPair binding;

    public ComputeLoader(ViewPair binding) {
        this.binding = binding;
    }

    @Override
    public Object apply(Object key, Object pending) {
        List list = pending == null ? new ArrayList() : (List) pending;
        list.add(this.binding);
        return list;
    }
}
