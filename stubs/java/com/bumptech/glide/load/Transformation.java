// Stand-in for Glide 4 (com.bumptech.glide.load.Transformation), not the library: changes a decoded resource.
package com.bumptech.glide.load;

import android.content.Context;

public interface Transformation<T> {
    /** Glide passes and returns a Resource<T>; the stand-in hands the value itself. */
    T transform(Context context, T resource, int outWidth, int outHeight);
}
