// Adapter: runtime.FunctionBase is kotlin-stdlib's kotlin.jvm.internal.Lambda, under the name the decompiled callers use.
package runtime;

@SuppressWarnings("rawtypes")
public abstract class FunctionBase extends kotlin.jvm.internal.Lambda {
    public FunctionBase(int arity) {
        super(arity);
    }
}
