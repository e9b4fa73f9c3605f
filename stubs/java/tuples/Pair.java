// Adapter: tuples.Pair (fields a, b) is kotlin-stdlib's kotlin.Pair, under the name the decompiled callers use.
package tuples;

public final class Pair {
    public final Object a;
    public final Object b;

    public Pair(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
