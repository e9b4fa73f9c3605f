// Adapter: com.bumptech.glide.MatcherHelper is kotlin-stdlib's Regex.find (RegexKt.findNext; not Glide), under the name the decompiled callers use.
package com.bumptech.glide;

import java.util.regex.Matcher;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class MatcherHelper {
    private MatcherHelper() {
    }

    public static MatchResult findNext(Matcher matcher, int from, CharSequence input) {
        return new Regex(matcher.pattern()).find(input, from);
    }
}
