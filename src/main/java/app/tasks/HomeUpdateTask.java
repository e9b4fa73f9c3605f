package app.tasks;

import com.vellenix.tv.HomeActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Either resolves an item through the repository and hands it to the UI thread,
 * or opens the item while the activity is still in front.
 */
public final class HomeUpdateTask implements Runnable {
    public final int mode;
    public final MovieItem2 item;
    public final HomeActivity activity;

    /**
     * This constructor selects mode 0 (resolve), and the other one selects mode 1 (open). Only the
     * argument order tells them apart.
     */
    public HomeUpdateTask(MovieItem2 item, HomeActivity activity) {
        this.mode = 0;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MovieItem2 item = this.item;
                String key = item.lookupKey;
                HomeActivity activity = this.activity;
                MovieItem2 resolved = null;
                try {
                    // Lookup is by lookupKey, falling back to id when the key is blank. Any
                    // exception, including a missing repo, is swallowed and leaves resolved null.
                    if (!StringsKt.isBlank(key)) {
                        ContentRepository repo = activity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        resolved = repo.findByKey(key);
                    } else {
                        ContentRepository repo = activity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        resolved = repo.findById(item.id);
                    }
                } catch (Exception e) {}
                try {
                    String url;
                    // The item's own url is used when resolution failed or the resolved item has
                    // no url.
                    if (resolved == null || (url = resolved.url) == null) {
                        url = item.url;
                    }
                    String trimmed = StringsKt.trim(url).toString();
                    // Nothing reaches the UI thread when the trimmed url is rejected.
                    if (!StringsKt.isBlank(trimmed)) {
                        activity.runOnUiThread(new BackgroundTask(activity, trimmed, resolved, item, 0));
                    }
                } catch (Exception e) {}
                break;
            }
            default:
                // Mode 1 opens the item only while the activity is in front and neither finishing
                // nor destroyed.
                if (activity.isForeground && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.openItem(item);
                }
                break;
        }
    }

    public HomeUpdateTask(HomeActivity activity, MovieItem2 obj) {
        mode = 1;
        this.activity = activity;
        this.item = obj;
    }
}
