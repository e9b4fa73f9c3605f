// Adapter: runtime.RegexWrapper (field pattern) is kotlin-stdlib's kotlin.text.Regex, under the name the decompiled callers use.
package runtime;

import kotlin.text.Regex;

public final class RegexWrapper {
    public final Object pattern;

    public RegexWrapper(Regex regex) {
        this.pattern = regex.toPattern();
    }
}
