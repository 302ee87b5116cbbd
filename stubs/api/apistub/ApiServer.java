// Stand-in for the app's backend API (a small local server, not the real service).
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/**
 * Serves the app's API on 127.0.0.1. App requests carry appKey, token (not on /auth/mathTV),
 * versionCode, channel, protocol, nonce_str, timestamp, bodySign (POST with a body) and sign;
 * see {@link #check}. Every reply is JSON with "rc" and "serverTime" (epoch ms, as the app's
 * GsonUtil reads Dates), plus "errorInfo" when rc is not 0 (CommonRes fields).
 *
 * rc values: 0 ok; 1002 appKey missing or wrong; 1003 sign or bodySign wrong; 1006 token missing
 * (sign in); 1008 token unknown or dropped; 404 unknown path (HTTP 404); 500 stand-in failure
 * (HTTP 500). Everything else is HTTP 200, like the real service.
 *
 * Test side (the parent's phone): {@link #scan}, {@link #expire}, or GET /stub/scan?token=&uid=
 * and GET /stub/expire?token= (unsigned).
 */
public class ApiServer {
    public static final String SIGN_SECRET = "qbb-maths-tv-sign"; // same as src/main/c/btime.c
    public static final String APP_KEY = "YOUR_APP_KEY";          // LauncherSp.setPreServer
    public static final long QR_EXPIRE_SECONDS = 250;             // AuthRes.exprieTime
    public static final long DEFAULT_UID = 10001;                 // scan without uid
    public static final int RC_OK = 0, RC_BAD_APP_KEY = 1002, RC_BAD_SIGN = 1003,
            RC_NEED_SIGNIN = 1006, RC_INVALID_TOKEN = 1008, RC_NOT_FOUND = 404, RC_ERROR = 500;

    /** Checks a route's requests get before its handler runs. */
    public enum Level { OPEN, SIGNED, TOKEN }

    /** One request, after its checks. uid is null until the token's QR code was scanned. */
    public static final class Call {
        public final String method, path, host, token;
        public final Map<String, String> params;
        public final JsonElement body;
        public final Long uid;

        Call(String method, String path, String host, Map<String, String> params, JsonElement body, Long uid) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.params = params;
            this.body = body;
            this.token = params.get("token");
            this.uid = uid;
        }
    }

    /** Answers one path; the returned object gets "serverTime" added when absent. */
    public interface Handler {
        JsonObject handle(Call call) throws IOException;
    }

    private static final class Route {
        final Level level;
        final Handler handler;

        Route(Level level, Handler handler) {
            this.level = level;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Route> routes = new HashMap<>();
    // State, guarded by this.
    private final Map<String, Long> issued = new LinkedHashMap<>();   // live token -> issue time ms
    private final Map<String, Long> uidByToken = new HashMap<>();     // scanned token -> uid
    private final Set<String> dropped = new HashSet<>();              // expired tokens
    private final Map<String, Long> deviceIds = new HashMap<>();      // device key -> deviceID

    private HttpServer server;
    private HttpServer tls; // the log host's https, see LogHubRoutes
    private ExecutorService executor;

    public ApiServer() {
        route("/auth/mathTV", Level.SIGNED, this::auth);
        route("/user/login/mathTV/check", Level.SIGNED, this::checkLogin);
        route("/stub/scan", Level.OPEN, this::scanPath);
        route("/stub/expire", Level.OPEN, this::expirePath);
        FileConfigRoutes.install(this);
        LogHubRoutes.install(this);
        CourseRoutes.install(this);
        SectionRoutes.install(this);
    }

    /** Adds or replaces the handler of one path. */
    public synchronized ApiServer route(String path, Level level, Handler handler) {
        routes.put(path, new Route(level, handler));
        return this;
    }

    /** Listens on port (0 = any free port) of 127.0.0.1, or of the address apistub.host names. */
    public ApiServer start(int port) throws IOException {
        String host = System.getProperty("apistub.host", "127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(host, port), 50);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        tls = LogHubRoutes.listenTls(host, this::serve, executor);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (tls != null) tls.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    // ---- state, also the test API ----

    /** The parent's phone confirms the QR code of qrToken; false if the token is not live. */
    public synchronized boolean scan(String qrToken, long uid) {
        if (!issued.containsKey(qrToken)) return false;
        uidByToken.put(qrToken, uid);
        return true;
    }

    /** Drops a token: later requests with it get rc 1008. False if it was not live. */
    public synchronized boolean expire(String token) {
        if (issued.remove(token) == null) return false;
        uidByToken.remove(token);
        dropped.add(token);
        return true;
    }

    public synchronized boolean isLive(String token) {
        return token != null && issued.containsKey(token);
    }

    /** The uid the token is logged in as, or null. */
    public synchronized Long uidOf(String token) {
        return token == null ? null : uidByToken.get(token);
    }

    private synchronized String issueToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = hex(b);
        issued.put(token, System.currentTimeMillis());
        return token;
    }

    private synchronized long deviceId(String key, boolean[] isNew) {
        Long id = deviceIds.get(key);
        isNew[0] = id == null;
        if (id == null) deviceIds.put(key, id = 1000L + deviceIds.size() + 1);
        return id;
    }

    // ---- routes ----

    private JsonObject auth(Call c) {
        String key = first(c.params.get("device"), c.params.get("imeiCode"), c.params.get("macAddress"), "unknown");
        boolean[] isNew = new boolean[1];
        long deviceId = deviceId(key, isNew);
        String token = issueToken();
        JsonObject r = reply(RC_OK);
        r.addProperty("token", token);
        r.addProperty("qrCode", "http://" + c.host + "/stub/scan?token=" + token);
        System.out.println("[apistub] QR code text (what a phone reads): " + r.get("qrCode").getAsString());
        r.addProperty("exprieTime", QR_EXPIRE_SECONDS);
        r.addProperty("deviceID", deviceId);
        r.addProperty("newDevice", isNew[0]);
        return r;
    }

    private JsonObject checkLogin(Call c) {
        String token = first(c.params.get("tvToken"), c.token);
        if (token == null) return reply(RC_NEED_SIGNIN);
        if (!isLive(token)) return reply(RC_INVALID_TOKEN);
        Long uid = uidOf(token);
        JsonObject r = reply(RC_OK);
        r.addProperty("checkLogin", uid != null);
        if (uid != null) r.addProperty("uid", uid);
        return r;
    }

    private JsonObject scanPath(Call c) {
        String token = c.params.get("token");
        String uidText = c.params.get("uid");
        long uid = uidText == null || uidText.isEmpty() ? DEFAULT_UID : Long.parseLong(uidText);
        if (!scan(token, uid)) return reply(RC_INVALID_TOKEN);
        JsonObject r = reply(RC_OK);
        r.addProperty("token", token);
        r.addProperty("uid", uid);
        return r;
    }

    private JsonObject expirePath(Call c) {
        String token = c.params.get("token");
        if (!expire(token)) return reply(RC_INVALID_TOKEN);
        JsonObject r = reply(RC_OK);
        r.addProperty("token", token);
        return r;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/cover/") && path.endsWith(".png")) { // open, any host
            serveCover(ex, path.substring(7, path.length() - 4));
            return;
        }
        if (path.startsWith("/video/")) { // files: open, or signed (see CourseRoutes)
            CourseRoutes.serveVideo(ex);
            return;
        }
        try {
            String rawQuery = ex.getRequestURI().getRawQuery();
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, String> params = parseQuery(rawQuery);
            Route route;
            synchronized (this) {
                route = routes.get(path);
            }
            Level level = route == null ? Level.TOKEN : route.level;
            out = level == Level.OPEN ? null : check(params, rawQuery, raw, level == Level.TOKEN);
            if (out == null && route == null) {
                status = 404;
                out = reply(RC_NOT_FOUND);
            } else if (out == null) {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "127.0.0.1:" + port();
                out = route.handler.handle(new Call(ex.getRequestMethod(), path, host, params,
                        parseBody(raw, ex.getRequestHeaders().getFirst("Content-Encoding")), uidOf(params.get("token"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = reply(RC_ERROR);
        }
        if (!out.has("serverTime")) out.addProperty("serverTime", System.currentTimeMillis());
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        System.out.println("[apistub] " + ex.getRequestMethod() + " " + path + " -> " + status + " rc=" + out.get("rc"));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- cover images ----

    public static final int COVER_WIDTH = 320, COVER_HEIGHT = 180;
    private final AtomicInteger coverHits = new AtomicInteger();

    /** How many cover images were served. */
    public int coverRequests() {
        return coverHits.get();
    }

    /** /cover/<name>.png: a COVER_WIDTH x COVER_HEIGHT PNG of one colour, picked by the name. */
    public static byte[] coverPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(COVER_WIDTH, COVER_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, COVER_WIDTH, COVER_HEIGHT);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void serveCover(HttpExchange ex, String name) throws IOException {
        coverHits.incrementAndGet();
        byte[] png = coverPng(name);
        System.out.println("[apistub] GET /cover/" + name + ".png -> 200 png");
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(png);
        }
    }

    /** Null when the request passes, else the error reply. */
    private JsonObject check(Map<String, String> params, String rawQuery, byte[] body, boolean needToken) {
        if (!APP_KEY.equals(params.get("appKey"))) return reply(RC_BAD_APP_KEY);
        String sign = params.get("sign");
        if (sign == null || !sign.equalsIgnoreCase(signOf(signString(rawQuery)))) return reply(RC_BAD_SIGN);
        String bodySign = params.get("bodySign");
        if (bodySign != null && !bodySign.equalsIgnoreCase(md5Hex(body))) return reply(RC_BAD_SIGN);
        if (!needToken) return null;
        String token = params.get("token");
        if (token == null || token.isEmpty()) return reply(RC_NEED_SIGNIN);
        return isLive(token) ? null : reply(RC_INVALID_TOKEN);
    }

    // ---- signing, as engine/CloudCommand.getRequestParam and libbtime ----

    /** The non-empty raw query values except sign, sorted, each URI-decoded twice, concatenated. */
    public static String signString(String rawQuery) {
        List<String> values = new ArrayList<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0 || eq == pair.length() - 1 || pair.substring(0, eq).equals("sign")) continue;
                values.add(pair.substring(eq + 1));
            }
        }
        Collections.sort(values);
        StringBuilder sb = new StringBuilder();
        for (String v : values) sb.append(decodeTwice(v)); // like BTUriUtils: "null" when undecodable
        return sb.toString();
    }

    /** Lowercase hex MD5 of the UTF-8 bytes of signString + SIGN_SECRET. */
    public static String signOf(String signString) {
        return md5Hex((signString + SIGN_SECRET).getBytes(StandardCharsets.UTF_8));
    }

    private static String decodeTwice(String v) {
        try {
            return URLDecoder.decode(URLDecoder.decode(v, "UTF-8"), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // ---- helpers ----

    /** {"rc": rc}, plus CommonRes.errorInfo when rc is not 0. */
    /** A reply with rc, and for an error its errorInfo; the routes' files build theirs here too. */
    static JsonObject reply(int rc) {
        return reply(rc, rc == RC_OK ? null : errorInfo(rc));
    }

    static JsonObject reply(int rc, String errorInfo) {
        JsonObject r = new JsonObject();
        r.addProperty("rc", rc);
        if (errorInfo != null) r.addProperty("errorInfo", errorInfo);
        return r;
    }

    private static String errorInfo(int rc) {
        switch (rc) {
            case RC_BAD_APP_KEY: return "bad appKey";
            case RC_BAD_SIGN: return "bad sign";
            case RC_NEED_SIGNIN: return "need sign in";
            case RC_INVALID_TOKEN: return "invalid token";
            case RC_NOT_FOUND: return "no such path";
            default: return "server error";
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException e) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static JsonElement parseBody(byte[] raw, String contentEncoding) throws IOException {
        if (raw.length == 0) return JsonNull.INSTANCE;
        if ("gzip".equalsIgnoreCase(contentEncoding)) raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        try {
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String md5Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    /** Port from args[0], else -Dapistub.port, else 80. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("apistub.port", 80);
        ApiServer s = new ApiServer().start(port);
        System.out.println("ApiServer listening on http://" + System.getProperty("apistub.host", "127.0.0.1") + ":" + s.port());
    }
}
