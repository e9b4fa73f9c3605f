// Stand-in for every outside server the app calls, in one JDK-only program on one loopback port:
// the service's panel API (auth.php, themes, messages, access rules, heartbeat, profile, payment, trial,
// licence, device binding), the Xtream IPTV server (player_api.php, get.php M3U, xmltv.php, /live /movie /series streams),
// TMDB (/3/... and images /t/p/...), the EPG JSON source (/epg) and the football source (/classification/...,
// /jogos-hoje, /jogos-amanha). Every answer is computed from the request and the data file (data.json).
// Run: java stubs/server/stubserver/StubServer.java [port] [datafile]   (port 0 = any free port)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

@SuppressWarnings("unchecked")
public final class StubServer {
    static final String JSON = "application/json; charset=utf-8";
    static final ZoneId ZONE = ZoneId.systemDefault();

    record Req(String path, Map<String, String> params, Map<String, Object> body, String base) {
        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
    }

    record Res(int code, String type, byte[] body) {}

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> heartbeats = new ArrayList<>();
    private final Set<String> acked = new HashSet<>();

    private StubServer(int port, Map<String, Object> data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the given data file (null = stubs/server/data.json). */
    public static StubServer start(int port, Path dataFile) throws IOException {
        Path file = dataFile != null ? dataFile : Path.of("stubs", "server", "data.json");
        return new StubServer(port, obj(Json.parse(Files.readString(file))));
    }

    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Marks a payment order paid (tests only) and adds the plan's days to the paying device's account. */
    public synchronized boolean markPaid(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null) return false;
        order.put("paid", true);
        Map<String, Object> acc = byMac(s(order, "mac"));
        if (acc != null) acc.put("exp_date", Math.max(n(acc, "exp_date"), now() / 1000) + n(order, "dias") * 86400);
        return true;
    }

    /** The heartbeats received so far, each the posted form plus "at" (epoch ms). */
    public synchronized List<Map<String, Object>> heartbeats() { return new ArrayList<>(heartbeats); }

    // ---------------------------------------------------------------- HTTP plumbing
    private void handle(HttpExchange ex) throws IOException {
        Res r;
        try {
            Req q = read(ex);
            synchronized (this) { r = route(q); }
        } catch (Exception e) {
            r = json(500, m("error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.code == 200 && r.type.startsWith("image/")) {
            CRC32 crc = new CRC32();
            crc.update(r.body);
            ex.getResponseHeaders().set("ETag", "\"" + Long.toHexString(crc.getValue()) + "\"");
        }
        boolean empty = r.body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(r.code, empty ? -1 : r.body.length);
        if (!empty) ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Req read(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, Object> body = new LinkedHashMap<>();
        if (text.startsWith("{")) body = obj(Json.parse(text));
        else form(text, params);
        String host = ex.getRequestHeaders().getFirst("Host");
        return new Req(ex.getRequestURI().getPath(), params, body,
                "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host));
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Res route(Req q) {
        String p = q.path.startsWith("/api/") ? q.path.substring(4) : q.path;
        switch (p) {
            case "/auth.php": return auth(q);
            case "/get_usuario.php": return usuario(q);
            case "/update_profile.php": return updateProfile(q);
            case "/heartbeat.php": return heartbeat(q);
            case "/get_theme.php": return json(200, m("status", "ok", "theme", theme(q.p("mac"))));
            case "/app_theme.php": { Map<String, Object> t = new LinkedHashMap<>(obj(data.get("accent"))); t.put("status", "ok"); return json(200, t); }
            case "/get_access_rules.php": return accessRules(q);
            case "/get_mac_message.php": return macMessage(q);
            case "/ack_mac_message.php": return ackMessage(q);
            case "/check_update.php": return update(q);
            case "/acme_gerar_pix.php": return createOrder(q);
            case "/acme_status_pix.php": return orderStatus(q);
            case "/acme_planos.php": return json(200, m("success", true, "planos", obj(data.get("payment")).getOrDefault("plans", List.of())));
            case "/free_trial.php": case "/signup.php": return trial(q);
            case "/validate_device.php": return validateDevice(q);
            case "/purchase_key.php": return json(200, m("status", "denied", "key", "", "message", "Chave de compra não encontrada"));
            case "/verify_signature.php": return json(200, m("status", "invalid", "valid", false, "message", "Assinatura do domínio inválida"));
            case "/license.php": return json(200, m("status", "denied", "licensed", false, "blocked", false, "message", "Licença não encontrada"));
            case "/paypal/approve": return text(200, "text/plain; charset=utf-8", "Pedido " + q.p("token") + ": aprovação indisponível; pagamento pendente");
            case "/player_api.php": return playerApi(q);
            case "/get.php": return m3u(q);
            case "/xmltv.php": return xmltv(q);
            case "/epg": return epgJson(q);
            case "/jogos-hoje": return games(q, 0);
            case "/jogos-amanha": return games(q, 1);
            default: break;
        }
        if (p.startsWith("/img/") || p.startsWith("/t/p/")) return image(p);
        if (p.startsWith("/apk/")) return new Res(200, "application/vnd.android.package-archive", tsBytes(4));
        if (p.startsWith("/3/")) return tmdb(q, p.substring(3).split("/"));
        if (p.startsWith("/classification/")) return standings(q, p.substring("/classification/".length()));
        if (p.startsWith("/live/") || p.startsWith("/movie/") || p.startsWith("/series/")) return stream(q, p);
        return json(404, m("error", "not found: " + q.path));
    }

    // ---------------------------------------------------------------- accounts and panel API
    private Map<String, Object> account(Req q) { return account(q.p("username"), q.p("password")); }

    private Map<String, Object> account(String user, String pass) {
        for (Map<String, Object> a : maps(data.get("accounts")))
            if (!user.isEmpty() && s(a, "username").equals(user) && s(a, "password").equals(pass)) return a;
        return null;
    }

    private Map<String, Object> byMac(String mac) {
        if (mac.isBlank()) return null;
        for (Map<String, Object> a : maps(data.get("accounts"))) if (normMac(s(a, "mac")).equals(normMac(mac))) return a;
        return null;
    }

    static String normMac(String mac) { return mac.replaceAll("[^0-9A-Za-z]", "").toUpperCase(Locale.ROOT); }
    static boolean expired(Map<String, Object> a) { return n(a, "exp_date") * 1000 < now(); }
    static boolean active(Map<String, Object> a) { return s(a, "status").equals("Active") && !expired(a); }
    static String vencimento(Map<String, Object> a) { return date(n(a, "exp_date") * 1000, "dd/MM/yyyy"); }

    private Res auth(Req q) {
        Map<String, Object> a = account(q);
        String mac = q.p("mac");
        if (a == null) return json(200, m("status", "invalid", "message", "Usuário ou senha inválidos"));
        if (!s(a, "mac").isEmpty() && !normMac(s(a, "mac")).equals(normMac(mac)))
            return json(200, m("status", "denied", "message", "Usuário vinculado a outro aparelho"));
        if (!s(a, "status").equals("Active")) return json(200, m("status", "disabled", "message", "Usuário desativado"));
        if (expired(a)) return json(200, m("status", "expired", "message", "Acesso vencido em " + vencimento(a)));
        if (s(a, "mac").isEmpty() && !mac.isEmpty()) a.put("mac", mac); // first login binds the device
        if (!q.p("dns_selected").isEmpty()) a.put("dns_salva", q.p("dns_selected"));
        return json(200, m("status", "ok", "dns", list(data.get("servers")).stream().map(sv -> sv.toString().replace("{base}", q.base)).toArray(), "dns_salva", s(a, "dns_salva"), "nome_cliente", s(a, "nome_cliente"),
                "whatsapp", s(a, "whatsapp"), "vencimento", vencimento(a), "max_connections", n(a, "max_connections")));
    }

    private Res usuario(Req q) {
        Map<String, Object> a = byMac(q.p("mac"));
        if (a == null) return json(200, m("status", "error", "message", "MAC não cadastrado"));
        return json(200, m("status", "ok", "username", s(a, "username"), "nome_cliente", s(a, "nome_cliente"), "whatsapp", s(a, "whatsapp"),
                "vencimento", vencimento(a), "expirado", expired(a)));
    }

    private Res updateProfile(Req q) {
        Map<String, Object> a = byMac(q.p("mac"));
        if (a == null) return json(200, m("status", "error", "message", "MAC não cadastrado"));
        a.put("nome_cliente", q.p("nome_cliente"));
        a.put("whatsapp", q.p("whatsapp").replaceAll("\\D", ""));
        a.put("settings", new LinkedHashMap<>(q.params));
        if (q.p("theme_mode").equals("manual") && !q.p("theme_manual").isEmpty()) a.put("theme", q.p("theme_manual"));
        return json(200, m("status", "ok", "data", m("nome_cliente", s(a, "nome_cliente"), "whatsapp", s(a, "whatsapp"))));
    }

    private Res heartbeat(Req q) {
        if (q.p("mac").isEmpty()) return json(200, m("status", "error", "message", "mac obrigatório"));
        Map<String, Object> beat = new LinkedHashMap<>(q.params);
        beat.put("at", now());
        heartbeats.add(beat);
        return json(200, m("status", "ok", "received", heartbeats.size()));
    }

    private String theme(String mac) {
        Map<String, Object> a = byMac(mac);
        return a != null && !s(a, "theme").isEmpty() ? s(a, "theme") : s(obj(data.get("accent")), "default_theme");
    }

    private Res accessRules(Req q) {
        if (q.p("mac").isEmpty()) return json(200, m("status", "error", "message", "mac obrigatório"));
        Map<String, Object> rules = obj(data.get("access_rules"));
        Map<String, Object> out = m("status", "ok");
        out.putAll(obj(rules.get("*")));
        for (String k : rules.keySet()) if (!k.equals("*") && normMac(k).equals(normMac(q.p("mac")))) out.putAll(obj(rules.get(k)));
        return json(200, out);
    }

    private Res macMessage(Req q) {
        String mac = q.p("mac");
        for (Map<String, Object> msg : maps(data.get("messages"))) {
            boolean mine = s(msg, "mac").equals("*") || normMac(s(msg, "mac")).equals(normMac(mac));
            if (mine && !mac.isEmpty() && !acked.contains(normMac(mac) + "|" + s(msg, "id")))
                return json(200, m("show_message", true, "message_id", s(msg, "id"), "message_token", "tok-" + s(msg, "id"),
                        "title", s(msg, "title"), "message", s(msg, "message"), "auto_close_seconds", n(msg, "seconds")));
        }
        return json(200, m("show_message", false));
    }

    private Res ackMessage(Req q) {
        for (Map<String, Object> msg : maps(data.get("messages")))
            if (s(msg, "id").equals(q.p("message_id")) && !q.p("mac").isEmpty()) {
                acked.add(normMac(q.p("mac")) + "|" + s(msg, "id"));
                return json(200, m("status", "ok"));
            }
        return json(200, m("status", "error", "message", "mensagem desconhecida"));
    }

    private Res update(Req q) {
        Map<String, Object> u = obj(data.get("update"));
        long have = q.p("version_code").matches("\\d+") ? Long.parseLong(q.p("version_code")) : 0;
        if (have >= n(u, "version_code")) return json(200, m("update", false, "version_code", n(u, "version_code")));
        return json(200, m("update", true, "version_code", n(u, "version_code"), "titulo", s(u, "titulo"), "mensagem", s(u, "mensagem"),
                "apk_url", q.base + "/api/apk/" + s(u, "apk"), "force", u.get("force")));
    }

    // The launcher's device binding: the account bound to this MAC, or why the device may not go on.
    private Res validateDevice(Req q) {
        Map<String, Object> a = byMac(q.p("mac"));
        if (a == null) return json(200, m("status", "login_required", "message", "Nenhum acesso vinculado a este aparelho"));
        if (!s(a, "status").equals("Active"))
            return json(200, m("status", "blocked", "message", "Acesso bloqueado neste aparelho", "details", "status: " + s(a, "status")));
        return json(200, m("status", "ok", "dns", list(data.get("servers")).stream().map(sv -> sv.toString().replace("{base}", q.base)).toArray(),
                "dns_salva", s(a, "dns_salva"), "username", s(a, "username"), "password", s(a, "password"), "nome_cliente", s(a, "nome_cliente"),
                "whatsapp", s(a, "whatsapp"), "vencimento", vencimento(a)));
    }

    private Res trial(Req q) {
        if (byMac(q.p("mac")) != null) return json(200, m("status", "blocked", "message", "MAC já cadastrado"));
        return json(200, m("status", "disabled", "message", "Teste indisponível no momento"));
    }

    private Res createOrder(Req q) {
        Map<String, Object> b = q.body, plan = obj(b.get("produtos"));
        double valor = d(plan, "valor");
        if (s(b, "mac").isEmpty() || valor <= 0 || Math.abs(valor - d(b, "total")) > 0.005)
            return json(200, m("success", false, "error", "Pedido inválido", "detalhes", "mac, produtos.valor e total são obrigatórios e devem conferir"));
        String id = "pay-" + (orders.size() + 1);
        long gateway = n(obj(data.get("payment")), "gateway");
        orders.put(id, m("mac", s(b, "mac"), "dias", n(plan, "dias"), "valor", valor, "paid", false));
        Map<String, Object> out = m("success", true, "payment_id", id, "gateway", gateway, "status", "pending", "valor", valor, "expires_in", 900);
        if (gateway == 3) out.put("approve_url", q.base + "/api/paypal/approve?token=" + id);
        else {
            out.put("qr_code", "STUBPIX|" + id + "|" + valor);
            out.put("qr_code_base64", Base64.getEncoder().encodeToString(png(0x000000, 21, 21)));
        }
        return json(200, out);
    }

    private Res orderStatus(Req q) {
        String id = !q.p("payment_id").isEmpty() ? q.p("payment_id") : s(q.body, "payment_id");
        Map<String, Object> o = orders.get(id);
        if (o == null) return json(200, m("success", false, "error", "Pagamento não encontrado"));
        boolean paid = Boolean.TRUE.equals(o.get("paid"));
        return json(200, m("success", true, "payment_id", id, "status", paid ? "approved" : "pending", "paid", paid));
    }

    // ---------------------------------------------------------------- Xtream IPTV server
    private Res playerApi(Req q) {
        Map<String, Object> a = account(q);
        if (a == null) return json(200, m("user_info", m("auth", 0)));
        String action = q.p("action");
        if (action.isEmpty()) return json(200, m("user_info", userInfo(a), "server_info", serverInfo(q)));
        if (!active(a)) return json(200, List.of());
        switch (action) {
            case "get_live_categories": return json(200, categories("live"));
            case "get_vod_categories": return json(200, categories("vod"));
            case "get_series_categories": return json(200, categories("series"));
            case "get_live_streams": return json(200, rows(q, "live"));
            case "get_vod_streams": return json(200, rows(q, "vod"));
            case "get_series": return json(200, rows(q, "series"));
            case "get_series_info": return json(200, seriesInfo(q));
            case "get_short_epg": return json(200, m("epg_listings", shortEpg(q)));
            default: return json(200, m("error", "unknown action " + action));
        }
    }

    private static Map<String, Object> userInfo(Map<String, Object> a) {
        String status = expired(a) ? "Expired" : s(a, "status");
        // An Xtream panel reports the account's open connection count, creation time and trial
        // flag here; this stub always sends "0" active connections, a fixed created_at and
        // is_trial "0". max_connections is echoed from the data file, but no stream request counts
        // or limits connections against it.
        return m("username", s(a, "username"), "password", s(a, "password"), "message", "", "auth", 1, "status", status,
                "exp_date", s(a, "exp_date"), "is_trial", "0", "active_cons", "0", "created_at", "1700000000",
                "max_connections", s(a, "max_connections"), "allowed_output_formats", List.of("m3u8", "ts"));
    }

    private Map<String, Object> serverInfo(Req q) {
        String host = q.base.substring("http://".length());
        int colon = host.lastIndexOf(':');
        return m("url", colon < 0 ? host : host.substring(0, colon), "port", colon < 0 ? "80" : host.substring(colon + 1), "https_port", "",
                "server_protocol", "http", "rtmp_port", "", "timezone", ZONE.getId(), "timestamp_now", now() / 1000,
                "time_now", date(now(), "yyyy-MM-dd HH:mm:ss"));
    }

    private Object[] categories(String kind) {
        return maps(data.get(kind + "_categories")).stream().map(c -> m("category_id", s(c, "id"), "category_name", s(c, "name"), "parent_id", 0)).toArray();
    }

    private String categoryName(String kind, String id) {
        for (Map<String, Object> c : maps(data.get(kind + "_categories"))) if (s(c, "id").equals(id)) return s(c, "name");
        return "";
    }

    /** The streams of one kind, cut to category_id and to the words of search, in Xtream's row shape. */
    private List<Map<String, Object>> rows(Req q, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : maps(data.get(kind + "_streams"))) {
            if (!q.p("category_id").isEmpty() && !q.p("category_id").equals(s(st, "category_id"))) continue;
            if (!q.p("search").isEmpty() && !fold(s(st, "name")).contains(fold(q.p("search")))) continue;
            out.add(row(q, kind, st, out.size() + 1));
        }
        return out;
    }

    private static Map<String, Object> row(Req q, String kind, Map<String, Object> st, int num) {
        String id = s(st, "id"), icon = q.base + "/img/" + kind + "-" + id + ".png";
        if (kind.equals("live"))
            return m("num", num, "name", s(st, "name"), "stream_type", "live", "stream_id", n(st, "id"), "stream_icon", icon,
                    "epg_channel_id", s(st, "epg"), "added", "1700000000", "category_id", s(st, "category_id"), "custom_sid", "",
                    "tv_archive", 0, "direct_source", "", "tv_archive_duration", 0);
        if (kind.equals("vod"))
            return m("num", num, "name", s(st, "name"), "stream_type", "movie", "stream_id", n(st, "id"), "stream_icon", icon,
                    "rating", s(st, "rating"), "rating_5based", d(st, "rating") / 2, "added", "1700000000", "category_id",
                    s(st, "category_id"), "container_extension", "mp4", "custom_sid", "", "direct_source", "");
        return m("num", num, "name", s(st, "name"), "series_id", n(st, "id"), "cover", icon, "plot", s(st, "plot"), "cast", "",
                "director", "", "genre", s(st, "genre"), "releaseDate", s(st, "year") + "-01-01", "last_modified", "1700000000",
                "rating", s(st, "rating"), "rating_5based", d(st, "rating") / 2, "backdrop_path", List.of(q.base + "/img/backdrop-" + id + ".png"),
                "youtube_trailer", "", "episode_run_time", "45", "category_id", s(st, "category_id"));
    }

    private Map<String, Object> find(String kind, String id) {
        for (Map<String, Object> st : maps(data.get(kind + "_streams"))) if (s(st, "id").equals(id)) return st;
        return null;
    }

    /** Episode ids are computed: series id * 1000 + season * 100 + episode number. */
    private Map<String, Object> seriesInfo(Req q) {
        Map<String, Object> sr = find("series", q.p("series_id"));
        if (sr == null) return m();
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (Map<String, Object> season : maps(sr.get("seasons"))) {
            long sn = n(season, "season");
            List<Object> eps = new ArrayList<>();
            List<Object> titles = list(season.get("episodes"));
            for (int e = 1; e <= titles.size(); e++)
                eps.add(m("id", String.valueOf(n(sr, "id") * 1000 + sn * 100 + e), "episode_num", e,
                        "title", String.format("%s - S%02dE%02d - %s", s(sr, "name"), sn, e, titles.get(e - 1)), "container_extension", "mp4",
                        "info", m("movie_image", q.base + "/img/episode-" + s(sr, "id") + "-" + sn + "-" + e + ".png", "plot", titles.get(e - 1),
                                "duration_secs", 2700, "duration", "00:45:00"), "custom_sid", "", "added", "1700000000", "season", sn, "direct_source", ""));
            seasons.add(m("season_number", sn, "name", "Temporada " + sn, "episode_count", titles.size(), "cover", q.base + "/img/series-" + s(sr, "id") + ".png"));
            episodes.put(String.valueOf(sn), eps);
        }
        Map<String, Object> info = row(q, "series", sr, 1);
        return m("seasons", seasons, "info", info, "episodes", episodes);
    }

    private boolean episodeExists(long id) {
        Map<String, Object> sr = find("series", String.valueOf(id / 1000));
        if (sr == null) return false;
        for (Map<String, Object> season : maps(sr.get("seasons")))
            if (n(season, "season") == id % 1000 / 100 && id % 100 >= 1 && id % 100 <= list(season.get("episodes")).size()) return true;
        return false;
    }

    private Res m3u(Req q) {
        Map<String, Object> a = account(q);
        if (a == null) return text(401, "text/plain", "");
        if (!active(a)) return text(403, "text/plain", "");
        boolean plus = !q.p("type").equals("m3u");
        String ext = q.p("output").equals("m3u8") || q.p("output").equals("hls") ? "m3u8" : "ts";
        String cred = enc(s(a, "username")) + "/" + enc(s(a, "password")) + "/";
        StringBuilder b = new StringBuilder("#EXTM3U\n");
        for (Map<String, Object> st : maps(data.get("live_streams")))
            entry(b, plus, s(st, "epg"), s(st, "name"), q.base + "/img/live-" + s(st, "id") + ".png", categoryName("live", s(st, "category_id")),
                    q.base + "/live/" + cred + s(st, "id") + "." + ext);
        for (Map<String, Object> st : maps(data.get("vod_streams")))
            entry(b, plus, "", s(st, "name"), q.base + "/img/vod-" + s(st, "id") + ".png", categoryName("vod", s(st, "category_id")),
                    q.base + "/movie/" + cred + s(st, "id") + ".mp4");
        for (Map<String, Object> sr : maps(data.get("series_streams")))
            for (Map<String, Object> season : maps(sr.get("seasons")))
                for (int e = 1; e <= list(season.get("episodes")).size(); e++)
                    entry(b, plus, "", String.format("%s S%02d E%02d", s(sr, "name"), n(season, "season"), e), q.base + "/img/series-" + s(sr, "id") + ".png",
                            categoryName("series", s(sr, "category_id")), q.base + "/series/" + cred + (n(sr, "id") * 1000 + n(season, "season") * 100 + e) + ".mp4");
        return text(200, "audio/x-mpegurl; charset=utf-8", b.toString());
    }

    private static void entry(StringBuilder b, boolean plus, String tvgId, String name, String logo, String group, String url) {
        b.append("#EXTINF:-1");
        if (plus) b.append(" tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                .append("\" group-title=\"").append(group).append('"');
        b.append(',').append(name).append('\n').append(url).append('\n');
    }

    private Res xmltv(Req q) {
        Map<String, Object> a = account(q);
        if (a == null) return text(401, "text/plain", "");
        if (!active(a)) return text(403, "text/plain", "");
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"StubServer\">\n");
        List<Map<String, Object>> live = maps(data.get("live_streams"));
        for (Map<String, Object> st : live)
            if (!s(st, "epg").isEmpty()) b.append("  <channel id=\"").append(xml(s(st, "epg"))).append("\"><display-name>").append(xml(s(st, "name")))
                    .append("</display-name><icon src=\"").append(q.base).append("/img/live-").append(s(st, "id")).append(".png\"/></channel>\n");
        for (Map<String, Object> st : live)
            for (Map<String, Object> pr : programmes(st))
                b.append("  <programme start=\"").append(date(n(pr, "startTime"), "yyyyMMddHHmmss Z")).append("\" stop=\"")
                        .append(date(n(pr, "endTime"), "yyyyMMddHHmmss Z")).append("\" channel=\"").append(xml(s(st, "epg"))).append("\"><title>")
                        .append(xml(s(pr, "title"))).append("</title><desc>").append(xml(s(pr, "description"))).append("</desc></programme>\n");
        return text(200, "application/xml; charset=utf-8", b.append("</tv>\n").toString());
    }

    /** The channel's programmes: fixed-length slots aligned to the slot length, from two slots back to nine ahead. */
    private List<Map<String, Object>> programmes(Map<String, Object> channel) {
        Map<String, Object> e = obj(obj(data.get("epg")).get(s(channel, "epg")));
        List<Object> titles = list(e.get("titles"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (titles.isEmpty()) return out;
        long slot = n(e, "slot_minutes") * 60_000L, first = now() / slot * slot - 2 * slot;
        for (long t = first; t < first + 12 * slot; t += slot) {
            String title = titles.get((int) (t / slot % titles.size())).toString();
            out.add(m("title", title, "description", title + " - " + s(channel, "name"), "startTime", t, "endTime", t + slot, "channel", s(channel, "epg")));
        }
        return out;
    }

    /** Programmes from the one on air onwards, at most limit of them (limit absent or 0 = all of them). */
    private static List<Map<String, Object>> upcoming(List<Map<String, Object>> all, String limit) {
        List<Map<String, Object>> out = new ArrayList<>();
        int max = limit.matches("\\d+") && !limit.equals("0") ? Integer.parseInt(limit) : Integer.MAX_VALUE;
        for (Map<String, Object> pr : all) if (n(pr, "endTime") > now() && out.size() < max) out.add(pr);
        return out;
    }

    /** Xtream's short EPG: from the programme on air, limit (default 4) of them, titles and descriptions in base64. */
    private List<Map<String, Object>> shortEpg(Req q) {
        Map<String, Object> st = find("live", q.p("stream_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (st == null) return out;
        for (Map<String, Object> pr : upcoming(programmes(st), q.p("limit").isEmpty() ? "4" : q.p("limit"))) {
            long start = n(pr, "startTime"), end = n(pr, "endTime");
            out.add(m("id", s(st, "id") + start / 1000, "epg_id", s(st, "id"), "title", b64(s(pr, "title")), "lang", "pt",
                    "start", date(start, "yyyy-MM-dd HH:mm:ss"), "end", date(end, "yyyy-MM-dd HH:mm:ss"), "description", b64(s(pr, "description")),
                    "channel_id", s(st, "epg"), "start_timestamp", String.valueOf(start / 1000), "stop_timestamp", String.valueOf(end / 1000)));
        }
        return out;
    }

    /** The EPG source: ?channel=<name> (matched loosely, as the app's name variants are) &limit=n. A bare JSON array. */
    private Res epgJson(Req q) {
        String want = slug(q.p("channel"));
        for (Map<String, Object> st : maps(data.get("live_streams")))
            if (!want.isEmpty() && (want.equals(slug(s(st, "name"))) || want.equals(slug(s(st, "epg")))))
                return json(200, q.p("limit").isEmpty() ? programmes(st) : upcoming(programmes(st), q.p("limit")));
        return json(200, List.of());
    }

    /** /live|movie|series/user/pass/<id>.<ext> (or credentials as ?username=&password=): a short MPEG-TS byte stream. */
    private Res stream(Req q, String p) {
        String[] seg = p.split("/");
        Map<String, Object> a = !q.p("username").isEmpty() ? account(q) : seg.length >= 5 ? account(seg[2], seg[3]) : null;
        if (a == null) return text(401, "text/plain", "");
        if (!active(a)) return text(403, "text/plain", "");
        String file = seg[seg.length - 1], digits = file.replaceAll("^(\\d+).*$", "$1");
        long id = digits.matches("\\d+") ? Long.parseLong(digits) : -1;
        boolean known = seg[1].equals("live") ? find("live", String.valueOf(id)) != null
                : seg[1].equals("movie") ? find("vod", String.valueOf(id)) != null : episodeExists(id);
        if (!known) return text(404, "text/plain", "");
        // An Xtream server's playlist and segments carry the channel's audio and video. Here the
        // playlist always names two 2-second segments from the current sequence number (now /
        // 2000). Each segment, requested as <id>_<seq>.ts, comes back to this same route through
        // its leading digits and gets the same null-packet bytes as any other stream.
        if (file.endsWith(".m3u8")) {
            long seq = now() / 2000;
            return text(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + seq
                    + "\n#EXTINF:2.0,\n" + id + "_" + seq + ".ts\n#EXTINF:2.0,\n" + id + "_" + (seq + 1) + ".ts\n");
        }
        // A live channel runs on: 512 packets (96 KB) give a recorder more than its 64 KiB minimum.
        return new Res(200, file.endsWith(".ts") ? "video/mp2t" : "video/mp4", tsBytes(seg[1].equals("live") ? 512 : 64));
    }

    /** count MPEG-TS null packets (188 bytes each): a plain byte stream a recorder can write. */
    static byte[] tsBytes(int count) {
        byte[] b = new byte[188 * count];
        Arrays.fill(b, (byte) 0xFF);
        for (int i = 0; i < count; i++) { b[i * 188] = 0x47; b[i * 188 + 1] = 0x1F; b[i * 188 + 2] = (byte) 0xFF; b[i * 188 + 3] = (byte) (0x10 | i & 0x0F); }
        return b;
    }

    // ---------------------------------------------------------------- TMDB
    private Res tmdb(Req q, String[] s) {
        // TMDB also accepts a read access token as a bearer token in the Authorization header.
        // This stub checks only the api_key query parameter, so a request that authenticates only
        // through the header gets this 401 here.
        if (!list(data.get("tmdb_api_keys")).contains(q.p("api_key")))
            return json(401, m("status_code", 7, "status_message", "Invalid API key: You must be granted a valid key.", "success", false));
        // TMDB's trending path carries a time window (day or week) as its third segment. This stub
        // ignores it, so both windows give the same list.
        String what = s[0], type = s.length > 1 ? s[1] : "";
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : maps(data.get("tmdb"))) {
            boolean ok;
            switch (what) {
                case "trending": ok = type.equals("all") || type.equals(s(t, "media_type")); break;
                case "discover": ok = type.equals(s(t, "media_type")) && genres(t, q.p("with_genres")); break;
                case "search": ok = (type.equals("multi") || type.equals(s(t, "media_type"))) && !q.p("query").isEmpty()
                        && fold(s(t, "title")).contains(fold(q.p("query"))); break;
                case "movie": case "tv":
                    if (type.equals("now_playing")) { ok = what.equals(s(t, "media_type")) && Boolean.TRUE.equals(t.get("now_playing")); break; }
                    if (what.equals(s(t, "media_type")) && type.equals(s(t, "id")))
                        return json(200, s.length > 2 && s[2].equals("images") ? images(t) : tmdbItem(t, false));
                    ok = false; break;
                default: return json(404, m("status_code", 34, "status_message", "The resource you requested could not be found.", "success", false));
            }
            if (ok && (!Boolean.TRUE.equals(t.get("adult")) || q.p("include_adult").equals("true"))) found.add(t);
        }
        if ((what.equals("movie") || what.equals("tv")) && !type.equals("now_playing"))
            return json(404, m("status_code", 34, "status_message", "The resource you requested could not be found.", "success", false));
        found.sort(Comparator.comparingDouble((Map<String, Object> t) -> d(t, "popularity")).reversed());
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> t : found) results.add(tmdbItem(t, what.equals("trending") || type.equals("multi")));
        // TMDB pages list and search results at 20 per page and reads the page parameter. This
        // stub returns every match on page 1 with total_pages 1 and ignores page, so a request for
        // page 2 repeats page 1.
        return json(200, m("page", 1, "results", results, "total_pages", 1, "total_results", results.size()));
    }

    /** with_genres: "a,b" needs every genre, "a|b" any of them (as TMDB reads it). */
    static boolean genres(Map<String, Object> t, String want) {
        if (want.isEmpty()) return true;
        List<String> have = new ArrayList<>();
        for (Object g : list(t.get("genre_ids"))) have.add(str(g));
        boolean any = want.contains("|");
        for (String g : want.split("[,|]")) { if (any && have.contains(g)) return true; if (!any && !have.contains(g)) return false; }
        return !any;
    }

    static Map<String, Object> tmdbItem(Map<String, Object> t, boolean withType) {
        boolean tv = s(t, "media_type").equals("tv");
        Map<String, Object> r = m("id", n(t, "id"), tv ? "name" : "title", s(t, "title"), tv ? "original_name" : "original_title", s(t, "title"),
                "overview", s(t, "overview"), "poster_path", "/poster-" + s(t, "id") + ".png", "backdrop_path", "/backdrop-" + s(t, "id") + ".png",
                tv ? "first_air_date" : "release_date", s(t, "date"), "vote_average", d(t, "vote_average"), "popularity", d(t, "popularity"),
                "genre_ids", t.get("genre_ids"), "original_language", s(t, "original_language"), "adult", Boolean.TRUE.equals(t.get("adult")));
        if (withType) r.put("media_type", s(t, "media_type"));
        return r;
    }

    static Map<String, Object> images(Map<String, Object> t) {
        // TMDB image entries also carry aspect_ratio, vote_average and vote_count, and can list
        // several images per kind. This stub always gives exactly one backdrop and one poster, no
        // logos, and ignores include_image_language.
        return m("id", n(t, "id"), "backdrops", List.of(m("file_path", "/backdrop-" + s(t, "id") + ".png", "width", 1280, "height", 720, "iso_639_1", null)),
                "posters", List.of(m("file_path", "/poster-" + s(t, "id") + ".png", "width", 500, "height", 750, "iso_639_1", "pt")), "logos", List.of());
    }

    // ---------------------------------------------------------------- football source
    /** A league table computed from each team's wins, draws, losses and goals; sorted by points, wins, goal difference, goals. */
    private Res standings(Req q, String league) {
        Map<String, Object> l = obj(obj(obj(data.get("football")).get("leagues")).get(league));
        if (l.isEmpty()) return json(404, m("error", "competição desconhecida: " + league));
        List<Map<String, Object>> table = new ArrayList<>();
        for (Map<String, Object> t : maps(l.get("teams"))) {
            long v = n(t, "v"), e = n(t, "e"), dd = n(t, "d"), gp = n(t, "gp"), gc = n(t, "gc");
            table.add(m("time", s(t, "time"), "escudo", q.base + "/img/team-" + slug(s(t, "time")) + ".png", "jogos", v + e + dd, "vitorias", v,
                    "empates", e, "derrotas", dd, "gols_pro", gp, "gols_contra", gc, "saldo", gp - gc, "pontos", 3 * v + e));
        }
        table.sort(Comparator.comparingLong((Map<String, Object> t) -> n(t, "pontos")).thenComparingLong(t -> n(t, "vitorias"))
                .thenComparingLong(t -> n(t, "saldo")).thenComparingLong(t -> n(t, "gols_pro")).reversed());
        for (int i = 0; i < table.size(); i++) table.get(i).put("posicao", String.valueOf(i + 1));
        return json(200, m("liga", s(l, "liga"), "observacao", s(l, "observacao"), "atualizado_em", date(now(), "dd/MM/yyyy HH:mm"), "classificacao", table));
    }

    /** Today's (day 0) or tomorrow's (day 1) games; status and score follow the kick-off time against now. */
    private Res games(Req q, int day) {
        ZonedDateTime date = ZonedDateTime.now(ZONE).plusDays(day);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : maps(obj(data.get("football")).get("games"))) {
            if (n(g, "day") != day) continue;
            String[] hm = s(g, "hora").split(":");
            long kick = date.withHour(Integer.parseInt(hm[0])).withMinute(Integer.parseInt(hm[1])).withSecond(0).toInstant().toEpochMilli();
            boolean started = now() >= kick, over = now() >= kick + 2 * 3600_000L;
            out.add(m("liga", s(g, "liga"), "data", date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "hora", s(g, "hora"),
                    "time_casa", s(g, "time_casa"), "logo_casa", q.base + "/img/team-" + slug(s(g, "time_casa")) + ".png",
                    "time_fora", s(g, "time_fora"), "logo_fora", q.base + "/img/team-" + slug(s(g, "time_fora")) + ".png",
                    "canal", s(g, "canal"), "logo_canal", q.base + "/img/canal-" + slug(s(g, "canal")) + ".png",
                    "status", over ? "Encerrado" : started ? "Ao vivo" : "Agendado",
                    "placar_casa", started ? g.get("placar_casa") : null, "placar_fora", started ? g.get("placar_fora") : null));
        }
        return json(200, m("data", date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "jogos", out));
    }

    // ---------------------------------------------------------------- placeholder images
    /** A small solid-colour PNG whose colour comes from the path; posters are portrait, backdrops landscape. */
    private static Res image(String path) {
        if (!path.endsWith(".png") && !path.endsWith(".jpg") && !path.endsWith(".webp")) return text(404, "text/plain", "");
        // TMDB's image server sends JPEG for .jpg paths at the width the size segment names, such
        // as w500 or original. This stub answers every .png, .jpg or .webp path with a small solid
        // PNG labelled image/png. Its size comes only from words in the path, not from the
        // requested width.
        int rgb = (path.substring(path.lastIndexOf('/')).hashCode() & 0x7F7F7F) + 0x404040;
        boolean wide = path.contains("backdrop") || path.contains("/w1280/");
        boolean tall = path.contains("poster") || path.contains("vod-") || path.contains("series-");
        return new Res(200, "image/png", png(rgb, wide ? 32 : tall ? 20 : 16, wide ? 18 : tall ? 30 : 16));
    }

    static byte[] png(int rgb, int w, int h) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int i = 0, k = 0; i < h * w; i++) {
            if (i % w == 0) k++; // each row starts with filter byte 0
            raw[k++] = (byte) (rgb >> 16); raw[k++] = (byte) (rgb >> 8); raw[k++] = (byte) rgb;
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] packed = new byte[raw.length + 64];
        packed = Arrays.copyOf(packed, z.deflate(packed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", packed);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(8 + body.length).putInt(body.length).put(t).put(body).array());
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- small helpers
    static long now() { return System.currentTimeMillis(); }
    static String date(long ms, String pattern) { return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZONE)); }
    static String fold(String s) { return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT); }

    /** Lower-case letters and digits only, without accents, bracketed parts and quality tags: "SporTV [FHD]" and "spor tv" both give "sportv". */
    static String slug(String s) {
        return fold(s).replaceAll("\\[[^]]*]|\\([^)]*\\)", " ").replaceAll("\\b(fhd|uhd|hd|sd|4k|h265|hevc)\\b", " ").replaceAll("[^a-z0-9]", "");
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }
    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }
    static String xml(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static Res json(int code, Object body) { return text(code, JSON, Json.write(body)); }
    static Res text(int code, String type, String body) { return new Res(code, type, body.getBytes(StandardCharsets.UTF_8)); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> obj(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }
    static List<Map<String, Object>> maps(Object o) { return (List<Map<String, Object>>) (List<?>) list(o); }

    static String str(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : v.toString();
    }

    static String s(Map<String, Object> m, String k) { return str(m.get(k)); }
    static long n(Map<String, Object> m, String k) { Object v = m.get(k); return v instanceof Number ? ((Number) v).longValue() : 0; }

    static double d(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return Double.parseDouble(str(v)); } catch (NumberFormatException e) { return 0; }
    }

    /** A tiny JSON reader (objects become LinkedHashMap, arrays ArrayList, numbers Long or Double) and writer. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.error();
            return v;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                if (next('}')) return map;
                do { ws(); String k = string(); ws(); expect(':'); map.put(k, value()); ws(); } while (next(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                if (next(']')) return list;
                do list.add(value()); while (next(','));
                expect(']');
                return list;
            }
            if (c == '"') return string();
            for (Object lit : new Object[] {true, false, null})
                if (s.startsWith(String.valueOf(lit), i)) { i += String.valueOf(lit).length(); return lit; }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw error();
            return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else b.append("ntrbf".indexOf(e) < 0 ? e : "\n\t\r\b\f".charAt("ntrbf".indexOf(e)));
            }
            return b.toString();
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        private boolean next(char c) { ws(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
        private void expect(char c) { if (!next(c)) throw error(); }
        private IllegalArgumentException error() { return new IllegalArgumentException("bad JSON at offset " + i); }
        static String write(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }

        private static void write(StringBuilder b, Object v) {
            if (v == null || v instanceof Number || v instanceof Boolean) b.append(v);
            else if (v instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) { quote(b, e.getKey().toString()); b.append(':'); write(b, e.getValue()); b.append(','); }
                close(b, '}');
            } else if (v instanceof Collection || v instanceof Object[]) {
                b.append('[');
                for (Object o : v instanceof Object[] ? Arrays.asList((Object[]) v) : (Collection<?>) v) { write(b, o); b.append(','); }
                close(b, ']');
            } else quote(b, v.toString());
        }

        private static void close(StringBuilder b, char c) {
            if (b.charAt(b.length() - 1) == ',') b.setLength(b.length() - 1);
            b.append(c);
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
