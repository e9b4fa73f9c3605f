// Adapter: collections.DefaultSets (also H0.DefaultSets) is kotlin-stdlib's kotlin.collections.EmptySet, under the name the decompiled callers use.
package collections;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class DefaultSets {
    private DefaultSets() {
    }

    public static final Set<String> DEFAULT = SetsKt.emptySet();

    public static final Set<String> EMPTY = DEFAULT;

    public static final Set<String> INSTANCE = DEFAULT;
}
