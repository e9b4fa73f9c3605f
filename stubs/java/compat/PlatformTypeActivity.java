// Adapter: android.app.Activity with findViewById re-declared for Kotlin callers. android-all marks
// it @android.annotation.Nullable, which Kotlin enforces; against the SDK's android.jar, which
// LoginActivity.kt was written for, the same call gives a view that the code assigns straight to
// non-null fields (every id it looks up is in its layout). Behaviour is Activity's own.
package compat;

import android.annotation.NonNull;
import android.app.Activity;
import android.view.View;

public class PlatformTypeActivity extends Activity {
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
