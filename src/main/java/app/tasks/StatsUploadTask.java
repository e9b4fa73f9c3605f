package app.tasks;

import android.view.View;
import com.vellenix.tv.Premium4UnifiedActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.util.concurrent.TimeUnit;

/**
 * Posted/executed steps under one name: 3 the live list's deferred refresh (ChannelsAdapter), 4 focus a view (the
 * trial dialog's OK), 5 the Premium home's first focus, 6 the heartbeat POST of the shared player.
 */
public final class StatsUploadTask implements Runnable {
    private static OkHttpClient client;
    private final int kind;
    private final Object arg;

    public StatsUploadTask(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(6, TimeUnit.SECONDS).readTimeout(6, TimeUnit.SECONDS).build();
        }
        return client;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                ChannelsAdapter adapter = (ChannelsAdapter) arg;
                adapter.refreshPending = false;
                adapter.notifyDataSetChanged();
                return;
            }
            case 4:
                ((View) arg).requestFocus();
                return;
            case 5: {
                Premium4UnifiedActivity activity = (Premium4UnifiedActivity) arg;
                if (!activity.isFinishing() && activity.tabExplore != null) activity.tabExplore.requestFocus();
                return;
            }
            default:
                // The heartbeat: errors are swallowed, the next beat tries again.
                try {
                    Request request = new Request.Builder().url(ApiUrls.endpoint("heartbeat.php")).post((FormBody) arg).build();
                    try (Response response = client().newCall(request).execute()) {
                        response.isSuccessful();
                    }
                } catch (Exception ignored) {
                }
        }
    }
}
