// Adapter: H0.EmptyList (INSTANCE, a) is kotlin-stdlib's kotlin.collections.EmptyList, under the name the decompiled callers use.
package H0;


public final class EmptyList {
    private EmptyList() {
    }

    public static final kotlin.collections.EmptyList INSTANCE = kotlin.collections.EmptyList.INSTANCE;

    public static final kotlin.collections.EmptyList a = INSTANCE;
}
