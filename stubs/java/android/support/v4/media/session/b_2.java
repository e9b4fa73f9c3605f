// Adapter: android.support.v4.media.session.b_2: its platform member p is the platform's Context.getDrawable (an R8 outline of ContextCompat.getDrawable), under the name the decompiled callers use.
package android.support.v4.media.session;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class b_2 {
    private b_2() {
    }

    public static Drawable p(Context context, int id) {
        return context.getDrawable(id);
    }
}
