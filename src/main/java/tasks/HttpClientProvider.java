/*
 * Builds the OkHttp client for a lazy property; every call to invoke returns a new client.
 */
package tasks;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

/** The initialiser of the series details screen's lazy HTTP client. */
public final class HttpClientProvider implements Function0<OkHttpClient> {
    public static final HttpClientProvider INSTANCE = new HttpClientProvider();

    @Override
    public OkHttpClient invoke() {
        // Connecting may take up to 10 s and each read up to 20 s; the other timeouts keep
        // OkHttp's defaults.
        return new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    }
}
