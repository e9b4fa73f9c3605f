/*
 * Per-image state for one splash signature check, shared by the splash screen and its
 * ResourceCheckTask. The two keys name where the signature and the check time are stored in prefs;
 * due is decided by whoever builds the object.
 */
package app.tasks;

import android.content.SharedPreferences;

/**
 * One splash image (background or logo) to check against the server copy: the stored signature
 * (ETag, Last-Modified or length of the last answer) and whether the last check is old enough for
 * a new one. ResourceCheckTask fills changed.
 */
public final class ResourceCheck {
    public final String url;
    public final String signatureKey;
    public final String lastCheckKey;
    public final SharedPreferences prefs;
    public final String storedSignature;
    public final boolean due;
    /**
     * volatile because the worker task writes it and a different thread reads it after waiting.
     */
    public volatile boolean changed;

    public ResourceCheck(String url, String signatureKey, String lastCheckKey, SharedPreferences prefs, String storedSignature, boolean due) {
        this.url = url;
        this.signatureKey = signatureKey;
        this.lastCheckKey = lastCheckKey;
        this.prefs = prefs;
        this.storedSignature = storedSignature;
        this.due = due;
    }
}
