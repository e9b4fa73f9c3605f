// Adapter: runtime.AbstractTask is kotlin-stdlib's kotlin.jvm.internal.Lambda, under the name the decompiled callers use.
package runtime;

@SuppressWarnings("rawtypes")
public abstract class AbstractTask extends kotlin.jvm.internal.Lambda {
    public AbstractTask(int arity) {
        super(arity);
    }
}
