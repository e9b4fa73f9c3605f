/*
 * Holds the paging state of one series source: a key, a two-argument loader, the next offset, an
 * exhausted flag and a buffer deque. offset and exhausted are public and mutable. equals, hashCode
 * and toString all read the current state, so their results change as the cursor advances.
 */
package app.tasks;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SeriesSourceCursor {
    public final ArrayDeque buffer;
    public boolean exhausted;
    public final String key;
    public final Lambda loader;
    /**
     * Public and mutable. Starts at 0 and is never changed inside this class.
     */
    public int offset;

    /**
     * It starts at offset 0, not exhausted, with an empty buffer. The loader must be an
     * Lambda or the cast throws ClassCastException.
     */
    public SeriesSourceCursor(String key, Function2 loader) {
        ArrayDeque arrayDeque = new ArrayDeque();
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.loader = (Lambda) loader;
        this.offset = 0;
        this.exhausted = false;
        this.buffer = arrayDeque;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeriesSourceCursor)) {
            return false;
        }
        SeriesSourceCursor seriesSourceCursor = (SeriesSourceCursor) other;
        // ArrayDeque keeps Object's identity equals, and each cursor builds its own deque, so a
        // cursor is equal only to itself.
        return Intrinsics.areEqual(this.key, seriesSourceCursor.key) && Intrinsics.areEqual(this.loader, seriesSourceCursor.loader) && this.offset == seriesSourceCursor.offset && this.exhausted == seriesSourceCursor.exhausted && Intrinsics.areEqual(this.buffer, seriesSourceCursor.buffer);
    }

    public final int hashCode() {
        // Changes whenever offset or exhausted changes, so a cursor must not be mutated while it
        // is a key in a hashed set or map.
        return this.buffer.hashCode() + ((((((this.loader.hashCode() + (this.key.hashCode() * 31)) * 31) + this.offset) * 31) + (this.exhausted ? 1231 : 1237)) * 31);
    }

    public final String toString() {
        int offset = this.offset;
        boolean exhausted = this.exhausted;
        StringBuilder sb = new StringBuilder("SeriesSourceCursor(key=");
        sb.append(this.key);
        sb.append(", loader=");
        sb.append(this.loader);
        sb.append(", offset=");
        sb.append(offset);
        sb.append(", exhausted=");
        sb.append(exhausted);
        sb.append(", buffer=");
        // ArrayDeque's toString lists the buffered elements.
        sb.append(this.buffer);
        sb.append(")");
        return sb.toString();
    }
}
