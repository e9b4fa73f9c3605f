/*
 * Opens the app's database helper in a chosen mode, and reads the device MAC from the stored
 * session through mode 1.
 */
package app.tasks;

import android.content.Context;

import core.DatabaseHelper;

/** The app's databases under the name the session callers use: mode 0 catalogue, mode 1 table user. */
public class SessionFetcher extends DatabaseHelper {
    public SessionFetcher(Context context, int mode) {
        super(context, mode);
    }

    /** The device MAC stored with the session (table user), "" when there is no session. */
    public static String mac(Context context) {
        SessionFetcher fetcher = new SessionFetcher(context, 1);
        java.util.HashMap session;
        try {
            session = fetcher.readSession();
        } finally {
            // Closed in finally, so the helper is released even when readSession throws.
            fetcher.close();
        }
        Object mac = session == null ? null : session.get("mac");
        // A null session or a missing "mac" value gives "".
        return mac == null ? "" : mac.toString();
    }
}
