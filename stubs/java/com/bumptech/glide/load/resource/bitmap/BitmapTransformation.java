// Stand-in for Glide 4 (com.bumptech.glide.load.resource.bitmap.BitmapTransformation), not the library: a bitmap change.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.target.Target;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    @Override
    public final Bitmap transform(Context context, Bitmap resource, int outWidth, int outHeight) {
        int targetWidth = outWidth == Target.SIZE_ORIGINAL ? resource.getWidth() : outWidth;
        int targetHeight = outHeight == Target.SIZE_ORIGINAL ? resource.getHeight() : outHeight;
        return transform(resource, targetWidth, targetHeight);
    }

    /** Glide's form also takes a BitmapPool; the stand-in has none. */
    protected abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    static Bitmap.Config configOf(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }
}
