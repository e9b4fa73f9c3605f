package app.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The login screen's background executor (asset preloads, post-login warm-up). */
public final class BackgroundExecutor {
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private BackgroundExecutor() {
    }
}
