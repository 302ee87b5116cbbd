/*
 * Exercises BTBitmapUtils on real files in the app's cache directory. photo writes a solid red
 * 200x100 JPEG and can mark it as turned through EXIF. The copy tests read back each copy's
 * decoded size and its embedded EXIF thumbnail. The last test checks that a noise-filled bitmap
 * comes back as at most 32768 bytes. The size checks depend on the copy honouring the EXIF
 * orientation: a turned 200x100 source must decode as 100x200.
 */
package com.dw.btime.module.qbb_fun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tvhost.TvRunner;

/** Photo copies with EXIF thumbnails, and bitmaps squeezed under a byte limit. */
@RunWith(TvRunner.class)
public class BTBitmapUtilsTest {
    /**
     * Robolectric application's cache directory; every file written or read here lives under it,
     * with copies in its "copy" subfolder.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    /** A 200x100 JPEG; when turned, its EXIF says to turn it 90 degrees, so it shows as 100x200. */
    private String photo(boolean turned) throws Exception {
        String path = new File(dir, turned ? "turned.jpg" : "plain.jpg").getPath();
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (!turned) {
            return path;
        }
        ExifInterface exif = new ExifInterface(path);
        // setAttribute takes text, so the orientation constant is stored as its decimal string;
        // saveAttributes rewrites the JPEG in place.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return path;
    }

    private static String thumbSize(String path) throws Exception {
        // Yields "none" for a file without an embedded thumbnail, so the equality checks fail with
        // a readable value instead of a NullPointerException.
        Bitmap thumb = new ExifInterface(path).getThumbnailBitmap();
        return thumb == null ? "none" : thumb.getWidth() + "x" + thumb.getHeight();
    }

    @Test
    public void copiesCarryAnUprightThumbnail() throws Exception {
        String from = photo(true);
        String one = new File(dir, "copy/one.jpg").getPath();
        String two = new File(dir, "copy/two.jpg").getPath();
        // The last two arguments, 80 and 80, agree with the 40x80 thumbnails asserted below: the
        // upright 100x200 image keeps its 1:2 ratio, and its height of 200 scales to 80, so its
        // width of 100 scales to 40.
        assertTrue(BTBitmapUtils.copyPhoto(from, one, 1000, 1000, 90, 80, 80));
        assertTrue(BTBitmapUtils.copyPhoto2(from, two, 1000000, 1000, 90, 80, 80));
        Bitmap main = BitmapFactory.decodeFile(one);
        // The copy's own pixels must be turned, with width and height swapped from the 200x100
        // source.
        assertEquals("100x200", main.getWidth() + "x" + main.getHeight());
        assertEquals("40x80", thumbSize(one));
        assertEquals("40x80", thumbSize(two));
    }

    @Test
    public void thumbnailAsLargeAsTheCopyLeavesTheCopyWhole() throws Exception {
        String from = photo(false);
        String dest = new File(dir, "copy/same.jpg").getPath();
        // A 200x200 thumbnail bound is at least the source's own size; the main image must still
        // decode at the full 200x100.
        assertTrue(BTBitmapUtils.copyPhoto(from, dest, 1000, 1000, 90, 200, 200));
        Bitmap main = BitmapFactory.decodeFile(dest);
        assertEquals("200x100", main.getWidth() + "x" + main.getHeight());
    }

    @Test
    public void noisyBitmapIsShrunkUnder32K() throws Exception {
        int side = 1500; // random pixels: even quality 0 gives about 40 KB at this size
        int[] px = new int[side * side];
        Random rnd = new Random(1);
        for (int i = 0; i < px.length; i++) {
            // An opaque alpha byte is ORed over a random 24-bit colour; the fixed seed makes the
            // bitmap the same on every run.
            px[i] = 0xff000000 | rnd.nextInt(0x1000000);
        }
        final Bitmap bmp = Bitmap.createBitmap(px, side, side, Bitmap.Config.ARGB_8888);
        ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true); // a hung loop must not keep the run alive
            return t;
        });
        // The call runs on the worker with a 60-second get, so a compression loop that never gets
        // under the limit fails with a TimeoutException instead of stalling the test.
        byte[] bytes = worker.submit(() -> BTBitmapUtils.bmpToByteArray(bmp, true, true, false))
                .get(60, TimeUnit.SECONDS);
        // 32768 bytes is 32K; an empty result also fails the test.
        assertTrue(bytes.length > 0 && bytes.length <= 32768);
    }
}
