/*
 * Holds one immutable snapshot of the saved session, as CredentialStore.load builds it from the
 * preference values.
 */
package app.tasks;

/**
 * The stored session as the post-login cache screen reads it: server (the DNS), username, password,
 * label (the DNS list JSON), description (the client's name), settings (the WhatsApp number), expiry.
 */
public final class Credentials {
    public final String server;
    public final String username;
    public final String password;
    public final String label;
    public final String description;
    public final String settings;
    public final String expiry;

    public Credentials(String server, String username, String password, String label, String description, String settings, String expiry) {
        this.server = server;
        this.username = username;
        this.password = password;
        this.label = label;
        this.description = description;
        this.settings = settings;
        this.expiry = expiry;
    }

    /**
     * Only server, username and password decide completeness, and a whitespace-only value counts
     * as empty; the other four fields may be blank. Every field must be non-null, since trim is
     * called on each.
     */
    public final boolean isComplete() {
        return !this.server.trim().isEmpty() && !this.username.trim().isEmpty() && !this.password.trim().isEmpty();
    }
}
