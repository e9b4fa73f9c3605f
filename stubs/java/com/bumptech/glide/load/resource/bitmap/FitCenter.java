// Stand-in for Glide 4 (com.bumptech.glide.load.resource.bitmap.FitCenter), not the library: scales to fit inside.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class FitCenter extends BitmapTransformation {
    public FitCenter() {
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        float scale = Math.min(outWidth / (float) toTransform.getWidth(), outHeight / (float) toTransform.getHeight());
        int width = Math.max(1, Math.round(toTransform.getWidth() * scale));
        int height = Math.max(1, Math.round(toTransform.getHeight() * scale));
        if (width == toTransform.getWidth() && height == toTransform.getHeight()) {
            return toTransform;
        }
        return Bitmap.createScaledBitmap(toTransform, width, height, true);
    }
}
