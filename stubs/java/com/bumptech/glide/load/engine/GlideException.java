// Stand-in for Glide 4 (com.bumptech.glide.load.engine.GlideException), not the library: why a load failed.
package com.bumptech.glide.load.engine;

import java.util.Collections;
import java.util.List;

public final class GlideException extends Exception {
    private final List<Throwable> causes;

    public GlideException(String message) {
        this(message, Collections.emptyList());
    }

    public GlideException(String message, Throwable cause) {
        this(message, Collections.singletonList(cause));
    }

    public GlideException(String message, List<Throwable> causes) {
        super(message, causes.isEmpty() ? null : causes.get(0));
        this.causes = causes;
    }

    public List<Throwable> getCauses() {
        return causes;
    }
}
