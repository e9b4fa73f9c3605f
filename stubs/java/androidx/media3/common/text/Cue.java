// Stand-in for AndroidX Media3 (androidx.media3.common.text.Cue), not the library: a type for the listener callback only.
package androidx.media3.common.text;

/**
 * Unlike Media3's Cue, this has no text, bitmap or layout fields and no Builder.
 */
public final class Cue {
    private Cue() {
    }
}
