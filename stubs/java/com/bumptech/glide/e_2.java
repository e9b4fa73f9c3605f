// Adapter: com.bumptech.glide.e_2: its kotlin-stdlib member j is kotlin-stdlib's kotlin.comparisons.ComparisonsKt.compareValues (not Glide), under the name the decompiled callers use.
package com.bumptech.glide;

import kotlin.comparisons.ComparisonsKt;

public final class e_2 {
    private e_2() {
    }

    public static <T extends Comparable<?>> int j(T a, T b) {
        return ComparisonsKt.compareValues(a, b);
    }
}
