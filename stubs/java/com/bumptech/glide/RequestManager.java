// Stand-in for Glide 4 (com.bumptech.glide.RequestManager), not the library: starts requests and clears views.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class RequestManager {
    final Context context;

    RequestManager(Context context) {
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a null Context");
        }
        this.context = context;
    }

    public RequestBuilder<Drawable> load(String string) {
        return new RequestBuilder<Drawable>(this, false).load(string);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return new RequestBuilder<Drawable>(this, false).load(resourceId);
    }

    public RequestBuilder<GifDrawable> asGif() {
        return new RequestBuilder<>(this, true);
    }

    /** Cancels the view's load and takes its image away, as Glide's clear does. */
    public void clear(View view) {
        Glide.runOnMain(() -> {
            Object request = Glide.VIEW_REQUESTS.remove(view);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                Drawable shown = imageView.getDrawable();
                if (request != null && shown instanceof Animatable) {
                    ((Animatable) shown).stop();
                }
                if (request != null) {
                    imageView.setImageDrawable(((RequestBuilder<?>) request).placeholderDrawable());
                }
            }
        });
    }
}
