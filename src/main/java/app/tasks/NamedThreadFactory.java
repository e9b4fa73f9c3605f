/*
 * Creates the threads for the app's background executors, naming each by its kind so the pools can
 * be told apart in thread dumps. The two preload kinds, 3 and 8, get the minimum priority 1, and
 * every other kind gets the normal priority 5.
 */
package app.tasks;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Chosen at construction and fixed, so every thread from one factory gets the same name and
     * priority.
     */
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0: {
                Thread thread = new Thread(runnable, "kids-io");
                thread.setPriority(5);
                return thread;
            }
            case 1: {
                Thread thread = new Thread(runnable, "movie-poster-tmdb");
                thread.setPriority(5);
                return thread;
            }
            case 2: {
                Thread thread = new Thread(runnable, "movie-poster-db");
                thread.setPriority(5);
                return thread;
            }
            case 3: {
                Thread thread = new Thread(runnable, "movie-poster-preload");
                thread.setPriority(1);
                return thread;
            }
            case 4: {
                Thread thread = new Thread(runnable, "movies-io");
                thread.setPriority(5);
                return thread;
            }
            case 5: {
                Thread thread = new Thread(runnable, "poster-cache-io");
                thread.setPriority(5);
                return thread;
            }
            case 6: {
                Thread thread = new Thread(runnable, "series-io");
                thread.setPriority(5);
                return thread;
            }
            case 7: {
                Thread thread = new Thread(runnable, "series-poster-io");
                thread.setPriority(5);
                return thread;
            }
            case 8: {
                Thread thread = new Thread(runnable, "series-poster-preload");
                thread.setPriority(1);
                return thread;
            }
            // Catches any kind outside 0 to 8, including negative values, and gives it the browse
            // thread name.
            default: {
                Thread thread = new Thread(runnable, "streaming-browse-io");
                thread.setPriority(5);
                return thread;
            }
        }
    }
}
