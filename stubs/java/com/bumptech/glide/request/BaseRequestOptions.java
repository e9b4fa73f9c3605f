// Stand-in for Glide 4 (com.bumptech.glide.request.BaseRequestOptions), not the library: the options a load carries.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    protected int placeholderId;
    protected int errorId;
    protected DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    protected boolean animationDisabled;
    protected boolean skipMemoryCache;
    protected int overrideWidth = -1;
    protected int overrideHeight = -1;
    protected DecodeFormat format;
    /** The one bitmap transformation; a later one replaces an earlier one, as in Glide. */
    protected Transformation<Bitmap> transformation;
    protected Map<Option<?>, Object> options = new HashMap<>();
    private boolean locked;

    public T placeholder(int resourceId) {
        checkNotLocked().placeholderId = resourceId;
        return self();
    }

    public T error(int resourceId) {
        checkNotLocked().errorId = resourceId;
        return self();
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        checkNotLocked().diskCacheStrategy = strategy;
        return self();
    }

    public T dontAnimate() {
        checkNotLocked().animationDisabled = true;
        return self();
    }

    public T skipMemoryCache(boolean skip) {
        checkNotLocked().skipMemoryCache = skip;
        return self();
    }

    public T override(int width, int height) {
        checkNotLocked().overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    public T format(DecodeFormat format) {
        checkNotLocked().format = format;
        return self();
    }

    public <Y> T set(Option<Y> option, Y value) {
        checkNotLocked().options.put(option, value);
        return self();
    }

    public T centerCrop() {
        return transform(new CenterCrop());
    }

    public T fitCenter() {
        return transform(new FitCenter());
    }

    public T transform(Transformation<Bitmap> transformation) {
        return transform(transformation, true);
    }

    @SafeVarargs
    public final T transform(Transformation<Bitmap>... transformations) {
        if (transformations.length > 1) {
            return transform(new MultiTransformation<>(transformations), true);
        }
        return transform(transformations[0], true);
    }

    /** Package-private in Glide; public here so the recovered transform(t, true) calls read as they were. */
    public T transform(Transformation<Bitmap> transformation, boolean isRequired) {
        checkNotLocked().transformation = transformation;
        return self();
    }

    public T apply(BaseRequestOptions<?> o) {
        checkNotLocked();
        if (o.placeholderId != 0) placeholderId = o.placeholderId;
        if (o.errorId != 0) errorId = o.errorId;
        if (o.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) diskCacheStrategy = o.diskCacheStrategy;
        if (o.animationDisabled) animationDisabled = true;
        if (o.skipMemoryCache) skipMemoryCache = true;
        if (o.overrideWidth != -1) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if (o.format != null) format = o.format;
        if (o.transformation != null) transformation = o.transformation;
        options.putAll(o.options);
        return self();
    }

    public T lock() {
        locked = true;
        return self();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T clone() {
        try {
            BaseRequestOptions<?> copy = (BaseRequestOptions<?>) super.clone();
            copy.options = new HashMap<>(options);
            copy.locked = false;
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final int getPlaceholderId() {
        return placeholderId;
    }

    public final int getErrorId() {
        return errorId;
    }

    public final DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    private BaseRequestOptions<T> checkNotLocked() {
        if (locked) {
            throw new IllegalStateException("You cannot modify locked T, consider clone()");
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
