// The course part of the API stand-in: Home's study page, the TV client config, the lesson list,
// signed (AUC) video addresses and the lesson video, from the plain data file data.json.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Paths: /edu/course/tv/study/page/get (CourseStudyPageTVRes for the caller's uid),
 * /edu/common/tv/client/config/get (MathTVClientConfigRes), /edu/course/tv/level/list/get
 * (Response of PageData of CourseLevelTV), /auc/geturl?url= (AucRes), and the video files
 * /video/NAME.mp4 (open) and /video/auc/NAME.mp4?sign=SIGN&token=TOKEN, where SIGN is standard
 * Base64 of the RSA/ECB/PKCS1Padding encryption of "UID_TOKEN" with the key /auc/geturl gave
 * along with TOKEN. Every video name serves lesson.mp4 (H.264, 160x90, 3 s).
 *
 * Video addresses travel PwdMaker-encoded (URL-safe Base64 without padding of the UTF-8 text).
 * The key pair, the AUC tokens and the done sections start afresh with each stand-in.
 */
public final class CourseRoutes {
    static final File DATA = new File("stubs/api/apistub/data.json");
    static final File VIDEO = new File("stubs/api/apistub/lesson.mp4");
    static final int STATUS_BEFORE_CLASS = 2, STATUS_CAN_STUDY = 3, STATUS_CLASS_OVER = 4;

    private static final Pattern VIDEO_PATH = Pattern.compile("/video/(auc/)?[A-Za-z0-9_-]+\\.mp4");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final SecureRandom RANDOM = new SecureRandom();

    // State, guarded by CourseRoutes.class.
    private static KeyPair keys;
    private static final Map<String, Long> uidByAucToken = new HashMap<>();
    private static final Map<Long, Set<Long>> doneSections = new HashMap<>();

    private CourseRoutes() {
    }

    static void install(ApiServer s) {
        synchronized (CourseRoutes.class) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            uidByAucToken.clear();
            doneSections.clear();
        }
        s.route("/edu/course/tv/study/page/get", ApiServer.Level.TOKEN, CourseRoutes::studyPage);
        s.route("/edu/common/tv/client/config/get", ApiServer.Level.TOKEN, CourseRoutes::clientConfig);
        s.route("/edu/course/tv/level/list/get", ApiServer.Level.TOKEN, CourseRoutes::levelList);
        s.route("/auc/geturl", ApiServer.Level.TOKEN, CourseRoutes::aucUrl);
    }

    /** Marks a section done for a user (/edu/course/tv/section/done); Home's study page shows it. */
    static synchronized void markDone(long uid, long sectionId) {
        doneSections.computeIfAbsent(uid, k -> new HashSet<>()).add(sectionId);
    }

    public static synchronized boolean isDone(long uid, long sectionId) {
        Set<Long> done = doneSections.get(uid);
        return done != null && done.contains(sectionId);
    }

    // ---- routes ----

    private static JsonObject studyPage(ApiServer.Call c) throws IOException {
        if (c.uid == null) return ApiServer.reply(ApiServer.RC_NEED_SIGNIN, "need sign in");
        JsonObject data = data();
        JsonObject user = user(data, c.uid);
        JsonObject r = ApiServer.reply(ApiServer.RC_OK);
        if (user.has("page") && !user.get("page").getAsBoolean()) return r;
        JsonObject texts = data.getAsJsonObject("studyPage");
        int status = user.get("status").getAsInt();
        JsonObject today = user.has("today") ? findItem(data, user.get("today").getAsLong(), c.host) : null;
        if (status == STATUS_CAN_STUDY && today != null && isDone(c.uid, today.get("sectionId").getAsLong())) {
            status = STATUS_CLASS_OVER;
        }
        if (today != null) {
            today.addProperty("head", texts.get("head").getAsString());
            if (status == STATUS_BEFORE_CLASS) {
                today.addProperty("title", texts.get("beforeClass").getAsString());
            } else if (status == STATUS_CLASS_OVER) {
                today.addProperty("title", texts.get("classOver").getAsString());
                today.addProperty("subhead", texts.get("classOverSubhead").getAsString());
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("status", status);
        if (today != null) page.add("studyItem", today);
        page.add("allLessonItem", item(texts.getAsJsonObject("allLessonItem"), c.host));
        r.add("courseStudyPage", page);
        return r;
    }

    private static JsonObject clientConfig(ApiServer.Call c) throws IOException {
        JsonObject config = data().getAsJsonObject("clientConfig").deepCopy();
        for (String key : config.keySet()) config.addProperty(key, address(config.get(key).getAsString(), c.host));
        JsonObject r = ApiServer.reply(ApiServer.RC_OK);
        r.add("mathTVClientConfig", config);
        return r;
    }

    private static JsonObject levelList(ApiServer.Call c) throws IOException {
        if (c.uid == null) return ApiServer.reply(ApiServer.RC_NEED_SIGNIN, "need sign in");
        JsonObject data = data();
        JsonObject user = user(data, c.uid);
        JsonArray ids = user.has("levels") ? user.getAsJsonArray("levels") : data.getAsJsonArray("defaultLevels");
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement e : data.getAsJsonArray("levels")) {
                JsonObject level = e.getAsJsonObject();
                if (level.get("id").getAsLong() == id.getAsLong()) list.add(level(level, c.host));
            }
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        JsonObject r = ApiServer.reply(ApiServer.RC_OK);
        r.add("data", page);
        return r;
    }

    /** The real address of an encoded address ending in "true", a fresh token and the public key. */
    private static JsonObject aucUrl(ApiServer.Call c) {
        if (c.uid == null) return ApiServer.reply(ApiServer.RC_NEED_SIGNIN, "need sign in");
        String address = decode(c.params.get("url"));
        // VideoActivity's Replay asks again with the signed address it played (/video/auc/NAME.mp4?sign=...).
        if (address == null || !(address.endsWith("true") || address.contains("/video/auc/"))) {
            return ApiServer.reply(ApiServer.RC_NOT_FOUND, "no such video");
        }
        int query = address.indexOf('?');
        String real = query < 0 ? address : address.substring(0, query);
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = String.format("%032x", new BigInteger(1, b));
        String key;
        synchronized (CourseRoutes.class) {
            uidByAucToken.put(token, c.uid);
            key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        }
        JsonObject r = ApiServer.reply(ApiServer.RC_OK);
        r.addProperty("url", encode(real));
        r.addProperty("token", token);
        r.addProperty("key", key);
        return r;
    }

    // ---- the video files (ApiServer.serve hands /video/ paths here) ----

    static void serveVideo(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher m = VIDEO_PATH.matcher(path);
        int status = 200;
        if (!m.matches()) {
            status = 404;
        } else if (m.group(1) != null && !signed(ex.getRequestURI().getRawQuery())) {
            status = 403;
        }
        if (status != 200) {
            byte[] body = ApiServer.reply(status == 404 ? ApiServer.RC_NOT_FOUND : ApiServer.RC_BAD_SIGN,
                    status == 404 ? "no such video" : "bad sign").toString().getBytes(StandardCharsets.UTF_8);
            send(ex, status, "application/json; charset=UTF-8", body, 0, body.length, null);
            return;
        }
        byte[] video = Files.readAllBytes(VIDEO.toPath());
        int from = 0, to = video.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher rm = range == null ? null : RANGE.matcher(range);
        if (rm != null && rm.matches()) {
            from = Integer.parseInt(rm.group(1));
            if (!rm.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(rm.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + video.length);
                send(ex, 416, "video/mp4", video, 0, 0, path);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + video.length);
            status = 206;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, status, "video/mp4", video, from, to - from + 1, path);
    }

    /** True when the raw query's sign decrypts to "UID_TOKEN" for a token /auc/geturl gave UID. */
    private static boolean signed(String rawQuery) {
        String sign = null, token = null;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                // Base64 '+' stays '+' (a form decoder would make it a space); %XX is undone.
                String value = URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
                if (pair.startsWith("sign=")) sign = value;
                if (pair.startsWith("token=")) token = value;
            }
        }
        if (sign == null || token == null) return false;
        synchronized (CourseRoutes.class) {
            Long uid = uidByAucToken.get(token);
            if (uid == null) return false;
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                byte[] secret = Base64.getDecoder().decode(sign);
                int block = (((RSAKey) keys.getPrivate()).getModulus().bitLength() + 7) / 8;
                StringBuilder plain = new StringBuilder();
                for (int i = 0; i < secret.length; i += block) {
                    plain.append(new String(cipher.doFinal(secret, i, Math.min(block, secret.length - i)), StandardCharsets.UTF_8));
                }
                return plain.toString().equals(uid + "_" + token);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                return false;
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, int offset, int length,
                             String videoPath) throws IOException {
        System.out.println("[apistub] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + status
                + (videoPath != null ? " mp4 " + length + " bytes" : ""));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data, offset, length);
        }
    }

    // ---- the data file ----

    private static JsonObject data() throws IOException {
        try (Reader in = Files.newBufferedReader(DATA.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static JsonObject user(JsonObject data, long uid) {
        JsonObject users = data.getAsJsonObject("users");
        return users.has(String.valueOf(uid)) ? users.getAsJsonObject(String.valueOf(uid)) : users.getAsJsonObject("default");
    }

    /** The study item with the section id, as the app gets it, or null. */
    private static JsonObject findItem(JsonObject data, long sectionId, String host) {
        for (JsonElement level : data.getAsJsonArray("levels")) {
            JsonObject l = level.getAsJsonObject();
            if (!l.has("lessonGroups")) continue;
            for (JsonElement group : l.getAsJsonArray("lessonGroups")) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("studyItems")) {
                    if (item.getAsJsonObject().get("sectionId").getAsLong() == sectionId) {
                        return studyItem(l, group.getAsJsonObject(), item.getAsJsonObject(), host);
                    }
                }
            }
        }
        return null;
    }

    /** CourseLevelTV: title and lessonGroups (absent when the data has none). */
    private static JsonObject level(JsonObject level, String host) {
        JsonObject out = new JsonObject();
        out.add("title", level.get("title"));
        if (level.has("lessonGroups")) {
            JsonArray groups = new JsonArray();
            for (JsonElement g : level.getAsJsonArray("lessonGroups")) {
                JsonObject group = new JsonObject();
                group.add("title", g.getAsJsonObject().get("title"));
                JsonArray items = new JsonArray();
                for (JsonElement i : g.getAsJsonObject().getAsJsonArray("studyItems")) {
                    items.add(studyItem(level, g.getAsJsonObject(), i.getAsJsonObject(), host));
                }
                group.add("studyItems", items);
                groups.add(group);
            }
            out.add("lessonGroups", groups);
        }
        return out;
    }

    /** CourseStudyItemTV: the item with its course and lesson ids, full addresses, video encoded. */
    private static JsonObject studyItem(JsonObject level, JsonObject group, JsonObject item, String host) {
        JsonObject out = item(item, host);
        out.add("courseId", level.get("courseId"));
        out.add("lessonId", group.get("lessonId"));
        if (out.has("video")) out.addProperty("video", encode(out.get("video").getAsString()));
        return out;
    }

    private static JsonObject item(JsonObject item, String host) {
        JsonObject out = item.deepCopy();
        for (String key : new String[]{"cover", "video"}) {
            if (out.has(key)) out.addProperty(key, address(out.get(key).getAsString(), host));
        }
        return out;
    }

    private static String address(String value, String host) {
        return value.startsWith("/") ? "http://" + host + value : value;
    }

    // ---- helpers ----

    /** PwdMaker.encode: URL-safe Base64 without padding of the UTF-8 bytes. */
    static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** PwdMaker.decode, or null when the text is not encoded. */
    static String decode(String encoded) {
        try {
            return encoded == null ? null : new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
