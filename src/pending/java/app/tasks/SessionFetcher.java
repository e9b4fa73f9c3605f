package app.tasks;

import android.content.Context;

import core.DatabaseHelper;

/** The app's databases under the name the session callers use: mode 0 catalogue, mode 1 table user. */
public class SessionFetcher extends DatabaseHelper {
    public SessionFetcher(Context context, int mode) {
        super(context, mode);
    }
}
