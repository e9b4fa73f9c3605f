// Adapter: T0.Callable (call()) is kotlin-stdlib's kotlin.jvm.functions.Function0, under the name the decompiled callers use.
package T0;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface Callable extends Function0 {
    Object call();

    @Override
    default Object invoke() {
        return call();
    }
}
