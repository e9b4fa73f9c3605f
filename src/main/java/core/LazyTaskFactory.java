/*
 * Supplies the Kids grid's thumbnail values on demand, computing them through dpToPx each time
 * invoke runs; the type of the result depends on mode.
 */
package core;

import com.bumptech.glide.request.RequestOptions;

import com.vellenix.tv.KidsContentActivity;

import com.vellenix.tv.R;
import kotlin.jvm.functions.Function0;

/**
 * Lazy values of the Kids grid thumbnails: 0 the Glide options, 1 the width and 2 the height in
 * pixels (160 x 230 dp).
 */
public final class LazyTaskFactory implements Function0<Object> {
    public final KidsContentActivity activity;
    public final int mode;

    public LazyTaskFactory(KidsContentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        KidsContentActivity act = this.activity;
        switch (this.mode) {
            case 0:
                // Glide loads the image at the cell's size and crops it to fill the cell; the
                // poster placeholder shows while loading and again on error.
                return new RequestOptions().override(act.dpToPx(160), act.dpToPx(230)).centerCrop().placeholder(R.drawable.placeholder_poster).error(R.drawable.placeholder_poster);
            case 1:
                return Integer.valueOf(act.dpToPx(160));
            // Any mode other than 0 and 1 gives the height. The sizes are boxed because invoke
            // returns Object.
            default:
                return Integer.valueOf(act.dpToPx(230));
        }
    }
}
