// Adapter: io.FileUtils (also files.FileUtils) is kotlin-stdlib's kotlin.io.FilesKt, under the name the decompiled callers use.
package io;

import java.io.File;
import java.nio.charset.Charset;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FileUtils {
    private FileUtils() {
    }

    public static String readText(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }

    public static void writeText(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }
}
