/*
 * Immutable result value whose fields are all set once in the constructor.
 */
package app.tasks;

/** The IPTV server's answer on the stored credentials: valid (with the expiry), revoked, or a failure message. */
public final class LoginResult {
    public final boolean success;
    public final boolean revoked;
    public final String expiry;
    public final String message;

    /**
     * Shortcut for a plain failure: neither success nor revoked, with an empty expiry and only the
     * message carried.
     */
    public LoginResult(String message) {
        this(false, false, "", message);
    }

    public LoginResult(boolean success, boolean revoked, String expiry, String message) {
        this.success = success;
        this.revoked = revoked;
        this.expiry = expiry;
        this.message = message;
    }
}
