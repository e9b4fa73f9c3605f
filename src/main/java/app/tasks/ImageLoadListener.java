/*
 * A Glide listener for one ImageView load. On failure it posts a DispatchRunnable carrying the
 * view and the URL to the view's queue and reports the failure as handled. On success it only
 * checks its arguments and lets Glide set the image.
 */
package app.tasks;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoadListener implements RequestListener<Drawable> {
    public final ImageView imageView;
    public final String url;

    public ImageLoadListener(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(target, "target");
        try {
            View view = this.imageView;
            view.post(new DispatchRunnable(view, 3, this.url));
        } catch (Exception ignored) {
        }
        // Returning true tells Glide the failure is handled, so Glide does not pass it on to the
        // target's own failure handling.
        return true;
    }

    // Glide's success callback. onSuccess() takes the DataSource as ordinal + 1 (0 stands for none).
    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        onSuccess(resource, dataSource.ordinal() + 1, model);
        // Returning false lets Glide deliver the drawable to the target as usual.
        return false;
    }

    public final void onSuccess(Object resource, int dataSource, Object model) {
        Drawable drawable = (Drawable) resource;
        Intrinsics.checkNotNullParameter(model, "model");
        // Zero cannot come from onResourceReady, since ordinal() + 1 is at least 1.
        if (dataSource == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: method dataSource");
        }
    }
}
