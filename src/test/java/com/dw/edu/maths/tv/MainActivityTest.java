/*
 * Drives MainActivity under Robolectric against the test API server, each time logged in as one of
 * the course-data users, and checks which Home state appears. loginAs repeats the QR login by
 * hand: it gets an auth token, has api.scan bind it to the uid, then stores the token, login flag
 * and uid in the engine, so MainActivity's course request carries them. openHome then builds the
 * activity and waits until the cards, the empty view or the network error is visible, so later
 * assertions read a settled screen. fetch and showsCover check the served video and images by
 * status, length and centre pixel.
 */
package com.dw.edu.maths.tv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dw.edu.maths.dto.auth.AuthRes;
import com.dw.edu.maths.tv.base.BTListenerMgr;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.engine.CommonMgr;
import com.dw.edu.maths.tv.video.VideoActivity;
import com.dw.edu.maths.tv.widget.ExitDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import apistub.CourseRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 4 (Home) and 5 (today's lesson), on the stand-in's course data (stubs/api/apistub/data.json). */
public class MainActivityTest extends AppTestBase {
    // The data file's test users: status 0, 1, 2, 3 (today is an AUC video), 4, and no study page.
    static final long STATUS_0 = 20000, STATUS_1 = 20001, BEFORE_CLASS = 20002, CAN_STUDY = 20003,
            CLASS_OVER = 20004, NO_PAGE = 20005;
    /**
     * The clicking test requires the signed video address to begin with this host, and fetch must
     * then get a 200 from it.
     */
    static final String HOST = "http://apieduprer.service.example";

    /** The TV as LoginActivity leaves it once the parent's phone scanned its QR code as uid. */
    static void loginAs(AppTestBase test, long uid) throws Exception {
        test.grantPermissions();
        // A one-element array lets the lambda hand the reply back to this method.
        AuthRes[] auth = new AuthRes[1];
        // The receiver is registered before doAuth runs, so a fast reply cannot arrive before
        // anyone listens.
        BTListenerMgr.registerMessageReceiver(test, "/auth/mathTV", msg -> auth[0] = (AuthRes) msg.obj);
        BTEngine.singleton().getAuthMgr().doAuth(test.app);
        // Polls for up to 5 s for the auth reply on the looper.
        test.waitFor(() -> auth[0] != null, 5000);
        // Unregistering keeps later auth replies in the same test from overwriting auth[0] through
        // this receiver.
        BTListenerMgr.onUnregisterMessageReceiver(test);
        // The scan binds the issued token to uid on the server; if the server refuses, the test
        // fails here rather than at a confusing later assertion.
        assertTrue(test.api.scan(auth[0].getToken(), uid));
        // These three writes leave the engine as a finished login would: stored token, login flag
        // and uid.
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(auth[0].getToken());
        BTEngine.singleton().getUserMgr().setLogin(true);
        BTEngine.singleton().getUserMgr().setUID(uid);
    }

    /** The status and body length of a GET, as a player fetches the address. */
    static int[] fetch(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        int length = 0;
        // Only a 200 reply's body is read; any other status returns a length of 0.
        if (c.getResponseCode() == 200) {
            try (InputStream in = c.getInputStream()) {
                while (in.read() >= 0) length++;
            }
        }
        // For example {200, 5000} for a served video; the clicking test requires more than 1000
        // bytes.
        return new int[]{c.getResponseCode(), length};
    }

    /** Whether the view shows the cover the stand-in draws for that name (ApiServer.coverPng). */
    static boolean showsCover(ImageView view, String name) {
        Drawable d = view.getDrawable();
        // Returns false when nothing is shown yet, or when the drawable is not a bitmap, such as a
        // placeholder.
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Alpha is masked off both sides, so only RGB is compared: a name whose hashCode is
        // 0x12ABCDEF matches a centre pixel of RGB 0xABCDEF at any alpha.
        return (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff) == (name.hashCode() & 0xffffff);
    }

    private ActivityController<MainActivity> openHome(long uid) throws Exception {
        loginAs(this, uid);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = home.get();
        // Any of these three views is a finished load. Waiting for one of them avoids asserting on
        // the screen before the course page has answered.
        waitFor(() -> visible(a, R.id.today_view_parent) || visible(a, R.id.empty_parent)
                || visible(a, R.id.network_error), 5000);
        return home;
    }

    private static boolean visible(MainActivity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The CAN_STUDY user's page fills both cards, makes today's card focusable and shows neither
     * tip.
     */
    @Test
    public void homeShowsTodayAndAllCardsFromTheStandInsPage() throws Exception {
        MainActivity home = openHome(CAN_STUDY).get();
        assertEquals("Today's lesson", text(home, R.id.today_lesson));
        assertEquals("Counting to ten", text(home, R.id.today_title));
        assertEquals("All lessons", text(home, R.id.all_lesson));
        assertTrue(visible(home, R.id.all_view_parent));
        assertTrue(home.findViewById(R.id.today_view_parent).isFocusable());
        assertFalse(visible(home, R.id.before_lesson_tips) || visible(home, R.id.lesson_over_tips));
        // Covers load after the text, so the test polls until both image views show the expected
        // bitmaps.
        waitFor(() -> showsCover(home.findViewById(R.id.today_img), "counting-to-ten")
                && showsCover(home.findViewById(R.id.all_img), "all-levels"), 5000);
    }

    /**
     * Clicking the today card must start VideoActivity with an address the server will serve.
     */
    @Test
    public void clickingTodayWithAnAucAddressOpensVideoWithASignedAddressTheStandInAccepts() throws Exception {
        MainActivity home = openHome(CAN_STUDY).get();
        home.findViewById(R.id.today_view_parent).performClick();
        Intent[] video = new Intent[1];
        // nextStarted returns null until MainActivity has started an activity, so the polling loop
        // keeps the first intent it gets.
        waitFor(() -> (video[0] = nextStarted()) != null, 5000);
        assertEquals(VideoActivity.class.getName(), video[0].getComponent().getClassName());
        String address = video[0].getStringExtra("extra_url");
        // The address must be the AUC video path with the sign query parameter first and a token
        // parameter after it.
        assertTrue(address, address.startsWith(HOST + "/video/auc/l1-counting-2.mp4?sign="));
        assertTrue(address, address.contains("&token="));
        // The address is fetched for real, so a bad signature would give a non-200 status here.
        int[] reply = fetch(address);
        assertEquals(200, reply[0]);
        assertTrue(reply[1] > 1000);
    }

    @Test
    public void eachStatusShowsItsState() throws Exception {
        // Both users with no arranged course show the empty view without cards, and the Reload
        // text keeps its space but is hidden.
        for (long uid : new long[]{STATUS_0, STATUS_1}) { // no course arranged: empty, no Reload
            MainActivity home = openHome(uid).get();
            assertTrue(visible(home, R.id.empty_parent));
            assertFalse(visible(home, R.id.today_view_parent) || visible(home, R.id.all_view_parent));
            // INVISIBLE rather than GONE: the Reload text keeps its layout space but cannot be
            // seen.
            assertEquals(View.INVISIBLE, home.findViewById(R.id.reload_empty_tv).getVisibility());
        }

        // Before class time, the tip replaces the title and today's card cannot take focus.
        MainActivity before = openHome(BEFORE_CLASS).get();
        assertTrue(visible(before, R.id.before_lesson_tips));
        assertEquals("Today's lesson opens at 19:00", text(before, R.id.before_lesson_tips));
        assertEquals("", text(before, R.id.today_title));
        assertFalse(before.findViewById(R.id.today_view_parent).isFocusable());
        assertFalse(visible(before, R.id.lesson_over_tips));

        // After class, the over tip shows its two texts and today's card again cannot take focus.
        MainActivity over = openHome(CLASS_OVER).get();
        assertTrue(visible(over, R.id.lesson_over_tips));
        assertEquals("Today's lesson is done", text(over, R.id.over_tips_title));
        assertEquals("Well done! See you tomorrow.", text(over, R.id.over_tips_subtitle));
        assertFalse(over.findViewById(R.id.today_view_parent).isFocusable());
        assertFalse(visible(over, R.id.before_lesson_tips));

        // Can study until today's section is reported done; back on Home (resume) it is class over.
        ActivityController<MainActivity> home = openHome(CAN_STUDY);
        assertFalse(visible(home.get(), R.id.lesson_over_tips));
        // Reports section 112 of lesson 11, course 1 as complete, the CAN_STUDY user's today item.
        BTEngine.singleton().getCourseMgr().courseComplete(11, 1, 112);
        // The server must record the completion before Home reloads, or the resumed page would
        // still offer the lesson.
        waitFor(() -> CourseRoutes.isDone(CAN_STUDY, 112), 5000);
        // Pausing and resuming makes Home ask for the page again, which now returns the class-over
        // state.
        home.pause().resume();
        waitFor(() -> visible(home.get(), R.id.lesson_over_tips), 5000);
        assertFalse(home.get().findViewById(R.id.today_view_parent).isFocusable());
    }

    /**
     * NO_PAGE differs from status 0 and 1: the empty view shows with Reload visible.
     */
    @Test
    public void noStudyPageShowsTheEmptyStateWithReload() throws Exception {
        MainActivity home = openHome(NO_PAGE).get();
        assertTrue(visible(home, R.id.empty_parent));
        assertTrue(visible(home, R.id.reload_empty_tv));
        assertFalse(visible(home, R.id.today_view_parent));
    }

    @Test
    public void networkErrorThenReloadShowsTheCards() throws Exception {
        loginAs(this, CAN_STUDY);
        // Stopping the server before Home is built makes the first page request fail.
        api.stop();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> visible(home, R.id.network_error), 5000);
        assertFalse(visible(home, R.id.today_view_parent));

        // The server comes back on port 80, and Reload then asks for the page again and fills the
        // cards.
        api.start(80);
        home.findViewById(R.id.reload_tv).performClick();
        waitFor(() -> visible(home, R.id.today_view_parent), 5000);
        assertFalse(visible(home, R.id.network_error));
        assertEquals("Counting to ten", text(home, R.id.today_title));
    }

    @Test
    public void backOpensExitDialogCancelStaysExitFinishesEveryScreen() throws Exception {
        MainActivity home = openHome(CAN_STUDY).get();
        // The exit dialog's QR image is the one asserted below, so the test waits for this config
        // URL before pressing Back.
        waitFor(() -> BTEngine.singleton().getCommonMgr().getConfigUrl(CommonMgr.WEIXIN_URL) != null, 5000);
        home.findViewById(R.id.all_view_parent).performClick();
        // A second screen is opened so the test can check that Exit finishes it together with
        // Home.
        LessonListActivity list = open(nextStarted(), LessonListActivity.class);

        // Back on Home shows ExitDialog instead of finishing.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        ImageView qr = dialog.findViewById(R.id.qr_code);
        waitFor(() -> showsCover(qr, "qr-official-account"), 5000);
        // Cancel only closes the dialog; neither screen starts finishing.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing() || list.isFinishing());

        // The same dialog instance is shown again on the second Back.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        // Exit finishes every open screen, the lesson list as well as Home.
        assertTrue(home.isFinishing() && list.isFinishing());
    }
}
