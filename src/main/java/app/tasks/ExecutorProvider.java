/*
 * Holds Kotlin Function0 constants. Each invoke builds a new object, so every lazy holder that
 * runs one gets its own instance.
 */
package app.tasks;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

/** The initialisers the catalogue screens hand to lazy(): their executors, Glide options and HTTP client. */
public final class ExecutorProvider {
    /**
     * Each invoke creates a new pool of two threads. DEFAULT_EXECUTOR and DEFAULT are this same
     * lambda under other names.
     */
    public static final Function0<Object> EXECUTOR = () -> Executors.newFixedThreadPool(2);
    public static final Function0<Object> DEFAULT_EXECUTOR = EXECUTOR;
    public static final Function0<Object> DEFAULT = EXECUTOR;
    /**
     * Caches both original and transformed images on disk, crops to fill the target, and skips the
     * fade-in. SECONDARY is this same lambda.
     */
    public static final Function0<Object> REQUEST_OPTIONS = () -> new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate();
    public static final Function0<Object> SECONDARY = REQUEST_OPTIONS;
    /**
     * Same as REQUEST_OPTIONS but keeps Glide's default animation; PLACEHOLDER is this same
     * lambda.
     */
    public static final Function0<Object> BACKGROUND_OPTIONS = () -> new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
    public static final Function0<Object> PLACEHOLDER = BACKGROUND_OPTIONS;
    /**
     * A connect gives up after 10 s and each read after 20 s.
     */
    public static final Function0<Object> INSTANCE = () -> new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    private ExecutorProvider() {
    }
}
