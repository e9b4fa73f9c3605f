/*
 * A bounded cache with String keys, built on LinkedHashMap's eviction hook.
 */
package app.tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/** A size-bounded map in access order: the least recently used entry goes once maxSize is passed. */
public final class LruCache2 extends LinkedHashMap<String, Object> {
    public final int maxSize;
    public final int kind;

    public LruCache2(int maxSize, float loadFactor, boolean accessOrder, int kind) {
        super(16, loadFactor, accessOrder);
        this.maxSize = maxSize;
        this.kind = kind;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
        // This is checked after every insert. With maxSize 3, the fourth put makes size 4 > 3 and
        // the eldest entry is dropped: the least recently used one when accessOrder is true,
        // otherwise the oldest inserted.
        return size() > this.maxSize;
    }
}
