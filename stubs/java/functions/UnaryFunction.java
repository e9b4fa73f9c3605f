// Adapter: functions.UnaryFunction is kotlin-stdlib's kotlin.jvm.functions.Function1, under the name the decompiled callers use.
package functions;

import kotlin.jvm.functions.Function1;

@SuppressWarnings("rawtypes")
public interface UnaryFunction extends Function1 {
}
