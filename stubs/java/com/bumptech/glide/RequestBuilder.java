// Stand-in for Glide 4 (com.bumptech.glide.RequestBuilder), not the library: one load, run for real off the UI thread
// (an http(s) URL through OkHttp, a drawable id, an asset, a file or a content URI), decoded with BitmapFactory.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final RequestManager requestManager;
    private final boolean gif;
    private Object model;
    private float thumbSizeMultiplier;
    private RequestListener<TranscodeType> requestListener;

    RequestBuilder(RequestManager requestManager, boolean gif) {
        this.requestManager = requestManager;
        this.gif = gif;
    }

    public RequestBuilder<TranscodeType> load(String string) {
        model = string;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        model = resourceId;
        return this;
    }

    /** Kept for the call form; the stand-in loads the full image only. */
    public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        thumbSizeMultiplier = sizeMultiplier;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        requestListener = listener;
        return this;
    }

    /** Shows the placeholder now and the loaded image (or the error drawable) when the load ends. */
    public ViewTarget<ImageView, TranscodeType> into(ImageView view) {
        // This stub accepts a call from any thread and posts the start to the main thread, whereas
        // Glide throws unless into is called on the main thread.
        ViewTarget<ImageView, TranscodeType> target = new ViewTarget<>(view);
        // The view's scale type adds no transformation here, whereas Glide picks center-crop,
        // fit-center or center-inside from it when none is set.
        RequestBuilder<TranscodeType> request = clone();
        Glide.runOnMain(() -> request.begin(target, false));
        return target;
    }

    /** Loads into the memory cache. */
    public Target<TranscodeType> preload() {
        return preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public Target<TranscodeType> preload(int width, int height) {
        Target<TranscodeType> target = new Target<TranscodeType>() {
        };
        RequestBuilder<TranscodeType> request = clone();
        request.overrideWidth = width;
        request.overrideHeight = height;
        Glide.EXECUTOR.execute(() -> request.run(target, null, width, height));
        return target;
    }

    Drawable placeholderDrawable() {
        return placeholderId != 0 ? requestManager.context.getDrawable(placeholderId) : null;
    }

    /** On the main thread: cancels what the view showed, shows the placeholder, starts the load. */
    private void begin(ViewTarget<ImageView, TranscodeType> target, boolean waitedForLayout) {
        ImageView view = target.getView();
        int width = overrideWidth != -1 ? overrideWidth : sizeOf(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getLayoutParams() != null ? view.getLayoutParams().width : 0);
        int height = overrideHeight != -1 ? overrideHeight : sizeOf(view.getHeight() - view.getPaddingTop() - view.getPaddingBottom(),
                view.getLayoutParams() != null ? view.getLayoutParams().height : 0);
        // A newer request only replaces this entry, so the older load still runs to its end and
        // finish drops its result; Glide clears the older request instead.
        Glide.VIEW_REQUESTS.put(view, this);
        if (!waitedForLayout) {
            view.setImageDrawable(placeholderDrawable());
        }
        if ((width == 0 || height == 0) && !waitedForLayout && view.isAttachedToWindow() && !view.isLaidOut()) {
            // As Glide does, the size comes from the view's layout: this waits for the pass before the next draw.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (view.getViewTreeObserver().isAlive()) {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    if (Glide.VIEW_REQUESTS.get(view) == RequestBuilder.this) {
                        begin(target, true);
                    }
                    return true;
                }
            });
            return;
        }
        int w = width > 0 ? width : Target.SIZE_ORIGINAL;
        int h = height > 0 ? height : Target.SIZE_ORIGINAL;
        Bitmap cached = skipMemoryCache || gif ? null : Glide.MEMORY_CACHE.get(cacheKey(w, h, true));
        if (cached != null) {
            finish(target, view, new BitmapDrawable(view.getResources(), cached), DataSource.MEMORY_CACHE, null);
            return;
        }
        Glide.EXECUTOR.execute(() -> run(target, view, w, h));
    }

    private static int sizeOf(int measured, int layoutParam) {
        if (measured > 0) {
            return measured;
        }
        return layoutParam > 0 ? layoutParam : 0;
    }

    /** On a worker thread: loads, decodes and transforms, then hands the result to the main thread. */
    private void run(Target<TranscodeType> target, ImageView view, int width, int height) {
        Drawable resource = null;
        DataSource dataSource = isRemote() ? DataSource.REMOTE : DataSource.LOCAL;
        GlideException failure = null;
        try {
            Context context = requestManager.context;
            if (model instanceof Integer && !gif) {
                // A resource id is read fresh on every load and never enters the memory cache,
                // unlike Glide, which caches it like any other model.
                resource = context.getDrawable((Integer) model);
                if (resource instanceof BitmapDrawable && transformation != null) {
                    Bitmap bitmap = transformation.transform(context, ((BitmapDrawable) resource).getBitmap(), width, height);
                    resource = new BitmapDrawable(context.getResources(), bitmap);
                }
            } else if (gif) {
                resource = decodeGif(context, readModel(context));
            } else {
                Bitmap bitmap = skipMemoryCache ? null : Glide.MEMORY_CACHE.get(cacheKey(width, height, false));
                if (bitmap == null && !skipMemoryCache) {
                    bitmap = Glide.MEMORY_CACHE.get(cacheKey(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, false));
                }
                if (bitmap != null) {
                    dataSource = DataSource.MEMORY_CACHE;
                } else {
                    bitmap = decode(readModel(context), width, height);
                    if (!skipMemoryCache) {
                        Glide.MEMORY_CACHE.put(cacheKey(width, height, false), bitmap);
                    }
                }
                if (transformation != null) {
                    bitmap = transformation.transform(context, bitmap, width, height);
                    if (!skipMemoryCache) {
                        Glide.MEMORY_CACHE.put(cacheKey(width, height, true), bitmap);
                    }
                }
                resource = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (GlideException e) {
            failure = e;
        } catch (Exception | OutOfMemoryError e) {
            failure = new GlideException("Failed to load resource for " + model, e);
        }
        Drawable result = resource;
        DataSource source = dataSource;
        GlideException error = failure;
        Glide.runOnMain(() -> finish(target, view, result, source, error));
    }

    /** On the main thread: tells the listener, then sets the image or the error drawable on the view. */
    @SuppressWarnings("unchecked")
    private void finish(Target<TranscodeType> target, ImageView view, Drawable resource, DataSource dataSource, GlideException error) {
        if (view != null && Glide.VIEW_REQUESTS.get(view) != this) {
            return;
        }
        if (error != null) {
            if (requestListener != null && requestListener.onLoadFailed(error, model, target, true)) {
                return;
            }
            if (view != null) {
                view.setImageDrawable(errorId != 0 ? requestManager.context.getDrawable(errorId) : placeholderDrawable());
            }
            return;
        }
        if (requestListener != null
                && requestListener.onResourceReady((TranscodeType) resource, model, target, dataSource, true)) {
            return;
        }
        if (view != null) {
            view.setImageDrawable(resource);
            if (resource instanceof GifDrawable && !animationDisabled) {
                ((GifDrawable) resource).start();
            }
        }
    }

    private boolean isRemote() {
        return model instanceof String && (((String) model).startsWith("http://") || ((String) model).startsWith("https://"));
    }

    private String cacheKey(int width, int height, boolean transformed) {
        return model + "|" + width + "x" + height + "|" + format
                + (transformed && transformation != null ? "|" + transformation.getClass().getName() + "@"
                + Integer.toHexString(System.identityHashCode(transformation)) : "");
    }

    /** The model's bytes: a URL, an asset, a file path or URI, a content/resource URI, or a raw resource. */
    private byte[] readModel(Context context) throws IOException, GlideException {
        if (model instanceof Integer) {
            try (InputStream in = context.getResources().openRawResource((Integer) model)) {
                return readAll(in);
            }
        }
        String s = (String) model;
        if (s == null || s.isEmpty()) {
            throw new GlideException("Received null model");
        }
        if (isRemote()) {
            Request request = new Request.Builder().url(s).build();
            try (Response response = Glide.httpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new GlideException("Failed to load " + s + ", status code: " + response.code());
                }
                return body.bytes();
            }
        }
        if (s.startsWith(ASSET_PREFIX)) {
            try (InputStream in = context.getAssets().open(Uri.decode(s.substring(ASSET_PREFIX.length())))) {
                return readAll(in);
            }
        }
        if (s.startsWith("content://") || s.startsWith("android.resource://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(s))) {
                if (in == null) {
                    throw new GlideException("No data for " + s);
                }
                return readAll(in);
            }
        }
        File file = new File(s.startsWith("file://") ? Uri.parse(s).getPath() : s);
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes, sampled down by powers of two while it stays at least the target size, as Glide does. */
    private Bitmap decode(byte[] data, int width, int height) throws GlideException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (width > 0 && height > 0 && options.outWidth > 0 && options.outHeight > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        if (format == DecodeFormat.PREFER_RGB_565) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new GlideException("Failed to decode image for " + model);
        }
        return bitmap;
    }

    private GifDrawable decodeGif(Context context, byte[] data) throws GlideException {
        Drawable frames = null;
        if (Build.VERSION.SDK_INT >= 28 && !animationDisabled) {
            try {
                frames = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
            } catch (Throwable ignored) {
                // The first frame below is enough.
            }
        }
        // Below API 28 only the first frame is kept, whereas Glide decodes and plays every GIF
        // frame on any API level.
        if (frames == null) {
            Bitmap first = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (first == null) {
                throw new GlideException("Failed to decode GIF for " + model);
            }
            frames = new BitmapDrawable(context.getResources(), first);
        }
        return new GifDrawable(frames);
    }
}
