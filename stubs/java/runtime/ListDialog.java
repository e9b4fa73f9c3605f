// Adapter: runtime.ListDialog is kotlin-stdlib's kotlin.jvm.internal.Ref.ObjectRef, the same holder as U0.g_2, under the name the decompiled callers use.
package runtime;

public class ListDialog extends U0.g_2 {
    public ListDialog(int tag) {
        super(tag);
    }
}
