// Adapter: sources.SequenceSource (new SequenceSource(tag, iterable)) is the Sequence that kotlin-stdlib's CollectionsKt.asSequence(Iterable) returns, under the name the decompiled callers use.
package sources;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public final class SequenceSource<T> implements Sequence<T> {
    private final Iterable<T> source;

    public SequenceSource(int tag, Iterable<T> source) {
        this.source = source;
    }

    @Override
    public Iterator<T> iterator() {
        return source.iterator();
    }
}
