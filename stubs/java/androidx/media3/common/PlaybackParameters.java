// Stand-in for AndroidX Media3 (androidx.media3.common.PlaybackParameters), not the library: speed and pitch.
package androidx.media3.common;

public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed) {
        this(speed, 1f);
    }

    /**
     * Any speed or pitch is accepted here, zero and negative included; Media3 rejects values that
     * are not greater than zero.
     */
    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
