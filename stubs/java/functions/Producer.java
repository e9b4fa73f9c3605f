// Adapter: functions.Producer is kotlin-stdlib's kotlin.jvm.functions.Function0, under the name the decompiled callers use.
package functions;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface Producer extends Function0 {
}
