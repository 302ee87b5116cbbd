package com.dw.core.imageloader.request.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dw.core.imageloader.ImageCacheMgr;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.utils.BitmapUtils;

import java.io.File;

/**
 * An image decoded to a Bitmap. fitIn: inside the box; fitOut: covering the box (the image's
 * smaller side matches it); both keep the aspect ratio and never enlarge. Without a fit the width
 * is capped at ImageCacheMgr's screen width. The decode samples down by powers of two, drawing
 * into a spare bitmap when ImageCacheMgr allows reuse, then scales to the exact size.
 */
public class BitmapRequest extends Request {
    private static final int FIT_NONE = 0, FIT_IN = 1, FIT_OUT = 2;
    private int fitMode = FIT_NONE;
    private int fitWidth;
    private int fitHeight;

    public BitmapRequest(RequestManager manager) {
        super(manager);
    }

    public BitmapRequest fitIn(int width, int height) {
        return fit(FIT_IN, width, height);
    }

    public BitmapRequest fitOut(int width, int height) {
        return fit(FIT_OUT, width, height);
    }

    /**
     * A side of zero or less drops the fit, so fitIn(0, 100) decodes as if no fit were set.
     */
    private BitmapRequest fit(int mode, int width, int height) {
        boolean box = width > 0 && height > 0;
        fitMode = box ? mode : FIT_NONE;
        fitWidth = box ? width : 0;
        fitHeight = box ? height : 0;
        return this;
    }

    @Override
    protected String cacheKey() {
        // Each mode and box caches apart, e.g. "bitmap|u|1|200x100".
        return "bitmap|" + getUrl() + "|" + fitMode + "|" + fitWidth + "x" + fitHeight;
    }

    @Override
    protected Object load() throws Exception {
        File file = fetchFile();
        if (file == null) {
            return null;
        }
        // doneWith runs even when decoding throws.
        try {
            return decode(file.getPath());
        } finally {
            doneWith(file);
        }
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapUtils.decodeFile(path, o);
        int w = o.outWidth;
        int h = o.outHeight;
        // Unreadable bounds end in null, and so in the error drawable.
        if (w <= 0 || h <= 0) {
            return null;
        }
        ImageCacheMgr mgr = ImageCacheMgr.getInstance();
        float scale = 1f;
        if (fitMode != FIT_NONE) {
            float sx = fitWidth / (float) w;
            float sy = fitHeight / (float) h;
            // 1000x500 into 200x200: sx 0.2, sy 0.4. fitIn takes 0.2 and gives 200x100; fitOut
            // takes 0.4 and gives 400x200.
            scale = fitMode == FIT_IN ? Math.min(sx, sy) : Math.max(sx, sy);
        } else if (mgr.getScreenWidth() > 0) {
            scale = mgr.getScreenWidth() / (float) w;
        }
        // Never enlarge.
        scale = Math.min(scale, 1f);
        int toW = Math.max(1, Math.round(w * scale));
        int toH = Math.max(1, Math.round(h * scale));

        int sample = 1;
        // The largest power of two that keeps both sides at or above the target. For 1000x500 to
        // 200x100 this stops at 4 (250x125), then scales down.
        while (w / (sample * 2) >= toW && h / (sample * 2) >= toH) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap spare = null;
        if (mgr.isReuseBitmap()) {
            o.inMutable = true;
            // The sampled size rounded up: 1001 wide at sample 4 asks for 251.
            spare = mgr.takeSpare((w + sample - 1) / sample, (h + sample - 1) / sample, Bitmap.Config.ARGB_8888);
            o.inBitmap = spare;
        }
        Bitmap b = BitmapUtils.decodeFile(path, o);
        if (b == null && spare != null) { // the spare could not take this image
            mgr.giveBack(spare);
            o.inBitmap = null;
            // Retry, this time into a new bitmap.
            b = BitmapUtils.decodeFile(path, o);
        }
        if (b != null && (b.getWidth() != toW || b.getHeight() != toH)) {
            Bitmap scaled = Bitmap.createScaledBitmap(b, toW, toH, true);
            // createScaledBitmap may return b itself; only a real copy frees b.
            if (scaled != b) {
                mgr.giveBack(b);
            }
            b = scaled;
        }
        return b;
    }
}
