/*
 * Runs the whole path to a lesson video on a simulated TV device: QR login, Home, the today card,
 * then VideoActivity, with the playback controls and completion checks. openToday drives
 * LoginActivity until the server scan opens Main, clicks the today card, catches the VideoActivity
 * intent, rewrites its address through a UnaryOperator and passes the course item to itemChange
 * before building the video screen. Every controller is kept in opened so the @After method can
 * destroy the screens still alive and clear ImageUrlUtil's static client. The seek bar runs from 0
 * to 1000 over the 3 s clip.
 */
package com.dw.edu.maths.tv.video;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dw.edu.maths.dto.course.api.CourseSectionVideoSeek;
import com.dw.edu.maths.dto.course.tv.CourseStudyItemTV;
import com.dw.edu.maths.tv.AppTestBase;
import com.dw.edu.maths.tv.LoginActivity;
import com.dw.edu.maths.tv.MainActivity;
import com.dw.edu.maths.tv.R;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.util.ImageUrlUtil;
import com.dw.player.BTVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import apistub.CourseRoutes;
import tvhost.TvDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7 (video) and 8 (interaction and completion): Home's today card opens VideoActivity, which
 * plays the stand-in's lesson.mp4 (H.264, 3 s) through ExoPlayer on the TV's decoders.
 */
public class VideoActivityTest extends AppTestBase {
    // Study-page users of the stand-in's data.json: 20003's today item is section 112 (lesson 11,
    // course 1, AUC, no seek point); any other uid gets section 111 with a seek point 2 s -> 0 s.
    private static final long AUC_USER = 20003, SEEK_USER = 4242;

    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * No-op by default; a test replaces it before playToday to change the item VideoActivity
     * receives.
     */
    private Consumer<CourseStudyItemTV> itemChange = item -> { };
    private ActivityController<MainActivity> home;
    private VideoActivity video;

    @Before
    public void device() {
        // Sets up the simulated TV device before each test.
        TvDevice.install();
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> c : opened) {
            // The login screen is already destroyed in openToday, so destroyed controllers are
            // skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // ImageUrlUtil keeps its client, and so this test's message looper, for the process.
        Field client = ImageUrlUtil.class.getDeclaredField("sRPCClient");
        client.setAccessible(true);
        // The field is static, so it is set on null.
        client.set(null, null);
    }

    @Test
    public void todayCardPlaysToTheEndAndHomeShowsTheSectionDone() throws Exception {
        playToday(AUC_USER);
        // The total shows with the first progress report, which may come just after playback starts.
        waitFor(() -> "00:03".equals(text(R.id.tv_video_total_duration)), 3000);
        assertEquals("Counting to ten", text(R.id.tv_video_back));
        // The mask over the surface goes with the first frame drawn.
        waitFor(() -> video.findViewById(R.id.img_surface_mask).getVisibility() == View.GONE, 3000);

        // 400 of 1000 is about 1.2 s into the 3 s clip, well before the end, so no completion
        // dialog yet.
        waitFor(() -> seekBar().getProgress() > 400, 5000);
        assertNotEquals("00:00", text(R.id.tv_video_current_position));
        assertFalse(completed());

        Dialog done = waitForDialog();
        // The dialog comes after the server has recorded section 112 as done, and the bar stands
        // at the end.
        assertTrue(CourseRoutes.isDone(AUC_USER, 112));
        assertEquals(1000, seekBar().getProgress());
        done.findViewById(R.id.tv_confirm).performClick();
        // Confirming the dialog closes the video screen.
        assertTrue(video.isFinishing());

        // Going back to Home reloads its page, which now shows the class-over tip.
        home.restart().resume();
        waitFor(() -> home.get().findViewById(R.id.lesson_over_tips).getVisibility() == View.VISIBLE, 10000);
        assertEquals("Today's lesson is done", ((TextView) home.get().findViewById(R.id.over_tips_title)).getText().toString());
    }

    @Test
    public void arrowKeysPreviewFiveSecondStepsAndSeekClampedOnRelease() throws Exception {
        playToday(AUC_USER);
        // Centre pauses and shows the pause layout.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_pause_layout).getVisibility());

        // Two presses preview 10 s on, shown at the end of the 3 s bar; release seeks to 1 s before it.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, video.findViewById(R.id.forward_pos).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.video_pause_layout).getVisibility());
        // 1000 is the full bar: 10 s on from near the start is past the 3 s end.
        assertEquals(1000, seekBar().getProgress());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.INVISIBLE, video.findViewById(R.id.forward_pos).getVisibility());
        // After release the bar moves off 1000 to the seek target, 2 s, one second before the end.
        waitFor(() -> seekBar().getProgress() != 1000, 3000);
        assertEquals("00:02", text(R.id.tv_video_current_position));

        // Back from 2 s by 10 s: the preview stops at 0 and the seek at 100 ms.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        // The preview cannot go below the start of the bar.
        assertEquals(0, seekBar().getProgress());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        waitFor(() -> seekBar().getProgress() > 0, 3000);
        // A 100 ms seek is about 33 of 1000; under 300 leaves room for playback going on.
        assertTrue(seekBar().getProgress() < 300);
        assertFalse(completed());
    }

    @Test
    public void savedPositionIsOfferedWithTheTipAndSought() throws Exception {
        // Stores 1500 ms as the last position of section 112 (lesson 11, course 1).
        BTEngine.singleton().getSpMgr().getCourseSp().recordLastPos(11, 1, 112, 1500);
        playToday(AUC_USER);
        waitFor(() -> video.findViewById(R.id.continue_tips).getVisibility() == View.VISIBLE, 3000);
        // The tip shows whole seconds, so 1500 ms reads 0:01.
        assertEquals("Continuing from where you left off (0:01)", text(R.id.continue_tips));
        long tip = SystemClock.uptimeMillis();
        // 500 of 1000 is 1.5 s; reaching it within a second of the tip shows playback started at
        // the saved point, not at 0.
        waitFor(() -> seekBar().getProgress() >= 500, 3000);
        assertTrue(SystemClock.uptimeMillis() - tip < 1000);
    }

    @Test
    public void seekPointPausesWithItsControlsAndResumeGoesOn() throws Exception {
        playToday(SEEK_USER);
        ViewGroup special = video.findViewById(R.id.layout_special_view_container);
        // The seek point adds one interaction view to the container.
        waitFor(() -> special.getChildCount() == 1, 5000);
        View resume = special.findViewById(R.id.img_interact_resume);
        // The position holds at 00:02 for another 500 ms, so playback is paused at the seek point.
        assertEquals("00:02", text(R.id.tv_video_current_position));
        idle(500);
        assertEquals("00:02", text(R.id.tv_video_current_position));

        // Resume removes the interaction view and playback goes on to the completion dialog.
        resume.performClick();
        waitFor(() -> special.getChildCount() == 0, 3000);
        waitForDialog();
        assertTrue(CourseRoutes.isDone(SEEK_USER, 111));
    }

    @Test
    public void seekPointWithoutAStartTimeIsSkipped() throws Exception {
        CourseSectionVideoSeek seek = new CourseSectionVideoSeek();
        // Only an end time is set; with no start time the seek point must never show its controls.
        seek.setEndTime(1000L);
        itemChange = item -> item.setSeeks(Collections.singletonList(seek));
        playToday(AUC_USER);
        // Past 1.5 s into playback, the container is still empty.
        waitFor(() -> seekBar().getProgress() > 500, 5000);
        assertEquals(0, ((ViewGroup) video.findViewById(R.id.layout_special_view_container)).getChildCount());
    }

    @Test
    public void stopLeavesThePlayerStopped() throws Exception {
        playToday(AUC_USER);
        // Reaches the player through playerProxy by reflection, since the screen exposes neither.
        BTVideoPlayer player = field(field(video, "playerProxy"), "player");
        assertTrue(player.isPlaying());
        player.stop();
        idle(1000);
        // A second later the player must still not be playing.
        assertFalse(player.isPlaying());
    }

    @Test
    public void playbackErrorShowsReplayWhichAsksForANewAddress() throws Exception {
        // The address's AUC token is no longer the stand-in's, so the video request is refused.
        playToday(AUC_USER, url -> url.replaceAll("token=\\w+", "token=0expired0"));
        View error = video.findViewById(R.id.layout_video_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE, 5000);
        // The error view shows the fixed message.
        assertEquals("This video cannot be played.", text(R.id.tv_video_error));

        video.findViewById(R.id.tv_video_error_replay).performClick();
        // Replay shows the loading spinner straight away, and playback must then get past 0 with
        // the error view gone.
        assertEquals(View.VISIBLE, video.findViewById(R.id.img_loading).getVisibility());
        waitFor(() -> error.getVisibility() == View.GONE && seekBar().getProgress() > 0, 10000);
    }

    @Test
    public void exoPlayerStateFaultRestartsTheScreenWithTheNativePlayer() throws Exception {
        // The TV's H.264 decoder fails with an IllegalStateException of its own.
        ShadowMediaCodec.addDecoder("tv.decoder.avc", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> {
            throw new IllegalStateException("decoder fault");
        }));
        openToday(AUC_USER, url -> url);
        Intent restart = waitForStarted();
        assertTrue(video.isFinishing());
        // The restart intent must carry player type 2; the default of 1 means a missing extra
        // fails the check.
        assertEquals(2, restart.getIntExtra(VideoActivity.VIDEO_PLAYER_TYPE, 1));
        // The restarted screen gets the same video address.
        assertEquals(video.getIntent().getStringExtra("extra_url"), restart.getStringExtra("extra_url"));

        // Robolectric's VideoView stand-in plays nothing; the native screen starts it on the address.
        openVideo(restart);
        VideoView videoView = video.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        // The native screen shows the VideoView and hides the texture view.
        assertEquals(View.INVISIBLE, video.findViewById(R.id.texture_view).getVisibility());
        assertEquals(restart.getStringExtra("extra_url"), shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        // A seek while playing goes on playing.
        NativeVideoPlayer nativePlayer = field(video, "playerProxy");
        nativePlayer.seek(500);
        // The video stays in START after the seek.
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        playToday(AUC_USER);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only shows a toast.
        assertEquals("Press Back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(video.isFinishing());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(video.isFinishing());
    }

    // ---- the way there: QR login, Home, the today card ----

    private void playToday(long uid) throws Exception {
        // Uses the address unchanged.
        playToday(uid, url -> url);
    }

    private void playToday(long uid, UnaryOperator<String> address) throws Exception {
        openToday(uid, address);
        // Returns once the spinner is gone or the error shows.
        waitForPlayOrError();
    }

    private void openToday(long uid, UnaryOperator<String> address) throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(login);
        // The token appears once LoginActivity has its auth reply, and the scan needs it.
        waitFor(() -> token() != null, 10000);
        // The server scan logs the TV in as uid, which makes LoginActivity start Main.
        assertTrue(api.scan(token(), uid));
        Intent main = waitForStarted();
        // The login screen is destroyed here, so the @After method skips it.
        login.pause().stop().destroy();
        home = Robolectric.buildActivity(MainActivity.class, main).setup();
        opened.add(home);
        TextView title = home.get().findViewById(R.id.today_title);
        // A non-empty title means Home's course page has loaded, so the card has an item to open.
        waitFor(() -> title.getText().length() > 0, 10000);

        home.get().findViewById(R.id.today_view_parent).performClick();
        Intent intent = waitForStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The address is rewritten before VideoActivity is built, so the screen only ever sees the
        // changed one.
        intent.putExtra("extra_url", address.apply(intent.getStringExtra("extra_url")));
        itemChange.accept((CourseStudyItemTV) intent.getSerializableExtra("extra_course_info"));
        // Home is paused and stopped as it would be when the video screen covers it.
        home.pause().stop();
        // Before the screen plays anything, attachSurfaces gives it the device's drawing surfaces.
        openVideo(intent);
    }

    private void openVideo(Intent intent) {
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        opened.add(c);
        video = c.get();
        TvDevice.attachSurfaces(video);
    }

    /** onPlay: the loading spinner is gone, or the error view shows. */
    private void waitForPlayOrError() throws InterruptedException {
        // Either view ends the wait, so tests of failed playback use it as well.
        waitFor(() -> video.findViewById(R.id.img_loading).getVisibility() == View.GONE
                || video.findViewById(R.id.layout_video_error).getVisibility() == View.VISIBLE, 10000);
    }

    private static String token() {
        return BTEngine.singleton().getSpMgr().getLauncherSp().getToken();
    }

    private Intent waitForStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Allows up to 15 s for the next started activity.
        waitFor(() -> (next[0] = nextStarted()) != null, 15000);
        return next[0];
    }

    /** The completion dialog shows (Home's wait dialog may be the one before it). */
    private static boolean completed() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the completion dialog has tv_confirm, so Home's wait dialog shown earlier does not
        // count.
        return d != null && d.isShowing() && d.findViewById(R.id.tv_confirm) != null;
    }

    private Dialog waitForDialog() throws InterruptedException {
        // Up to 10 s, enough for the 3 s clip to finish.
        waitFor(VideoActivityTest::completed, 10000);
        return ShadowDialog.getLatestDialog();
    }

    private void key(int action, int code) {
        video.dispatchKeyEvent(new KeyEvent(action, code));
    }

    private SeekBar seekBar() {
        return video.findViewById(R.id.sb_video_progress);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so the field must be
        // declared there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private String text(int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }
}
