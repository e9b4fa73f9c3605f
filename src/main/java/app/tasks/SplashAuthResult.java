package app.tasks;

import java.util.ArrayList;

/**
 * The panel's answer to the launcher's device check (InitialSplashActivity.validateDevice): the
 * access status, the server's message and details (the block reason), and the account bound to
 * this device: server (dns), user, password, client name, WhatsApp, expiry and server list.
 */
public final class SplashAuthResult {
    public final AccessStatus status;
    public final String message;
    public final String details;
    public final String dns;
    public final String user;
    public final String pass;
    public final String name;
    public final String whatsapp;
    public final String expiry;
    public final ArrayList dnsList;

    public SplashAuthResult(AccessStatus status, String message, String details, String dns, String user, String pass, String name, String whatsapp, String expiry, ArrayList dnsList) {
        this.status = status;
        this.message = message;
        this.details = details;
        this.dns = dns;
        this.user = user;
        this.pass = pass;
        this.name = name;
        this.whatsapp = whatsapp;
        this.expiry = expiry;
        this.dnsList = dnsList;
    }

    public SplashAuthResult(AccessStatus status, String message) {
        this(status, message, "", "", "", "", "", "", "", new ArrayList());
    }
}
