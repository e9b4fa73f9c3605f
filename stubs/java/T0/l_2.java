// Adapter: T0.l_2 is kotlin-stdlib's kotlin.jvm.functions.Function1, under the name the decompiled callers use.
package T0;

import kotlin.jvm.functions.Function1;

@SuppressWarnings("rawtypes")
public interface l_2 extends Function1 {
}
