// Adapter: T0.BiCallable (call(a, b)) is kotlin-stdlib's kotlin.jvm.functions.Function2, under the name the decompiled callers use.
package T0;

import kotlin.jvm.functions.Function2;

@SuppressWarnings("rawtypes")
public interface BiCallable extends Function2 {
    Object call(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return call(first, second);
    }
}
