/*
 * Immutable value built from stored strings that may be missing: every null becomes an empty
 * string, except the server list, which becomes an empty JSON array, so readers never see null.
 */
package app.tasks;

import kotlin.text.StringsKt;

/**
 * The stored session as the launcher reads it back: server (dns), user, password, the server list
 * as JSON, client name, WhatsApp and expiry date. Same order as SessionStore.save.
 */
public class LoginConfig {
    public final String dns;
    public final String user;
    public final String pass;
    public final String dnsJson;
    public final String name;
    public final String whatsapp;
    public final String expiry;

    public LoginConfig(String dns, String user, String pass, String dnsJson, String name, String whatsapp, String expiry) {
        this.dns = dns == null ? "" : dns;
        this.user = user == null ? "" : user;
        this.pass = pass == null ? "" : pass;
        // "[]" keeps the field parseable as a JSON array when no list was stored.
        this.dnsJson = dnsJson == null ? "[]" : dnsJson;
        this.name = name == null ? "" : name;
        this.whatsapp = whatsapp == null ? "" : whatsapp;
        this.expiry = expiry == null ? "" : expiry;
    }

    /** Server, user and password are all present. */
    public final boolean isComplete() {
        // isBlank also rejects whitespace-only values, so a user of "  " counts as incomplete; the
        // other four fields are not checked.
        return !StringsKt.isBlank(this.dns) && !StringsKt.isBlank(this.user) && !StringsKt.isBlank(this.pass);
    }
}
