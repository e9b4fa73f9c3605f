/*
 * Sends one status report for live playback as a form POST and discards the reply. All values are
 * captured when the task is constructed, so the report reflects that moment and not the moment run
 * executes. The call blocks on the network, and every exception is swallowed, so a failed report
 * is silent.
 */
package app.tasks;

import com.vellenix.tv.PlayerActivityTv;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

public final class HeartbeatTask implements Runnable {
    public final String macAddress;
    public final String title;
    public final String logo;
    public final String url;
    /**
     * Position and duration are sent as decimal text. For example, 90500 becomes "90500".
     */
    public final long positionMs;
    public final long durationMs;
    /**
     * Sent as its decimal text, so 1 becomes "1" and 0 becomes "0".
     */
    public final int isPlaying;
    public final String appVersion;
    public final PlayerActivityTv activity;

    public HeartbeatTask(final String macAddress, final String title, final String logo, final String url, final long positionMs, final long durationMs, final int isPlaying, final String appVersion, final PlayerActivityTv activity) {
        this.macAddress = macAddress;
        this.title = title;
        this.logo = logo;
        this.url = url;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.isPlaying = isPlaying;
        this.appVersion = appVersion;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.logo, "$contentLogo");
        Intrinsics.checkNotNullParameter(this.url, "$contentUrl");
        final PlayerActivityTv activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        try {
            final FormBody.Builder form = new FormBody.Builder();
            final String macAddress = this.macAddress;
            final String title = this.title;
            final String logo = this.logo;
            final String url = this.url;
            final long positionMs = this.positionMs;
            final long durationMs = this.durationMs;
            // The content type is always reported as "live", whatever is playing.
            final String contentType = "live";
            form.add("mac", macAddress);
            form.add("content_type", contentType);
            form.add("content_title", title);
            form.add("content_logo", logo);
            form.add("content_url", url);
            form.add("position_ms", String.valueOf(positionMs));
            form.add("duration_ms", String.valueOf(durationMs));
            form.add("is_playing", String.valueOf(this.isPlaying));
            form.add("app_screen", "PlayerActivityTv");
            form.add("app_version", this.appVersion);
            final FormBody body = form.build();
            final Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(ApiUrls.endpoint("heartbeat.php"));
            httpRequestBuilder.method("POST", body);
            final Request request = httpRequestBuilder.build();
            // Throws a NullPointerException if the client is null. The catch below absorbs it, so
            // no request is attempted.
            activity.longHttpClient.getClass();
            final Call call = activity.longHttpClient.newCall(request);
            // execute runs the request on the calling thread. The response is closed at once, and
            // its body is never read.
            CloseableKt.closeFinally(call.execute(), null);
        }
        catch (final Exception ex) {}
    }
}
