// Adapter: strings.MatchResult (a() = groupValues) is kotlin-stdlib's kotlin.text.MatchResult, under the name the decompiled callers use.
package strings;

import java.util.List;

public final class MatchResult {
    public final kotlin.text.MatchResult result;

    public MatchResult(kotlin.text.MatchResult result) {
        this.result = result;
    }

    public List<String> a() {
        return result.getGroupValues();
    }
}
