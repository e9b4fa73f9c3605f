// Stand-in for AndroidX Media3 (androidx.media3.common.Timeline), not the library: a type for the listener callback only.
package androidx.media3.common;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
    };

    protected Timeline() {
    }
}
