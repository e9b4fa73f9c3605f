/*
 * Carries an account's expiry result, with value equality: whether it has expired, and a text for
 * the expiration.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class XtreamAccountStatus {
    public final boolean expired;
    /**
     * Not checked for null. equals copes with null, but hashCode throws NullPointerException.
     */
    public final String expirationText;

    public XtreamAccountStatus(boolean expired, String expirationText) {
        this.expired = expired;
        this.expirationText = expirationText;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XtreamAccountStatus)) {
            return false;
        }
        XtreamAccountStatus xtreamAccountStatus = (XtreamAccountStatus) obj;
        return this.expired == xtreamAccountStatus.expired && Intrinsics.areEqual(this.expirationText, xtreamAccountStatus.expirationText);
    }

    public final int hashCode() {
        // A boolean hashes to 1231 or 1237, as Boolean.hashCode does.
        return this.expirationText.hashCode() + ((this.expired ? 1231 : 1237) * 31);
    }

    public final String toString() {
        return "XtreamAccountStatus(isExpired=" + this.expired + ", expirationText=" + this.expirationText + ")";
    }
}
