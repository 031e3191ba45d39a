package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own REST server (the paths of api/WalletApi.java and the older Retrofit
 * services): a JDK HttpServer on a local port answering from one in-memory Store. Start it with
 * start(port) (0 = a free port) or main([port]); the app's base-address setting takes baseUrl().
 * Errors come as {"error":{"message":..,"errors":{field:[..]}}} with the status codes the screens check.
 */
public final class WalletServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static WalletServer running;

    final Store store = new Store();
    private final HttpServer http;
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "wallet-server-ticker");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = new ArrayList<>();
    PriceSocket socket;
    private volatile String maintenance;

    /** A failed request: status code, message and the field it concerns (422 lists it under errors). */
    public static final class Fail extends RuntimeException {
        final int code;
        final String field;

        public Fail(int code, String message, String field) {
            super(message);
            this.code = code;
            this.field = field;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, Pattern pattern, List<String> names, boolean auth, Handler handler) { }

    /** One request: path variables, query, JSON (or form) body and the signed-in user. */
    public static final class Req {
        public final Map<String, String> vars = new HashMap<>(), query = new HashMap<>();
        public Map<String, Object> body = new HashMap<>();
        public Store.User user;
        public String token, path;
        public Map<String, List<String>> headers;

        /** A value of the body, query or path, as a string (null when absent). */
        public String s(String key) {
            Object v = body.get(key);
            if (v == null) v = query.get(key);
            if (v == null) v = vars.get(key);
            if (v instanceof Double d && d == Math.rint(d)) return String.valueOf(d.longValue());
            return v == null ? null : String.valueOf(v);
        }

        public String s(String key, String def) {
            String v = s(key);
            return v == null || v.isEmpty() ? def : v;
        }

        /** Required non-empty value, else 422 for that field. */
        public String need(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(422, "The " + key.replace('_', ' ') + " field is required.", key);
            return v.trim();
        }

        /** A positive amount of the first key present, else 422 "Invalid amount". */
        public BigDecimal amount(String... keys) {
            for (String k : keys) {
                String v = s(k);
                if (v == null || v.isEmpty()) continue;
                try {
                    BigDecimal d = new BigDecimal(v.replace(",", "").trim());
                    if (d.signum() > 0) return d;
                } catch (NumberFormatException ignored) {
                }
                throw new Fail(422, "Invalid amount", k);
            }
            throw new Fail(422, "Invalid amount", keys[0]);
        }

        public String coin() {
            return s("coin", "BTC").toUpperCase();
        }
    }

    private WalletServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wallet-server");
            t.setDaemon(true);
            return t;
        }));
        AccountRoutes.register(this);
        MoneyRoutes.register(this);
        MoreRoutes.register(this);
        socket = new PriceSocket(store);
        http.createContext("/socket.io/", socket::handle);
        http.createContext("/", this::serve);
        http.start();
        ticker.scheduleAtFixedRate(store::tick, 5, 5, TimeUnit.SECONDS);
    }

    /** Starts the one server on port (0 = a free port) if none runs; returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (running == null) running = new WalletServer(port);
        return baseUrl();
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.ticker.shutdownNow();
        running.http.stop(0);
        running = null;
    }

    /** Base URL the app's base-address setting takes, ending in "/", e.g. http://127.0.0.1:4321/. */
    public static String baseUrl() {
        return running == null ? null : "http://127.0.0.1:" + running.http.getAddress().getPort() + "/";
    }

    public static Store store() {
        return running == null ? null : running.store;
    }

    /** The last OTP the server issued (as printed on its console). */
    public static String lastOtp() {
        return running == null ? null : running.store.lastOtp;
    }

    /** The current 2FA code of a user's TOTP secret, as an authenticator app shows it. */
    public static String totp(String secret) {
        return Store.totp(secret, System.currentTimeMillis() / 30000);
    }

    /** Credits every pending deposit of a user, as a payment gateway's confirmation would. */
    public static void confirmDeposits(int userId) {
        MoneyRoutes.confirmDeposits(userId);
    }

    /** Runs one instalment of every recurring buy plan (the server's scheduler for plans). */
    public static void runRecurringBuys() {
        Store st = store();
        for (Store.User u : st.users.values()) for (Map<String, Object> plan : new ArrayList<>(u.list("sbp"))) MoneyRoutes.runSbp(st, u, plan);
    }

    /** Puts the server under maintenance (every request answers 503 with this message), or back with null. */
    public static void setMaintenance(String message) {
        if (running != null) running.maintenance = message;
    }

    /** Moves the prices once now (the server also does it every 5 s). */
    public static void tick() {
        if (running != null) running.store.tick();
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Wallet server at " + url);
        Thread.currentThread().join();
    }

    // ---- routing ----

    /** Adds a route; {name} parts of the path are variables. auth = needs a valid bearer token. */
    void on(String method, String path, boolean auth, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder re = new StringBuilder();
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile("/" + re + "/?"), names, auth, h));
    }

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            r.headers = ex.getRequestHeaders();
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (raw.trim().startsWith("{")) {
                r.body = GSON.fromJson(raw, new TypeToken<Map<String, Object>>() { }.getType());
            } else if (!raw.isEmpty()) {
                parseQuery(raw, r.query);
            }
            Route route = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(r.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!rt.method.equals(ex.getRequestMethod())) continue;
                for (int i = 0; i < rt.names.size(); i++) r.vars.put(rt.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                route = rt;
                break;
            }
            if (maintenance != null) throw new Fail(503, maintenance, null);
            if (route == null) throw new Fail(pathKnown ? 405 : 404, pathKnown ? "Method not allowed" : "Not found", null);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) r.token = store.plainToken(auth.substring(7).trim()); // logout, terminate-other-sessions compare it
            r.user = store.byToken(r.token);
            if (route.auth && r.user == null) throw new Fail(401, "Unauthenticated.", null);
            out = route.handler.handle(r);
            if (out instanceof Reply rep) {
                code = rep.code;
                out = rep.body;
            }
        } catch (Fail f) {
            code = f.code;
            out = error(f.getMessage(), code == 422 ? (f.field == null ? "message" : f.field) : null);
            if (code == 503) ((Map<String, Object>) ((Map<?, ?>) out).get("error")).put("maintenance", 1);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = error("Server error: " + e, null);
        }
        byte[] bytes = (out instanceof byte[] b ? b : (out instanceof String s ? s : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "text/csv" : out instanceof String str ? (str.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "text/plain") : "application/json");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- JSON helpers shared by the route classes ----

    /** A reply with a status code other than 200. */
    record Reply(int code, Object body) { }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static Map<String, Object> msg(String message) {
        return obj("status", 200, "status_code", 200, "message", message);
    }

    static Map<String, Object> error(String message, String field) {
        Map<String, Object> e = obj("message", message);
        if (field != null) e.put("errors", obj(field, List.of(message)));
        return obj("error", e, "message", message);
    }

    /** A Laravel-style page of items, 20 a page, as the history screens read it. */
    static Map<String, Object> page(List<?> all, String pageArg) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageArg));
        } catch (Exception ignored) {
        }
        int per = 20, from = Math.min(all.size(), (page - 1) * per), to = Math.min(all.size(), from + per);
        int lastPage = Math.max(1, (all.size() + per - 1) / per);
        return obj("current_page", page, "data", new ArrayList<>(all.subList(from, to)), "from", from + 1, "to", to,
                "last_page", lastPage, "per_page", per, "total", all.size(), "path", "",
                "next_page_url", page < lastPage ? "?page=" + (page + 1) : null, "prev_page_url", page > 1 ? "?page=" + (page - 1) : null);
    }
}
