// Adapter: U0.Lambda is kotlin-stdlib's kotlin.jvm.internal.Lambda, under the name the decompiled callers use.
package U0;

@SuppressWarnings("rawtypes")
public abstract class Lambda extends kotlin.jvm.internal.Lambda {
    public Lambda(int arity) {
        super(arity);
    }
}
