// Adapter: lang.IllegalContentException is kotlin-stdlib's kotlin.NoWhenBranchMatchedException, under the name the decompiled callers use.
package lang;

public final class IllegalContentException extends kotlin.NoWhenBranchMatchedException {
    public IllegalContentException() {
    }
}
