// Adapter: text.TextCharsets is kotlin-stdlib's kotlin.text.Charsets.UTF_8, under the name the decompiled callers use.
package text;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

public final class TextCharsets {
    private TextCharsets() {
    }

    public static final Charset UTF_8 = Charsets.UTF_8;
}
