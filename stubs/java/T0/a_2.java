// Adapter: T0.a_2 (a()) is kotlin-stdlib's kotlin.jvm.functions.Function0, under the name the decompiled callers use.
package T0;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface a_2 extends Function0 {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
