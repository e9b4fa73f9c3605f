package app.tasks;

import com.vellenix.tv.PlayerActivityTv;

import calls.HttpCall;
import http.FormBody;
import http.HttpRequest;
import io.CloseableUtils;
import net.HttpRequestBuilder;
import runtime.Intrinsics;

/**
 * Reports playback state to heartbeat.php with a POST form. Every exception is swallowed, so a
 * failed report never reaches the caller.
 */
public final class HeartbeatTask implements Runnable {
    public final String macAddress;
    public final String title;
    public final String logo;
    public final String url;
    public final long positionMs;
    public final long durationMs;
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
        final int unusedFlag = PlayerActivityTv.UNUSED_FLAG;
        Intrinsics.e("$contentLogo", this.logo);
        Intrinsics.e("$contentUrl", this.url);
        final PlayerActivityTv activity = this.activity;
        Intrinsics.e("this$0", activity);
        try {
            final IptvRepository form = new IptvRepository(3);
            final String macAddress = this.macAddress;
            final String title = this.title;
            final String logo = this.logo;
            final String url = this.url;
            final long positionMs = this.positionMs;
            final long durationMs = this.durationMs;
            // Always reported as "live", whatever the URL points to.
            final String contentType = "live";
            form.addQueryParam("mac", macAddress);
            form.addQueryParam("content_type", contentType);
            form.addQueryParam("content_title", title);
            form.addQueryParam("content_logo", logo);
            form.addQueryParam("content_url", url);
            // Position and duration are sent as decimal strings of the millisecond longs.
            form.addQueryParam("position_ms", String.valueOf(positionMs));
            form.addQueryParam("duration_ms", String.valueOf(durationMs));
            form.addQueryParam("is_playing", String.valueOf(this.isPlaying));
            form.addQueryParam("app_screen", "PlayerActivityTv");
            form.addQueryParam("app_version", this.appVersion);
            final FormBody body = form.buildRequest();
            final HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
            // Uses the activity's `longHttpClient`. The call runs synchronously and blocks the
            // calling thread until the server answers.
            httpRequestBuilder.url(ApiUrls.endpoint("heartbeat.php"));
            httpRequestBuilder.method("POST", body);
            final HttpRequest request = httpRequestBuilder.build();
            activity.longHttpClient.getClass();
            final HttpCall call = new HttpCall(activity.longHttpClient, request);
            // The response is closed without being read. Only the side effect on the server
            // matters.
            CloseableUtils.closeFinally(call.execute(), null);
        }
        catch (final Exception ex) {}
    }
}
