// Adapter: lang.TrendingRequest (also data.TrendingRequest; fields first, second) is kotlin-stdlib's kotlin.Pair, under the name the decompiled callers use.
package lang;

public final class TrendingRequest {
    public final Object first;
    public final Object second;

    public TrendingRequest(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
