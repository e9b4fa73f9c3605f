// Stand-in for AndroidX Media3 (androidx.media3.common.DeviceInfo), not the library: a type for the listener callback only.
package androidx.media3.common;

public final class DeviceInfo {
    public static final DeviceInfo UNKNOWN = new DeviceInfo();

    private DeviceInfo() {
    }
}
