package app.tasks;

/**
 * The stored session as the launcher's device check reads it: LoginConfig, with the DNS, user and
 * password also under the names that code gives them (login / password / deviceToken).
 */
public class CredentialsInfo extends LoginConfig {
    public final String login;
    public final String password;
    public final String deviceToken;

    public CredentialsInfo(String dns, String user, String pass, String name, String whatsapp, String expiry, String dnsJson) {
        super(dns, user, pass, dnsJson == null || dnsJson.isEmpty() ? "[]" : dnsJson, name, whatsapp, expiry);
        this.login = this.dns;
        this.password = this.user;
        this.deviceToken = this.pass;
    }
}
