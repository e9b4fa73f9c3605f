// Adapter: functions.Action is kotlin-stdlib's kotlin.jvm.functions.Function0, under the name the decompiled callers use.
package functions;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface Action extends Function0 {
}
