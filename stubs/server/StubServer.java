/*
 * Stand-in for the app's backend (the real server can't be had here): a small working server on
 * the JDK's com.sun.net.httpserver, listening on 127.0.0.1. The app's API classes name several hosts;
 * they are one server, so it routes by path alone. Replies follow the app's protocol
 * {status, info, data}: 1 success, 2 empty, 8 expired access_token (refresh via /refreshtoken),
 * 9 unknown token, 13 error text in data, anything else shows info. State is kept in memory;
 * the catalogue (catalogue.json beside this file) is loaded at start.
 * Run alone: java -cp <classes> server.StubServer [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    /** A web page under a path prefix: its HTML for the request and the rest of the path. */
    interface Page {
        String html(Call call, String rest) throws IOException;
    }

    /** A handler of one path: reads the request, returns the reply object. */
    interface Route {
        JsonObject handle(Call call) throws IOException;
    }

    /** One request: its parameters (query and form), its user when a valid token came, its host. */
    static class Call {
        final Map<String, String> params;
        final String host;
        final byte[] body;
        final String contentType;
        JsonObject user;
        /** A token a page signs the WebView's web session in with: sent back as its cookie. */
        String session;

        Call(Map<String, String> params, String host, byte[] body, String contentType) {
            this.params = params;
            this.host = host;
            this.body = body;
            this.contentType = contentType;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /** A URL of this server for a path, as the client reached it. */
        String url(String path) {
            return "http://" + host + path;
        }
    }

    private static final long DEFAULT_TOKEN_LIFETIME = 2 * 60 * 60 * 1000L;

    private final HttpServer http;
    private final JsonObject catalogue;
    private final long tokenLifetime;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> userRoutes = new HashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    /** Users by mobile. */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** access_token -> {mobile, expires}; refresh_token -> mobile. */
    private final Map<String, Object[]> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** The last code sent to a mobile for a purpose: key "mobile|type". */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public StubServer(int port) throws IOException {
        this(port, DEFAULT_TOKEN_LIFETIME);
    }

    public StubServer(int port, long tokenLifetimeMillis) throws IOException {
        tokenLifetime = tokenLifetimeMillis;
        try (InputStream in = StubServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AppRoutes.register(this);
        HomeRoutes.register(this);
        ProjectRoutes.register(this);
        MeRoutes.register(this);
        AuthRoutes.register(this);
        InvestRoutes.register(this);
        PayRoutes.register(this);
        AccountRoutes.register(this);
        MessageRoutes.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = new StubServer(port);
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.port());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    JsonObject catalogue() {
        return catalogue;
    }

    /** A path anyone may call. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A path that needs a valid access_token; call.user is set before the route runs. */
    void userRoute(String path, Route route) {
        userRoutes.put(path, route);
    }

    /** Web pages whose path starts with prefix (the WebView's pages). */
    void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    // ---- protocol ----

    static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("info", "");
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return reply;
    }

    static JsonObject fail(int status, String info) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("info", info);
        reply.addProperty("data", "");
        return reply;
    }

    /** A plain web page with a title. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** The page of one of the platform's fixed texts, the catalogue's "pages" {title, text} (rules, statement, ...). */
    String fixedPage(String key) {
        JsonObject page = catalogue.getAsJsonObject("pages").getAsJsonObject(key);
        return page == null ? html("页面不存在", "") : html(text(page, "title"), fixedText(key));
    }

    /** The text of one of the platform's fixed texts, as a paragraph of a page. */
    String fixedText(String key) {
        return "<p>" + text(catalogue.getAsJsonObject("pages").getAsJsonObject(key), "text") + "</p>";
    }

    /** A page of a list, as {page: {total_count, index, pageSize}, list: [...]}; index counts from 1 (0 also asks for the first, as the Me tab's history strip sends). */
    static JsonObject page(JsonArray all, Call call) {
        int index = Math.max(1, number(call.get("index"), 1));
        int size = number(call.get("pageSize"), 10);
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < all.size() && i < index * size; i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total_count", all.size());
        page.addProperty("index", index);
        page.addProperty("pageSize", size);
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.add("list", list);
        return ok(data);
    }

    /** A field of a JSON object as text; "" when the object or the field is absent or null. */
    static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---- accounts and tokens ----

    String newSmsCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + type, code);
        System.out.println("SMS to " + mobile + " (" + type + "): " + code);
        return code;
    }

    /** Checks and uses up the code sent to a mobile for a purpose. */
    boolean takeSmsCode(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    /** Gives a user a new access and refresh token, written into the user object. */
    JsonObject issueTokens(JsonObject user) {
        String refresh = token();
        refreshTokens.put(refresh, user.get("mobile").getAsString());
        return issueTokens(user, refresh);
    }

    private JsonObject issueTokens(JsonObject user, String refresh) {
        String access = token();
        accessTokens.put(access, new Object[]{user.get("mobile").getAsString(), System.currentTimeMillis() + tokenLifetime});
        user.addProperty("access_token", access);
        user.addProperty("refresh_token", refresh);
        return user;
    }

    /**
     * A new access token for a refresh token, or null. The refresh token stays valid until sign-out, so
     * that calls which find their token expired at the same time can each refresh it.
     */
    JsonObject refresh(String refreshToken) {
        String mobile = refreshTokens.get(refreshToken);
        return mobile == null ? null : issueTokens(users.get(mobile), refreshToken);
    }

    /** Keeps a user's tokens valid when the mobile, the user's key, changes. */
    void moveTokens(String oldMobile, String mobile) {
        for (Object[] entry : accessTokens.values()) {
            if (oldMobile.equals(entry[0])) {
                entry[0] = mobile;
            }
        }
        refreshTokens.replaceAll((token, owner) -> oldMobile.equals(owner) ? mobile : owner);
    }

    void dropTokens(String access, String refresh) {
        accessTokens.remove(access);
        refreshTokens.remove(refresh);
    }

    String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Why a token is refused: 9 when unknown, 8 when expired; null for a valid token. */
    private JsonObject tokenFailure(String access) {
        Object[] entry = accessTokens.get(access);
        if (entry == null) {
            return fail(9, "登录信息已过期，请重新登录");
        }
        if ((Long) entry[1] < System.currentTimeMillis()) {
            return fail(8, "access_token 已过期");
        }
        return null;
    }

    /** The user a valid token belongs to, or null (for paths that also answer anonymous callers). */
    JsonObject optionalUser(Call call) {
        String access = call.get("access_token");
        Object[] entry = accessTokens.get(access);
        return entry != null && tokenFailure(access) == null ? users.get((String) entry[0]) : null;
    }

    // ---- files ----

    /** Stores an uploaded file and returns its URL. */
    String store(Call call, byte[] content, String name) {
        String id = token() + name.replaceAll("^.*(\\.[A-Za-z0-9]+)$", "$1");
        files.put(id, content);
        return call.url("/files/" + id);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/files/")) {
                serveFile(exchange, path);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            Call call = new Call(params, host == null ? "127.0.0.1:" + port() : host, body, contentType);
            JsonObject reply;
            Route route = routes.get(path);
            Route userRoute = userRoutes.get(path);
            for (Map.Entry<String, Page> page : pages.entrySet()) {
                if (path.startsWith(page.getKey())) {
                    // a page loaded without a token belongs to the web session the WebView's cookie names
                    String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                    if (!params.containsKey("access_token") && cookie != null) {
                        parseForm(cookie.replaceAll(";\\s*", "&"), params);
                    }
                    String html = page.getValue().html(call, path.substring(page.getKey().length()));
                    if (call.session != null) {
                        exchange.getResponseHeaders().add("Set-Cookie", "access_token=" + call.session + "; Path=/");
                    }
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (route != null) {
                reply = route.handle(call);
            } else if (userRoute != null) {
                if (call.get("access_token").isEmpty()) {
                    reply = fail(0, "请先登录");
                } else {
                    reply = tokenFailure(call.get("access_token"));
                    if (reply == null) {
                        call.user = optionalUser(call);
                        reply = userRoute.handle(call);
                    }
                }
            } else {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/files/")) {
            byte[] content = files.get(path.substring("/files/".length()));
            if (content == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/octet-stream", content);
            }
            return;
        }
        send(exchange, 200, "image/png", placeholder(path));
    }

    /** A plain placeholder image: one solid rounded shape, its colour taken from the path. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 320, 160);
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRoundRect(8, 8, 304, 144, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
