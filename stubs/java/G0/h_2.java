// Adapter: G0.h_2 is kotlin-stdlib's kotlin.Lazy, under the name the decompiled callers use.
package G0;

import kotlin.Lazy;

public interface h_2 extends Lazy<Object> {
}
