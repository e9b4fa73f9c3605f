// Stand-in for Glide 4 (com.bumptech.glide.load.MultiTransformation), not the library: transformations in turn.
package com.bumptech.glide.load;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;

public class MultiTransformation<T> implements Transformation<T> {
    private final Collection<? extends Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        if (transformations.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        this.transformations = Arrays.asList(transformations);
    }

    public MultiTransformation(Collection<? extends Transformation<T>> transformationList) {
        if (transformationList.isEmpty()) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        this.transformations = transformationList;
    }

    @Override
    public T transform(Context context, T resource, int outWidth, int outHeight) {
        T current = resource;
        for (Transformation<T> transformation : transformations) {
            current = transformation.transform(context, current, outWidth, outHeight);
        }
        return current;
    }
}
