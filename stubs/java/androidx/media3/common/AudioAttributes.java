// Stand-in for AndroidX Media3 (androidx.media3.common.AudioAttributes), not the library: a type for the listener callback only.
package androidx.media3.common;

public final class AudioAttributes {
    public static final AudioAttributes DEFAULT = new AudioAttributes();

    private AudioAttributes() {
    }
}
