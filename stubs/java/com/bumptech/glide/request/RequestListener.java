// Stand-in for Glide 4 (com.bumptech.glide.request.RequestListener), not the library: told when a load ends.
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {
    /** Returns true when the listener has handled the failure, so no error drawable is set. */
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    /** Returns true when the listener has handled the resource, so the target is not given it. */
    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
