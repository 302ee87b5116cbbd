/*
 * Covers the hidden server switch on LoginActivity: five D-pad right presses inside the screen's
 * time window open EnvDialog, whose radio buttons are tagged with server type strings. openLogin
 * waits until the login token is stored, so the screen has finished starting; closeLogin destroys
 * it after each test. Picking another server must store it, log out and restart at SplashActivity
 * on a cleared task. Picking the current one, "4", the pre-release server that AppTestBase
 * selects, must change nothing.
 */
package com.dw.edu.maths.tv;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.engine.HostConfig;
import com.dw.edu.maths.tv.widget.EnvDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: the environment switch on Login. */
public class EnvDialogTest extends AppTestBase {
    private ActivityController<LoginActivity> login;

    @Before
    public void openLogin() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> BTEngine.singleton().getSpMgr().getLauncherSp().getToken() != null, 10000);
    }

    @After
    public void closeLogin() {
        login.pause().stop().destroy();
    }

    private void pressRight(int times) {
        for (int i = 0; i < times; i++) {
            // A down and an up are sent for each press, as a remote would send them.
            login.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            login.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    /**
     * As if the presses so far had begun ms earlier: LoginActivity times its window with
     * System.currentTimeMillis, which the test cannot move on.
     */
    private void windowStartedEarlier(long ms) throws Exception {
        Field lastKeyTime = LoginActivity.class.getDeclaredField("lastKeyTime");
        lastKeyTime.setAccessible(true);
        // Moves lastKeyTime back by ms instead of moving the clock forward, which has the same
        // effect on the window.
        lastKeyTime.setLong(login.get(), lastKeyTime.getLong(login.get()) - ms);
    }

    private static RadioButton server(Dialog dialog, String type) {
        // Server buttons are found by tag inside radio_parent, for example "1" or "4".
        return dialog.findViewById(R.id.radio_parent).findViewWithTag(type);
    }

    @Test
    public void fiveRightsOpenEnvDialogAndAnotherServerRestartsAtSplash() {
        pressRight(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EnvDialog);
        assertTrue(dialog.isShowing());
        // "4" starts checked because AppTestBase set the pre-release server.
        assertTrue(server(dialog, "4").isChecked());

        server(dialog, "1").performClick();
        assertFalse(dialog.isShowing());
        // The button tagged "1" stands for the official server, both as the stored type and as the
        // launcher host.
        assertEquals(HostConfig.SERVER_TYPE_OFFICIAL, BTEngine.singleton().getSpMgr().getPersistSp().getTestCustomIpType());
        assertEquals(HostConfig.HOST_NAME_OFFICIAL, BTEngine.singleton().getSpMgr().getLauncherSp().getHost(false));
        assertFalse(BTEngine.singleton().getUserMgr().isLogin());
        Intent next = nextStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags checks that both are set while ignoring any others.
        assertEquals(clearTask, next.getFlags() & clearTask);
    }

    @Test
    public void fewerThanFiveRightsOrRightsOverThreeSecondsOpenNothing() throws Exception {
        pressRight(4);
        assertNull(ShadowDialog.getLatestDialog());
        // After four presses the window is moved back 3000 ms, so the fifth press falls outside it
        // and no dialog opens.
        windowStartedEarlier(3000);
        pressRight(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickingTheCurrentServerDoesNothing() {
        // Marked as logged in, so the test can show that picking the current server does not log
        // out.
        BTEngine.singleton().getUserMgr().setLogin(true);
        pressRight(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        server(dialog, "4").performClick();
        assertTrue(dialog.isShowing());
        assertEquals(HostConfig.SERVER_TYPE_PRE, BTEngine.singleton().getSpMgr().getPersistSp().getTestCustomIpType());
        assertTrue(BTEngine.singleton().getUserMgr().isLogin());
        assertNull(nextStarted());
    }
}
