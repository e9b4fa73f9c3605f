// Adapter: com.bumptech.glide.d_2: its kotlin-stdlib member a is kotlin-stdlib's Regex.find (RegexKt.findNext; not Glide), under the name the decompiled callers use.
package com.bumptech.glide;

import java.util.regex.Matcher;
import kotlin.text.Regex;

public final class d_2 {
    private d_2() {
    }

    public static strings.MatchResult a(Matcher matcher, int from, CharSequence input) {
        kotlin.text.MatchResult result = new Regex(matcher.pattern()).find(input, from);
        return result == null ? null : new strings.MatchResult(result);
    }
}
