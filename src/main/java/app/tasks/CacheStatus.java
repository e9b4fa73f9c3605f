package app.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the catalogue download can run now: a network connection is up. */
public final class CacheStatus {
    public final boolean available;

    public CacheStatus(boolean available) {
        this.available = available;
    }

    public static CacheStatus check(Context context) {
        boolean up;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            up = info != null && info.isConnected();
        } catch (Exception e) {
            up = false;
        }
        return new CacheStatus(up);
    }
}
