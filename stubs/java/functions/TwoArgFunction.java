// Adapter: functions.TwoArgFunction is kotlin-stdlib's kotlin.jvm.functions.Function2, under the name the decompiled callers use.
package functions;

import kotlin.jvm.functions.Function2;

@SuppressWarnings("rawtypes")
public interface TwoArgFunction extends Function2 {
}
