package app.tasks;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public final class ImageLoadListener implements t0.e_2 {
    public final ImageView imageView;
    public final String url;

    public ImageLoadListener(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    /**
     * Posts a mode-3 DispatchRunnable on the image view's thread and always returns true. Errors
     * from posting are swallowed.
     */
    @Override
    public final boolean a(u0.g_2 target) {
        U0.d_2.e("target", target);
        try {
            View view = this.imageView;
            view.post(new DispatchRunnable(view, 3, this.url));
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public final void b(Object resource, int dataSource, Object model) {
        Drawable drawable = (Drawable) resource;
        U0.d_2.e("model", model);
        D.h_2.n(dataSource, "dataSource");
    }
}
