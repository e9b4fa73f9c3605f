/*
 * Function0 that checks a user's credentials against the server with a blocking OkHttp call and
 * reports the outcome to LoginActivity. A successful response must carry a JSON status of ok or
 * success. A server is then chosen from the passed list or from the response, and a second
 * authenticated request is made against that server. Finally a LoginTask carrying the chosen
 * server and the parsed JSON is posted to the UI thread. execute() blocks, so invoke has to run
 * off the main thread. requestId is passed along with every toast and with LoginTask.
 */
package app.tasks;

import com.vellenix.tv.LoginActivity;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Validates the login against the server and reports the outcome to {@link LoginActivity}.
 */
public final class LoginValidationTask extends Lambda implements Function0 {
    public final LoginActivity activity;
    public final String user;
    public final String password;
    public final String mac;
    public final long requestId;
    public final List servers;
    public final String preferredServer;
    public final String apiName;
    public final String whatsappApi;
    public final String expiry;

    public LoginValidationTask(LoginActivity activity, String user, String password, String mac, long requestId, List servers, String preferredServer, String apiName, String whatsappApi, String expiry) {
        // Lambda(0) declares an arity of zero, matching Function0.invoke.
        super(0);
        this.activity = activity;
        this.user = user;
        this.password = password;
        this.mac = mac;
        this.requestId = requestId;
        this.servers = servers;
        this.preferredServer = preferredServer;
        this.apiName = apiName;
        this.whatsappApi = whatsappApi;
        this.expiry = expiry;
    }

    /**
     * Every failure path ends in a postToast tagged with requestId. Only a success status hands
     * off to LoginTask, through runOnUiThread. The return value is always Unit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        LoginActivity activity = this.activity;
        try {
            // The first request passes a null server to buildAuthRequest.
            Response response = activity.httpClient.newCall(LoginActivity.buildAuthRequest(this.user, this.password, this.mac, null)).execute();
            try {
                if (!response.isSuccessful()) {
                    int code = response.code();
                    // Codes 401 and 403 map to the bad-credentials message, and 500 to 599 map to
                    // the server-unavailable one. Anything else, such as 404, gets the generic
                    // failure.
                    LoginActivity.postToast(this.requestId, activity, code == 401 || code == 403 ? "Usuário ou senha inválidos" : (500 <= code && code < 600) ? "Servidor indisponível no momento" : "Não foi possível validar seu acesso agora");
                } else {
                    final ResponseBody responseBody = response.body();
                    final String bodyText = responseBody != null ? StringsKt.trim(responseBody.string()).toString() : null;
                    // A missing body becomes the empty string, so it takes the same empty-response
                    // path as a blank one.
                    String responseText = bodyText == null ? "" : bodyText;
                    if (StringsKt.isBlank(responseText)) {
                        LoginActivity.postToast(this.requestId, activity, "Resposta vazia do servidor");
                    } else {
                        JSONObject json;
                        try {
                            json = new JSONObject(responseText);
                        } catch (Exception unused) {
                            json = null;
                            // Unparsable text leaves json null, which skips all status handling
                            // below.
                            LoginActivity.postToast(this.requestId, activity, "Resposta inválida do servidor");
                        }
                        if (json != null) {
                            String status = StringsKt.trim(json.optString("status")).toString();
                            Locale locale = Locale.US;
                            Intrinsics.checkNotNullExpressionValue(locale, "US");
                            // optString yields an empty string for a missing key. Trimming and
                            // US-locale lowercasing let " OK " or "Success" match the set, while
                            // an empty status goes to the error branch.
                            String normalizedStatus = status.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(normalizedStatus, "toLowerCase(...)");
                            if (SetsKt.setOf(new String[]{"ok", "success"}).contains(normalizedStatus)) {
                                ArrayList serverCandidates;
                                List servers = this.servers;
                                // An explicit servers list takes precedence over servers parsed
                                // from the response. Its entries go through the same trim and trailing-slash
                                // normalization as preferredServer, so the contains() check below
                                // compares like with like.
                                if (servers != null && !servers.isEmpty()) {
                                    // Initial capacity comes from the list size, or 10 when the
                                    // size is unknown.
                                    ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(servers, 10));
                                    Iterator it = servers.iterator();
                                    while (it.hasNext()) {
                                        // For example " srv1/ " becomes "srv1". Entries that end
                                        // up blank are dropped in the loop below.
                                        trimmed.add(StringsKt.trimEnd(StringsKt.trim((String) it.next()).toString(), '/'));
                                    }
                                    serverCandidates = new ArrayList();
                                    for (Object candidate : trimmed) {
                                        if (!StringsKt.isBlank((String) candidate)) {
                                            serverCandidates.add(candidate);
                                        }
                                    }
                                } else {
                                    serverCandidates = LoginActivity.parseServers(activity, json);
                                }
                                // Copied so that inserting the preferred server does not alter
                                // serverCandidates.
                                ArrayList serverList = new ArrayList<>(serverCandidates);
                                String preferred = this.preferredServer;
                                String trimmedPreferred = preferred != null ? StringsKt.trim(preferred).toString() : null;
                                String withoutSlash = trimmedPreferred != null ? StringsKt.trimEnd(trimmedPreferred, '/') : null;
                                String server = withoutSlash == null ? "" : withoutSlash;
                                if (!StringsKt.isBlank(server) && !serverList.contains(server)) {
                                    // A preferred server missing from the list goes first:
                                    // candidates [b] with preferred "a/" become [a, b].
                                    serverList.add(0, server);
                                }
                                if (StringsKt.isBlank(server)) {
                                    // pickServer is consulted only when there is no preferred
                                    // server. Its result may be null or blank, which the next
                                    // check treats as failure.
                                    server = LoginActivity.pickServer(activity, serverList, this.user, this.password);
                                }
                                if (server == null || StringsKt.isBlank(server)) {
                                    LoginActivity.postToast(this.requestId, activity, "Não foi possível validar o servidor do seu acesso");
                                } else {
                                    try {
                                        // This response is closed unread and any failure is
                                        // ignored, so LoginTask is posted whether or not the call
                                        // succeeds.
                                        CloseableKt.closeFinally(activity.httpClient.newCall(LoginActivity.buildAuthRequest(this.user, this.password, this.mac, server)).execute(), null);
                                    } catch (Exception unused) {
                                    }
                                    activity.runOnUiThread(new LoginTask(this.requestId, activity, this.mac, this.user, this.password, server, serverList, this.apiName, json, this.whatsappApi, this.expiry));
                                }
                            } else {
                                // Any other status, including a missing one, is reported with the
                                // message extracted from the JSON.
                                LoginActivity.postToast(this.requestId, activity, LoginActivity.extractErrorMessage(activity, json));
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // This pairs with the CloseableKt.closeFinally call after the block, so the response reaches
                // CloseableKt.closeFinally on both the normal path and the throwing path.
                CloseableKt.closeFinally(response, t);
                // The rethrown exception reaches the outer catch and becomes a toast. An Error is
                // not caught there and propagates.
                throw t;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Exception e) {
            // SocketTimeoutException is tested first because it is also an InterruptedIOException.
            // The other listed network types give the connection-error message, and every other
            // exception gets the generic one.
            final String message = (e instanceof SocketTimeoutException ? true : e instanceof ConnectException ? true : e instanceof UnknownHostException ? true : e instanceof SocketException ? true : e instanceof InterruptedIOException) ? e instanceof SocketTimeoutException ? "A conexão demorou mais que o esperado" : "Erro de conexão. Verifique sua internet" : "Não foi possível validar seu acesso agora";
            LoginActivity.postToast(this.requestId, activity, message);
        }
        return Unit.INSTANCE;
    }
}
