/*
 * Glide request listener that retries or follows up image loads for two adapters, chosen by kind:
 * 0 an EpgChannelAdapter channel logo, any other value a CardAdapter card image. When a load fails
 * and key differs from a non-blank url, it starts a second load of url into the same view. When a
 * load succeeds and key equals a non-blank url, it queues a TaskRunnable on that adapter's shared
 * executor with url and fallbackUrl. Both callbacks return false, so Glide still performs its own
 * default handling.
 */
package app.tasks;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import kotlin.text.StringsKt;

public final class ImageLoadListener2 implements RequestListener<Drawable> {
    public final int kind;
    public final Object key;
    public final String url;
    public final RecyclerView.Adapter holder;
    public final RequestOptions requestOptions;
    public final RecyclerView.ViewHolder target;
    public final String fallbackUrl;

    public ImageLoadListener2(Object key, String url, RecyclerView.Adapter holder, RequestOptions requestOptions, RecyclerView.ViewHolder target, String fallbackUrl, int kind) {
        this.kind = kind;
        this.key = key;
        this.url = url;
        this.holder = holder;
        this.requestOptions = requestOptions;
        this.target = target;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object failedModel, Target<Drawable> glideTarget, boolean isFirstResource) {
        switch (this.kind) {
            case 0:
                Object model = this.key;
                String url = this.url;
                // If key already equals url, the failed request was the url load itself, so no
                // retry is made. For example, key "a.png" with url "b.png" loads b.png once, and
                // that second request has no listener attached, so it cannot chain further.
                if (!model.equals(url) && !StringsKt.isBlank(url)) {
                    Glide.with(((EpgChannelAdapter) holder).context).load(url).apply(requestOptions).into(((ChannelViewHolder) target).logo);
                }
                // Returning false lets Glide apply its usual error handling to the original
                // target.
                return false;
            default:
                Object cardModel = this.key;
                String cardUrl = this.url;
                if (!cardModel.equals(cardUrl) && !StringsKt.isBlank(cardUrl)) {
                    Glide.with(((CardAdapter) holder).context).load(cardUrl).apply(requestOptions).into(((CardViewHolder) target).image);
                }
                return false;
        }
    }

    // Glide's success callback. onSuccess takes the DataSource as ordinal + 1 (0 stands for none).
    @Override
    public final boolean onResourceReady(Drawable resource, Object readyModel, Target<Drawable> glideTarget, DataSource dataSource, boolean isFirstResource) {
        onSuccess(resource, dataSource.ordinal() + 1, readyModel);
        // Returning false lets Glide set the drawable on the target as usual.
        return false;
    }

    public final void onSuccess(Object resource, int index, Object extra) {
        switch (this.kind) {
            case 0:
                Drawable drawable = (Drawable) resource;
                Object model = this.key;
                String url = this.url;
                // Only a success whose key is the non-blank url itself queues the follow-up; a
                // success for any other key queues nothing.
                if (model.equals(url) && !StringsKt.isBlank(url)) {
                    // executor is read through the class, so one executor serves all
                    // EpgChannelAdapter instances; TaskRunnable receives the adapter, both URLs
                    // and selector 11.
                    EpgChannelAdapter.executor.execute(new TaskRunnable((EpgChannelAdapter) holder, url, fallbackUrl, 11));
                }
                return;
            default:
                Drawable cardDrawable = (Drawable) resource;
                Object cardModel = this.key;
                String cardUrl = this.url;
                if (cardModel.equals(cardUrl) && !StringsKt.isBlank(cardUrl)) {
                    // Same follow-up for cards, on CardAdapter's class-level executor with
                    // selector 12.
                    CardAdapter.executor.execute(new TaskRunnable((CardAdapter) holder, cardUrl, fallbackUrl, 12));
                }
                return;
        }
    }
}
