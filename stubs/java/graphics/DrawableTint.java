// Adapter: graphics.DrawableTint is the platform's Drawable.setTint (an R8 API-21 outline), under the name the decompiled callers use.
package graphics;

import android.graphics.drawable.Drawable;

public final class DrawableTint {
    private DrawableTint() {
    }

    public static void apply(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
