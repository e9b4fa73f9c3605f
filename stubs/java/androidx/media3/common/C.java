// Stand-in for AndroidX Media3 (androidx.media3.common.C), not the library: the constants this app uses, with Media3's values.
package androidx.media3.common;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TRACK_TYPE_NONE = -2;
    public static final int TRACK_TYPE_UNKNOWN = -1;
    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_IMAGE = 4;
    public static final int TRACK_TYPE_METADATA = 5;

    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
    public static final int VIDEO_SCALING_MODE_DEFAULT = VIDEO_SCALING_MODE_SCALE_TO_FIT;

    public static final int WAKE_MODE_NONE = 0;
    public static final int WAKE_MODE_LOCAL = 1;
    public static final int WAKE_MODE_NETWORK = 2;

    public static final long DEFAULT_SEEK_BACK_INCREMENT_MS = 5_000;
    public static final long DEFAULT_SEEK_FORWARD_INCREMENT_MS = 15_000;

    private C() {
    }
}
