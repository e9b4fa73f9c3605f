// Adapter: functions.Callable (call()) is kotlin-stdlib's kotlin.jvm.functions.Function0, under the name the decompiled callers use.
package functions;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface Callable extends Function0 {
    default Object call() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return call();
    }
}
