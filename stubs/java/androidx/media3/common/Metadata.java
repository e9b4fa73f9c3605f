// Stand-in for AndroidX Media3 (androidx.media3.common.Metadata), not the library: a type for the listener callback only.
package androidx.media3.common;

public final class Metadata {
    private Metadata() {
    }
}
