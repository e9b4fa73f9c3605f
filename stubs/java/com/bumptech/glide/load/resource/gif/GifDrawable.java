// Stand-in for Glide 4 (com.bumptech.glide.load.resource.gif.GifDrawable), not the library: shows a GIF, animated
// where the platform decodes it (API 28+), else its first frame.
package com.bumptech.glide.load.resource.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable implements Animatable, Drawable.Callback {
    private final Drawable frames;

    /** Glide builds it from a frame loader; the stand-in wraps the decoded drawable. */
    public GifDrawable(Drawable frames) {
        this.frames = frames;
        frames.setCallback(this);
    }

    @Override
    public void draw(Canvas canvas) {
        frames.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
    }

    @Override
    public void stop() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return frames instanceof Animatable && ((Animatable) frames).isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
