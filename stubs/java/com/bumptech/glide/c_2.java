// Adapter: com.bumptech.glide.c_2: its kotlin-stdlib member L is kotlin-stdlib's kotlin.text.CharsKt.titlecase (not Glide), under the name the decompiled callers use.
package com.bumptech.glide;

import java.util.Locale;
import kotlin.text.CharsKt;

public final class c_2 {
    private c_2() {
    }

    public static String L(char c, Locale locale) {
        return CharsKt.titlecase(c, locale);
    }
}
