// Adapter: U0.g_2 (field b) is kotlin-stdlib's kotlin.jvm.internal.Ref.ObjectRef, under the name the decompiled callers use.
package U0;

import java.io.Serializable;

public class g_2 implements Serializable {
    public Object b;

    public g_2(int tag) {
    }
}
