/*
 * Exercises the engine's request layer against the test API server, a custom route, raw sockets
 * and a local HttpServer. await registers a looper receiver for a command path, runs the sending
 * call and waits for the first message. Its arg1 carries the result code: 0 for success, server
 * codes such as 1006 or 1008, or client codes such as 1009, 200, 201 and 202 for local or network
 * failures. Some tests change the shared host or client settings through reflection and restore
 * them in finally blocks.
 */
package com.dw.edu.maths.tv.engine;

import android.os.Message;

import com.dw.cloudcommand.CommandHelper;
import com.dw.cloudcommand.HttpResponse;
import com.dw.cloudcommand.impl.BTHttpClient;
import com.dw.cloudcommand.upload.FileUploadHttpUrlConnection;
import com.dw.edu.maths.dto.auth.AuthRes;
import com.dw.edu.maths.tv.AppTestBase;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: requests from the engine's managers, their signing, routing and result codes. */
public class CloudCommandTest extends AppTestBase {

    /** Sends through the app and returns the first message the looper delivers for cmd. */
    private Message await(String cmd, Runnable send) throws InterruptedException {
        Message[] got = new Message[1];
        // The message is copied with Message.obtain because Android recycles a Message once its
        // handler returns.
        BTEngine.singleton().getMessageLooper().registerReceiver(cmd, m -> got[0] = Message.obtain(m));
        send.run();
        waitFor(() -> got[0] != null, 5000);
        return got[0];
    }

    @Test
    public void doAuthBringsTheIssuedTokenToTheLooper() throws Exception {
        // No token is stored yet: /auth/mathTV is the one path that goes out without one.
        Message msg = await("/auth/mathTV", () -> BTEngine.singleton().getAuthMgr().doAuth(app));
        // arg1 0 means the request succeeded.
        assertEquals(0, msg.arg1);
        AuthRes res = (AuthRes) msg.obj;
        // The returned token must be one the server currently accepts.
        assertTrue(api.isLive(res.getToken()));
        // The stand-in builds the QR text from the Host it was reached at.
        assertTrue(res.getQrCode(), res.getQrCode().startsWith("http://apiuserprer.service.example/"));
    }

    @Test
    public void tokenRules() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Replaces the study-page route with one that counts hits and always answers rc 1006, so
        // each outcome below shows whether the request reached the server.
        api.route("/edu/course/tv/study/page/get", ApiServer.Level.OPEN, c -> {
            hits.incrementAndGet();
            JsonObject r = new JsonObject();
            r.addProperty("rc", 1006);
            return r;
        });
        CourseMgr course = BTEngine.singleton().getCourseMgr();
        // With no stored token the request fails locally with 1009 and never reaches the server,
        // so hits stays 0.
        assertEquals(1009, await("/edu/course/tv/study/page/get", course::requestMainTabData).arg1);
        assertEquals(0, hits.get());

        // Any stored token lets the request go out; the server's 1006 then arrives on
        // CMD_NEED_SIGNIN rather than on the page path.
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken("some-token");
        assertEquals(1006, await(CloudCommand.CMD_NEED_SIGNIN, course::requestMainTabData).arg1);
        assertEquals(1, hits.get());

        String token = ((AuthRes) await("/auth/mathTV",
                () -> BTEngine.singleton().getAuthMgr().doAuth(app)).obj).getToken();
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(token);
        // After the server expires a real token, the level-list request comes back with 1008 on
        // CMD_INVALID_TOKEN.
        api.expire(token);
        assertEquals(1008, await(CloudCommand.CMD_INVALID_TOKEN, course::requestCourseLevelListData).arg1);
    }

    @Test
    public void networkFailuresMapToTheirCodes() throws Exception {
        AuthMgr auth = BTEngine.singleton().getAuthMgr();
        // The first successful doAuth is what creates mRPCClient, so the reflection below needs
        // it.
        assertEquals(0, await("/auth/mathTV", () -> auth.doAuth(app)).arg1);
        // The request client exists now; its connect timeout (20 s) is cut short for the test.
        HttpParams params = (HttpParams) field(field(auth.mRPCClient,
                com.dw.cloudcommand.CloudCommand.class, "httpClient"), BTHttpClient.class, "mHttpParameters");
        HttpConnectionParams.setConnectionTimeout(params, 300);
        // The host is saved here and restored in finally, since every later test in the process
        // shares this static.
        String ucHost = HostConfig.HOST_NAME_UC_PRER1;
        InetAddress addr = InetAddress.getByName(System.getProperty("apistub.host", "127.0.0.1"));
        List<Socket> queued = new ArrayList<>();
        // Port 0 picks a free port, and a backlog of 1 keeps the accept queue small enough to
        // fill.
        try (ServerSocket cut = new ServerSocket(0, 1, addr); ServerSocket silent = new ServerSocket(0, 1, addr)) {
            HostConfig.HOST_NAME_UC_PRER1 = "http://nohost.service.example";
            // A host name that does not resolve comes back as 202.
            assertEquals(202, await("/auth/mathTV", () -> auth.doAuth(app)).arg1);

            // Answers the head of a reply and closes the connection.
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    InputStream in = s.getInputStream();
                    // Reads until the blank line ending the request head: n counts matched bytes
                    // of \r\n\r\n, even n expecting \r and odd n expecting \n, and any other byte
                    // resets n to 0.
                    for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == "\r\n".charAt(n % 2) ? n + 1 : 0;
                    // The chunk header announces 0x40 = 64 bytes but only 6 follow before the
                    // socket closes, so the body is cut off.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"rc\":"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            }).start();
            HostConfig.HOST_NAME_UC_PRER1 = "http://" + addr.getHostAddress() + ":" + cut.getLocalPort();
            // A reply cut off mid-body comes back as 200.
            assertEquals(200, await("/auth/mathTV", () -> auth.doAuth(app)).arg1);

            // A full accept queue that is never served: the connect times out.
            InetSocketAddress to = new InetSocketAddress(addr, silent.getLocalPort());
            // Each connect completes while the backlog has room; once it is full, connect waits
            // 200 ms and throws SocketTimeoutException, which ends the loop.
            try {
                while (true) {
                    Socket s = new Socket();
                    // Sockets are kept open in queued so the queue stays full until finally.
                    queued.add(s);
                    s.connect(to, 200);
                }
            } catch (SocketTimeoutException full) {
            }
            HostConfig.HOST_NAME_UC_PRER1 = "http://" + addr.getHostAddress() + ":" + silent.getLocalPort();
            // A connect that times out comes back as 201.
            assertEquals(201, await("/auth/mathTV", () -> auth.doAuth(app)).arg1);
        } finally {
            // Restores the host and closes the queued sockets, emptying the listening socket's
            // queue.
            HostConfig.HOST_NAME_UC_PRER1 = ucHost;
            for (Socket s : queued) s.close();
        }
    }

    @Test
    public void requestsGoOnAfterANetworkSwitch() throws Exception {
        AuthMgr auth = BTEngine.singleton().getAuthMgr();
        assertEquals(0, await("/auth/mathTV", () -> auth.doAuth(app)).arg1);
        // The switch shuts the client's connections down; the next request gets a new client.
        auth.switchNetworkType();
        assertEquals(0, await("/auth/mathTV", () -> auth.doAuth(app)).arg1);
    }

    @Test
    public void uploadNamesTheFileInUtf8() throws Exception {
        InetAddress addr = InetAddress.getByName(System.getProperty("apistub.host", "127.0.0.1"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A one-off HTTP server on a free port records the whole request body and answers rc 0.
        HttpServer server = HttpServer.create(new InetSocketAddress(addr, 0), 1);
        server.createContext("/upload", ex -> {
            InputStream in = ex.getRequestBody();
            for (int b; (b = in.read()) >= 0; ) body.write(b);
            byte[] ok = "{\"rc\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        server.start();
        File dir = Files.createTempDirectory("upload").toFile();
        // The name holds non-ASCII letters, so it must be sent in UTF-8 to survive the round trip.
        File file = new File(dir, "Gr\u00f6\u00dfe.txt");
        Files.write(file.toPath(), "1+1=2".getBytes(StandardCharsets.UTF_8));
        try {
            FileUploadHttpUrlConnection upload = new FileUploadHttpUrlConnection(
                    "http://" + addr.getHostAddress() + ":" + server.getAddress().getPort() + "/upload", file);
            upload.prepare();
            HttpResponse res = upload.startUpload();
            assertEquals(200, res.getHttpStatusCode());
            String sent = new String(body.toByteArray(), StandardCharsets.UTF_8);
            // The multipart header must carry the name exactly, decoded as UTF-8.
            assertTrue(sent, sent.contains("filename=\"Gr\u00f6\u00dfe.txt\""));
        } finally {
            // The server, file and temporary directory are removed even when an assertion fails.
            server.stop(0);
            file.delete();
            dir.delete();
        }
    }

    @Test
    public void pathPrefixPicksThePreReleaseHost() {
        // A stored token is set so that none of these paths is held back for lacking one.
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken("some-token");
        CloudCommand cc = BTEngine.singleton().getCloudCommand();
        // runGetHttps/runPostHttps ask for https only off the pre-release (custom) server.
        boolean https = !CommandHelper.getInstance().isTestCustomIp();
        String[][] cases = {
                {"/user/login/mathTV/check", "http://apiuserprer.service.example"},
                {"/auth/mathTV", "http://apiuserprer.service.example"},
                {"/file/config/get", "http://apifile.service.example"},
                {"/baby/list", "http://apiprer.service.example"},
                {"/commons/config", "http://apiprer.service.example"},
                {"/auc/geturl", "http://auc.service.example"},
                {"/edu/course/tv/study/page/get", "http://apieduprer.service.example"},
        };
        for (String[] c : cases) {
            // getApiUrl only builds the address; nothing is sent.
            String url = cc.getApiUrl(null, c[0], https, null, 1000);
            // The address must be the expected host, the path unchanged, then a query string.
            assertTrue(url, url.startsWith(c[1] + c[0] + "?"));
        }
    }

    private static Object field(Object o, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
