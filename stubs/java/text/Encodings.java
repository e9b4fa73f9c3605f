// Adapter: text.Encodings is kotlin-stdlib's kotlin.text.Charsets.UTF_8, under the name the decompiled callers use.
package text;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

public final class Encodings {
    private Encodings() {
    }

    public static final Charset DEFAULT = Charsets.UTF_8;
}
