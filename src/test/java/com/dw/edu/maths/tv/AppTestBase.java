package com.dw.edu.maths.tv;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dw.edu.maths.tv.base.BTListenerMgr;
import com.dw.edu.maths.tv.engine.BTEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import tvhost.TvRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the start joins it: MyApplication from the manifest, the API stand-in on port 80
 * of the address the run's hosts file gives, and the pre-release server chosen through the app's
 * own setting.
 */
@RunWith(TvRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public abstract class AppTestBase {
    protected ApiServer api;
    protected Application app;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer().start(80);
        app = RuntimeEnvironment.getApplication();
        BTEngine.singleton().getSpMgr().getLauncherSp().setPreServer();
    }

    @After
    public void stopApi() {
        // Stopping the server frees port 80 for the next test's start.
        api.stop();
        // The next test's MyApplication makes a new looper, without this test's receivers.
        BTListenerMgr.mBTMessageLooper = null;
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper, while requests go on in the background, until cond holds. */
    protected void waitFor(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        // The timeout runs on the wall clock, because idleFor moves only the looper's own clock.
        long end = System.currentTimeMillis() + timeoutMs;
        // cond is tested before each idle, so a condition that already holds returns at once.
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs 50 ms of looper time, then sleeps 20 ms of real time so background
            // requests can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for ms of its clock and about as long of real time. */
    protected void idle(long ms) throws InterruptedException {
        // The loop ends on real time. The looper's clock moves 50 ms per round, so it can run
        // ahead of ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Creates and shows the activity an intent names, as the system would. */
    protected <T extends Activity> T open(Intent intent, Class<T> cls) {
        // When the intent names a different class, the message shows the component that was
        // actually started.
        assertTrue("expected " + cls.getName() + " but was " + intent.getComponent(),
                intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
