/*
 * Checks one splash image against the server and records the result for a thread waiting on a
 * CountDownLatch. When the check is due and the URL is not blank, it sends a HEAD request and
 * takes the first header present among ETag, Last-Modified and Content-Length as the signature. It
 * compares that signature with the stored one and, on a successful answer, writes the new
 * signature and the current time into prefs. Every path, including failures, counts the latch down
 * once.
 */
package app.tasks;

import com.bumptech.glide.Glide;
import com.vellenix.tv.InitialSplashActivity;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server for the current signature of one splash image (index 0 background, 1 logo) with
 * a HEAD request. The answer's signature is stored with the check time, and a signature that differs
 * from the stored one marks the check changed. Always counts the latch down.
 */
public final class ResourceCheckTask extends Lambda implements Function0 {
    public final ResourceCheck check;
    public final InitialSplashActivity activity;
    public final String url;
    public final CountDownLatch latch;
    public final int index;

    public ResourceCheckTask(ResourceCheck check, InitialSplashActivity activity, String url, CountDownLatch latch, int index) {
        super(0);
        this.check = check;
        this.activity = activity;
        this.url = url;
        this.latch = latch;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        try {
            ResourceCheck check = this.check;
            if (check.due && !StringsKt.isBlank(this.url)) {
                OkHttpClient client = this.activity.httpClient;
                Response response = client.newCall(new Request.Builder().url(this.url).head().build()).execute();
                try {
                    // An error status stores nothing and leaves changed false, so the stored check
                    // time stays as it was.
                    if (response.isSuccessful()) {
                        String signature = response.header("ETag");
                        if (signature == null) {
                            signature = response.header("Last-Modified");
                        }
                        if (signature == null) {
                            signature = response.header("Content-Length", "");
                        }
                        // For example, stored "a1" with an ETag of "b2" marks the check changed;
                        // an equal value leaves it false.
                        check.changed = !signature.equals(check.storedSignature);
                        if (check.changed) {
                            // The server copy changed: the cached copy must not be shown again.
                            Glide.get(this.activity).clearDiskCache();
                        }
                        check.prefs.edit().putString(check.signatureKey, signature).putLong(check.lastCheckKey, System.currentTimeMillis()).apply();
                    }
                } finally {
                    response.close();
                }
            }
        } catch (Exception ignored) {
            // the cached image is shown when the server cannot be asked
        } finally {
            // In finally, so whatever waits on the latch is released even when the request throws.
            this.latch.countDown();
        }
        return Unit.INSTANCE;
    }
}
