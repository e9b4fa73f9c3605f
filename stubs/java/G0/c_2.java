// Adapter: G0.c_2 is kotlin-stdlib's kotlin.NoWhenBranchMatchedException, under the name the decompiled callers use.
package G0;

public final class c_2 extends kotlin.NoWhenBranchMatchedException {
    public c_2() {
    }
}
