// Stand-in for AndroidX Media3 (androidx.media3.common.Tracks), not the library: a type for the listener callback only.
package androidx.media3.common;

/**
 * Unlike Media3's Tracks, this holds no track groups and has no getGroups().
 */
public final class Tracks {
    public static final Tracks EMPTY = new Tracks();

    private Tracks() {
    }
}
