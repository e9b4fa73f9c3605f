// Stand-in for Glide 4 (com.bumptech.glide.request.target.Target), not the library: where a load's result goes.
package com.bumptech.glide.request.target;

public interface Target<R> {
    /** Asks for the resource at its own size. */
    int SIZE_ORIGINAL = Integer.MIN_VALUE;
}
