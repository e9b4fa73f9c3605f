// Adapter: functions.NullaryFunction (buildRequest()) is kotlin-stdlib's kotlin.jvm.functions.Function0, under the name the decompiled callers use.
package functions;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface NullaryFunction extends Function0 {
    Object buildRequest();

    @Override
    default Object invoke() {
        return buildRequest();
    }
}
