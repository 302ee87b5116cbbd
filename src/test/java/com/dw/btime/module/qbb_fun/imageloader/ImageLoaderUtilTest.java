/*
 * Runs covers from a local API server through ImageLoaderUtil under Robolectric and checks what
 * each target receives, the decoded sizes for each fit type and how many cover requests reach the
 * server. Each test gets a fresh server and an emptied memory cache. The server's request count
 * shows whether a load hit the network or read a file already cached. Loads finish on the main
 * looper, so every check first waits through await.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.dw.btime.module.qbb_fun.FileItem;
import com.dw.core.imageloader.ImageCacheMgr;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.request.target.ITarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

/** Covers from the API stand-in (320x180 PNGs) through ImageLoaderUtil and the core loader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderUtilTest {
    private ApiServer server;
    private Application app;

    /** What a target got, in order. */
    static class Recorder implements ITarget<Bitmap> {
        final List<String> events = new ArrayList<>();
        Bitmap bitmap;

        public void loadResult(Bitmap result, int tag) {
            events.add("result");
            bitmap = result;
        }

        public void loadPlaceholder(Drawable d, int tag) {
            events.add("placeholder");
        }

        public void loadError(Drawable d, int tag) {
            events.add("error");
        }

        String size() {
            return bitmap.getWidth() + "x" + bitmap.getHeight();
        }
    }

    @Before
    public void setUp() throws Exception {
        // base() builds each URL from the port this server reports, so no fixed port is needed.
        server = new ApiServer().start(0);
        app = RuntimeEnvironment.getApplication();
        SimpleImageLoader.init(app);
        // The second argument bounds the width of an unfitted image, as the last test shows.
        // Clearing the memory cache means each test's first load must decode.
        ImageCacheMgr.getInstance().init(true, 1920);
        ImageCacheMgr.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The stand-in's address, as the run's hosts file gives it. */
    private static String base(ApiServer s) {
        return "http://" + System.getProperty("apistub.host", "127.0.0.1") + ":" + s.port();
    }

    /**
     * Each test uses its own cover name, so one test's cached file never saves another test's
     * request.
     */
    private FileItem cover(String name, int fitType, int width, int height) {
        FileItem item = new FileItem(0, 0, fitType);
        item.url = base(server) + "/cover/" + name + ".png";
        item.displayWidth = width;
        item.displayHeight = height;
        return item;
    }

    /** Runs the main looper until the target has its outcome, or for at most ms. */
    private static void await(Recorder r, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Two events mean the placeholder plus an outcome (result or error). Idling runs callbacks
        // posted to the main looper, and the sleep gives the loader's own threads time to work.
        while (r.events.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle delivers anything posted at the end, and also covers the case where the
        // time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coverIsFittedAndNextLoadReadsTheCachedFile() throws Exception {
        FileItem item = cover("today", 2, 160, 160);
        item.cachedFile = new File(app.getCacheDir(), "today.png").getPath();
        Recorder first = new Recorder();
        ImageLoaderUtil.loadImage(app, item, first); // the form Home and the lesson list use
        await(first, 10000);
        assertEquals(Arrays.asList("placeholder", "result"), first.events);
        // With fit type 2 the image covers 160x160: the scale is max(160/320, 160/180) = 0.889, so
        // 320x180 becomes 284x160.
        assertEquals("284x160", first.size()); // 320x180 covering 160x160
        assertEquals(1, server.coverRequests());

        FileItem again = cover("today", 2, 160, 160);
        again.cachedFile = item.cachedFile;
        Recorder second = new Recorder();
        ImageLoaderUtil.loadImage(app, again, second);
        await(second, 10000);
        assertEquals("284x160", second.size());
        // Still one request, so the second load decoded the file written by the first.
        assertEquals(1, server.coverRequests());
    }

    @Test
    public void failedLoadGivesError() throws Exception {
        ApiServer closed = new ApiServer().start(0);
        closed.stop();
        String[] urls = {base(server) + "/no/such/cover", // a JSON reply, no image
                base(closed) + "/cover/x.png"};        // nobody listening
        for (String url : urls) {
            FileItem item = cover("x", 2, 160, 160);
            item.url = url;
            Recorder r = new Recorder();
            ImageLoaderUtil.loadImage(app, item, r);
            await(r, 10000);
            // The URL names the failing case in the assertion message.
            assertEquals(url, Arrays.asList("placeholder", "error"), r.events);
        }
    }

    @Test
    public void memoryCacheUntilTrimmedThenFileCache() throws Exception {
        Recorder first = new Recorder();
        // The cast selects the Fragment overload.
        ImageLoaderUtil.loadImage((Fragment) null, cover("all", 1, 160, 160), first);
        await(first, 10000);
        // With fit type 1 the image fits inside 160x160: the scale is min(0.5, 0.889) = 0.5, which
        // gives 160x90.
        assertEquals("160x90", first.size()); // 320x180 inside 160x160

        Recorder hit = new Recorder();
        ImageLoaderUtil.loadImage((Fragment) null, cover("all", 1, 160, 160), hit);
        // No await is needed here, because a memory hit reaches the target during the call itself.
        assertEquals(Arrays.asList("placeholder", "result"), hit.events); // at once, from memory
        assertSame(first.bitmap, hit.bitmap);

        ImageCacheMgr.getInstance().clearCache(); // what onTrimMemory calls
        Recorder afterTrim = new Recorder();
        ImageLoaderUtil.loadImage((Fragment) null, cover("all", 1, 160, 160), afterTrim);
        await(afterTrim, 10000);
        assertNotSame(first.bitmap, afterTrim.bitmap);
        assertEquals("160x90", afterTrim.size());
        assertEquals(1, server.coverRequests()); // decoded again from the file cache
    }

    @Test
    public void fitNeverEnlargesAndNoFitKeepsToScreenWidth() throws Exception {
        // Caps the width of an unfitted image at 200.
        ImageCacheMgr.getInstance().init(true, 200);
        String url = cover("lesson", 0, 0, 0).url;
        String[] sizes = new String[3];
        // Each row is {fit type, width, height}, and all rows load the same URL.
        int[][] fits = {{2, 640, 640}, {1, 640, 100}, {0, 0, 0}};
        for (int i = 0; i < fits.length; i++) {
            Recorder r = new Recorder();
            ImageLoaderUtil.loadImage(SimpleImageLoader.with((Activity) null), url, null, fits[i][0], fits[i][1], fits[i][2], r, i);
            await(r, 10000);
            sizes[i] = r.size();
        }
        // Covering 640x640 would need 1138x640, but the image is not enlarged, so it stays
        // 320x180. Fitting inside 640x100 scales by 0.556, giving 178x100. With no fit the 200 cap
        // scales by 0.625, giving 200x113.
        assertEquals(Arrays.asList("320x180", "178x100", "200x113"), Arrays.asList(sizes));
        // One request serves all three sizes, so the later ones decode the cached file.
        assertEquals(1, server.coverRequests());
    }

    @Test
    public void requestOfADestroyedActivityIsDropped() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Recorder r = new Recorder();
        ImageLoaderUtil.loadImage(screen.get(), cover("gone", 2, 160, 160), r);
        // The screen is destroyed before the main looper runs any of the load's callbacks.
        screen.pause().stop().destroy();
        await(r, 1500);
        // Only the placeholder arrives, with no result or error after it, so await runs its full
        // 1500 ms.
        assertEquals(Arrays.asList("placeholder"), r.events);
    }
}
