// The log host for the stand-in: loghub's UploadTask posts its batches of hits there, over https.
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * POST /logtrack/log/upload/v5 (HostConfig.LOGHUB_API) on port 443 of the stand-in's address, with
 * the TLS key the build makes (-Dapistub.keystore; the tests' JVM trusts it). The query is signed
 * as LogHubUtil.buildSignedUrl signs it; the body is {"data": Base64 of the gzipped JSON
 * {"publicData": {...}, "privateData": [hits]}}. Each upload is kept ({@link #uploads()}) and
 * answered {"resultCodeOK": true}; a bad sign (or {@link #refuse}) gets false.
 */
public final class LogHubRoutes {
    public static final String PATH = "/logtrack/log/upload/v5";
    public static final int TLS_PORT = 443;
    // LogHubUtil.buildSignedUrl's keys (usePortable false / true).
    private static final String SECRET_KEY = "YOUR_SECRET_KEY", PORTABLE_SECRET_KEY = "YOUR_PORTABLE_SECRET_KEY";
    private static final String KEYSTORE_PASSWORD = "apistub";

    private static final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<>());
    /** While true, the log host answers every upload {"resultCodeOK": false} and keeps none. */
    public static volatile boolean refuse;

    private LogHubRoutes() {
    }

    static void install(ApiServer s) {
        uploads.clear();
        refuse = false;
        s.route(PATH, ApiServer.Level.OPEN, LogHubRoutes::upload);
    }

    /** The uploads received since the last stand-in was made, oldest first. */
    public static List<JsonObject> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** The hits (privateData items) of every upload received, oldest first. */
    public static List<JsonObject> hits() {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject upload : uploads()) {
            for (JsonElement hit : upload.getAsJsonArray("privateData")) hits.add(hit.getAsJsonObject());
        }
        return hits;
    }

    /**
     * Serves handler on https port 443 of host, for PATH; null (and a note) without a TLS key, or
     * when another stand-in on host has the port.
     */
    static HttpsServer listenTls(String host, HttpHandler handler, Executor executor) throws java.io.IOException {
        File keyFile = new File(System.getProperty("apistub.keystore", "target/apistub.p12"));
        if (!keyFile.isFile()) {
            System.out.println("[apistub] no TLS key at " + keyFile + ": the log host (https) is not served");
            return null;
        }
        try (InputStream in = new FileInputStream(keyFile)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server;
            try {
                server = HttpsServer.create(new InetSocketAddress(host, TLS_PORT), 50);
            } catch (java.net.BindException e) {
                System.out.println("[apistub] port " + TLS_PORT + " of " + host + " is taken: this stand-in does not serve the log host");
                return null;
            }
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(executor);
            server.createContext(PATH, handler);
            server.start();
            return server;
        } catch (java.security.GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
    }

    private static JsonObject upload(ApiServer.Call c) throws java.io.IOException {
        JsonObject r = new JsonObject();
        if (refuse || !signed(c.params)) {
            r.addProperty("rc", refuse ? ApiServer.RC_ERROR : ApiServer.RC_BAD_SIGN);
            r.addProperty("resultCodeOK", false);
            return r;
        }
        byte[] gzipped = Base64.getMimeDecoder().decode(c.body.getAsJsonObject().get("data").getAsString());
        JsonObject upload = JsonParser.parseReader(new InputStreamReader(
                new GZIPInputStream(new ByteArrayInputStream(gzipped)), StandardCharsets.UTF_8)).getAsJsonObject();
        uploads.add(upload);
        StringBuilder note = new StringBuilder("[apistub] log upload, " + upload.getAsJsonArray("privateData").size() + " hits:");
        for (JsonElement e : upload.getAsJsonArray("privateData")) {
            JsonObject hit = e.getAsJsonObject();
            note.append("\n    ").append(text(hit, "event_id")).append(' ').append(text(hit, "page"))
                    .append(' ').append(text(hit, "customlabel")).append(' ').append(hit.get("customData"));
        }
        System.out.println(note);
        r.addProperty("rc", ApiServer.RC_OK);
        r.addProperty("resultCodeOK", true);
        return r;
    }

    /**
     * HMAC-SHA1 (hex) of key + the sorted non-empty values but sign + key. The app decodes each
     * value twice first; its values (digits, letters, the app key) read the same decoded.
     */
    private static boolean signed(Map<String, String> params) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!p.getKey().equals("sign") && p.getValue() != null && !p.getValue().isEmpty()) values.add(p.getValue());
        }
        Collections.sort(values);
        String sign = params.get("sign");
        for (String key : new String[]{SECRET_KEY, PORTABLE_SECRET_KEY}) {
            StringBuilder sb = new StringBuilder(key);
            for (String v : values) sb.append(v);
            sb.append(key);
            if (hmacSha1Hex(sb.toString(), key).equals(sign)) return true;
        }
        return false;
    }

    private static String hmacSha1Hex(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "-" : e.getAsString();
    }
}
