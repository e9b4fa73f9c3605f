/*
 * Runs the football screen's background fetch and its post-render focus step, chosen by kind. The
 * fetch path calls the activity's fetchRemoteData off the main thread and touches the UI only by
 * posting to mainHandler. writeCache and readStaleCache share the file from the activity's
 * cacheFile. The focus path touches views directly, so it must itself run on the main thread.
 */
package app.tasks;

import android.view.View;
import android.widget.TextView;

import com.vellenix.tv.ClassificacaoActivity;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Football screen jobs. Kind 1 runs on the activity's executor: it fetches the five sections,
 * caches them for two hours ({"saved_at": ms, "payload": {...}}) and hands them to the UI
 * (UiTask 2); when nothing came back it hands over the last cached payload, whatever its age, or
 * null (UiTask 1 shows it or the error). Kind 0 runs after a render: the list starts at its top
 * and, when nothing holds focus, the current tab takes it.
 */
public final class DataRunnable implements Runnable {
    /**
     * Only these keys count in hasContent. A payload whose data sits under other keys only is
     * treated as empty.
     */
    private static final String[] SECTIONS = {"brasileirao", "copa_do_brasil", "libertadores", "jogos_hoje", "jogos_amanha"};

    public final ClassificacaoActivity activity;
    public final int kind;

    public DataRunnable(ClassificacaoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ClassificacaoActivity activity = this.activity;
        if (this.kind == 0) {
            if (activity.recycler != null) {
                activity.recycler.scrollToPosition(0);
            }
            if (activity.getCurrentFocus() == null) {
                // Buttons are indexed by the tab's ordinal, so the menu list must be in the same
                // order as the tab enum.
                List buttons = (List) activity.menuButtons.getValue();
                ((View) buttons.get(activity.currentTab.ordinal())).requestFocus();
            }
            return;
        }
        try {
            JSONObject data = activity.fetchRemoteData();
            // A null result throws inside the try and, like a failed fetch, drops to the cached
            // fallback below.
            if (hasContent(data)) {
                // The cache is written before the post, and a failed write is ignored, so fresh
                // data still reaches the screen.
                writeCache(data);
                activity.mainHandler.post(new UiTask(activity, 2, data));
                return;
            }
        } catch (Exception e) {
        }
        activity.mainHandler.post(new UiTask(activity, 1, readStaleCache()));
    }

    private static boolean hasContent(JSONObject data) {
        for (String key : SECTIONS) {
            // For example, {"brasileirao": {}, "jogos_hoje": {"x": 1}} counts as content because
            // one section has a key. All five sections absent or empty does not.
            JSONObject section = data.optJSONObject(key);
            if (section != null && section.length() > 0) {
                return true;
            }
        }
        return false;
    }

    private void writeCache(JSONObject data) {
        try {
            JSONObject wrapper = new JSONObject();
            wrapper.put("saved_at", System.currentTimeMillis());
            wrapper.put("payload", data);
            Files.write(((File) this.activity.cacheFile.getValue()).toPath(), wrapper.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
        }
    }

    private String readStaleCache() {
        try {
            File file = (File) this.activity.cacheFile.getValue();
            if (!file.exists()) {
                return null;
            }
            // saved_at is not checked here, and the payload goes out as a string. A missing or
            // unreadable file gives null.
            JSONObject payload = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).optJSONObject("payload");
            return payload != null ? payload.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
