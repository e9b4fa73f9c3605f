// Adapter: U0.e_2 is kotlin-stdlib's kotlin.jvm.internal.Lambda, under the name the decompiled callers use.
package U0;

@SuppressWarnings("rawtypes")
public abstract class e_2 extends kotlin.jvm.internal.Lambda {
    public e_2(int arity) {
        super(arity);
    }
}
