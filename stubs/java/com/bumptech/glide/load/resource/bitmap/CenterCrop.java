// Stand-in for Glide 4 (com.bumptech.glide.load.resource.bitmap.CenterCrop), not the library: scales to fill, then crops.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CenterCrop extends BitmapTransformation {
    public CenterCrop() {
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        if (width == outWidth && height == outHeight) {
            return toTransform;
        }
        float scale = Math.max(outWidth / (float) width, outHeight / (float) height);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - width * scale) * 0.5f, (outHeight - height * scale) * 0.5f);
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, configOf(toTransform));
        new Canvas(result).drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }
}
