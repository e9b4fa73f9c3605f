// Stand-in for AndroidX Media3 (androidx.media3.common.VideoSize), not the library: a video's size in pixels.
package androidx.media3.common;

/**
 * Unlike Media3's VideoSize, this has no pixelWidthHeightRatio and does not override equals or
 * hashCode.
 */
public final class VideoSize {
    public static final VideoSize UNKNOWN = new VideoSize(0, 0);

    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
