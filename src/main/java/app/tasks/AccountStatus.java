/*
 * Bundles the panel's licence answer in three final fields; a null status is stored as "", so
 * readers never get null.
 */
package app.tasks;

/**
 * The panel's licence answer for a stored account (InitialSplashActivity.verifyHostLicense):
 * licensed, blocked (the account must log in again), and status, the expiry text it gives.
 */
public final class AccountStatus {
    public final boolean licensed;
    public final boolean blocked;
    public final String status;

    public AccountStatus(boolean licensed, boolean blocked, String status) {
        this.licensed = licensed;
        this.blocked = blocked;
        this.status = status == null ? "" : status;
    }
}
