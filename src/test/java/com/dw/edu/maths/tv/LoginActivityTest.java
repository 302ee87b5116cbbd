/*
 * Covers QR login and session expiry on LoginActivity against ApiServer. openLogin builds the
 * screen, records its controller and waits for the login token. api.scan and api.expire act as a
 * phone scanning the code and as the server dropping the session. replies registers a receiver on
 * the app's message looper, so a test can read arg1 of a given API path's reply. closeScreens
 * destroys every opened screen and clears ImageUrlUtil's static client after each test.
 */
package com.dw.edu.maths.tv;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.util.ImageUrlUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 (QR login) and 9 (session expiry). */
public class LoginActivityTest extends AppTestBase {
    /**
     * Controllers of every screen a test opened, each destroyed in closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        // Destroying stops the login polling threads, which would otherwise reach the next test.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        // ImageUrlUtil keeps its client, and so this test's message looper, for the process.
        Field client = ImageUrlUtil.class.getDeclaredField("sRPCClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    private LoginActivity openLogin() throws InterruptedException {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(c);
        waitFor(() -> token() != null, 10000);
        return c.get();
    }

    private static String token() {
        return BTEngine.singleton().getSpMgr().getLauncherSp().getToken();
    }

    /** Replies the app's message looper delivers under a path. */
    private static List<Message> replies(String path) {
        List<Message> got = new ArrayList<>();
        // Message.obtain copies the message, because Android may recycle the delivered one once
        // the receiver returns.
        BTEngine.singleton().getMessageLooper().registerReceiver(path, msg -> got.add(Message.obtain(msg)));
        return got;
    }

    @Test
    public void scanOpensMainWithTheScannedUid() throws Exception {
        // Registered before the screen opens, so the file-config reply that follows login is not
        // missed.
        List<Message> fileConfig = replies(ImageUrlUtil.APIPATH_FILE_CONFIG_GET);
        LoginActivity login = openLogin();
        assertTrue(api.isLive(token()));
        assertTrue(((ImageView) login.findViewById(R.id.iv_qrCode)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, login.findViewById(R.id.tv_qr_loading).getVisibility());

        assertTrue(api.scan(token(), 4242));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null, 15000);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(BTEngine.singleton().getUserMgr().isLogin());
        assertEquals(4242, BTEngine.singleton().getUserMgr().getUID());
        waitFor(() -> !fileConfig.isEmpty(), 5000);
        // The first file-config reply must come back with arg1 0.
        assertEquals(0, fileConfig.get(0).arg1);
    }

    @Test
    public void withoutScanLoginStays() throws Exception {
        List<Message> checks = replies("/user/login/mathTV/check");
        LoginActivity login = openLogin();
        waitFor(() -> !checks.isEmpty(), 10000);
        // The check poll is answered, with arg1 0, yet nothing is started and the user stays
        // logged out.
        assertEquals(0, checks.get(0).arg1);
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        assertFalse(BTEngine.singleton().getUserMgr().isLogin());
    }

    @Test
    public void droppedTokenBringsLoginBackOnAClearTask() throws Exception {
        openLogin();
        String token = token();
        api.scan(token, 4242);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null, 15000);
        // The session is dropped after MainActivity's intent has been captured but before
        // MainActivity is built, so its requests meet an expired token.
        assertTrue(api.expire(token));

        opened.add(Robolectric.buildActivity(MainActivity.class, next[0]).setup());
        waitFor(() -> (next[0] = nextStarted()) != null, 10000);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, next[0].getFlags() & clearTask);
        assertFalse(BTEngine.singleton().getUserMgr().isLogin());
    }

    @Test
    public void authFailureShowsTheFastTip() throws Exception {
        // With the server down, /auth/mathTV fails, so no token is stored and the network tip is
        // shown.
        api.stop();
        List<Message> auth = replies("/auth/mathTV");
        opened.add(Robolectric.buildActivity(LoginActivity.class).setup());
        waitFor(() -> !auth.isEmpty(), 10000);
        assertEquals(app.getString(R.string.str_net_not_avaliable), ShadowToast.getTextOfLatestToast());
        assertNull(token());
    }
}
