// Adapter: lang.UnmatchedBranchException is kotlin-stdlib's kotlin.NoWhenBranchMatchedException, under the name the decompiled callers use.
package lang;

public final class UnmatchedBranchException extends kotlin.NoWhenBranchMatchedException {
    public UnmatchedBranchException() {
    }
}
