// Stand-in for AndroidX Media3 (androidx.media3.common.MediaMetadata), not the library: a type for the listener callback
// and MediaItem.mediaMetadata only.
package androidx.media3.common;

public final class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata();

    private MediaMetadata() {
    }
}
