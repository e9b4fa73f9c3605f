// Stand-in for Glide 4 (com.bumptech.glide.load.resource.bitmap.RoundedCorners), not the library: rounds the corners.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundedCorners extends BitmapTransformation {
    private final int roundingRadius;

    public RoundedCorners(int roundingRadius) {
        if (roundingRadius <= 0) {
            throw new IllegalArgumentException("roundingRadius must be greater than 0.");
        }
        this.roundingRadius = roundingRadius;
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, result.getWidth(), result.getHeight());
        new Canvas(result).drawRoundRect(rect, roundingRadius, roundingRadius, paint);
        return result;
    }
}
