package com.dw.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decoding to a size, EXIF rotation and thumbnails, rotation and round corners. */
public class BitmapUtils {

    /** PNG keeps alpha (ARGB_8888); other images decode as RGB_565, half the memory. */
    public static BitmapFactory.Options createNativeAllocOptions(boolean png) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = png ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        return opts;
    }

    /** width x height scaled, aspect kept, to fit inside maxWidth x maxHeight (up or down). */
    public static int[] getFitInSize(int width, int height, int maxWidth, int maxHeight) {
        // Invalid sizes come back unchanged.
        if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return new int[]{width, height};
        }
        // 400x300 into 200x200 scales by 0.5 to 200x150. 100x50 scales by 2 to 200x100.
        return scaled(width, height, Math.min(maxWidth / (float) width, maxHeight / (float) height));
    }

    /** [width, height] of the image file, swapped for a 90/270 EXIF turn when byOrientation; null if unreadable. */
    public static int[] getImageSize(String path, boolean byOrientation) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int degree = byOrientation ? getExifDegree(path) : 0;
        // Swapped so the caller gets the size as displayed.
        return degree == 90 || degree == 270 ? new int[]{opts.outHeight, opts.outWidth}
                : new int[]{opts.outWidth, opts.outHeight};
    }

    /** BitmapFactory.decodeFile through a stream this method opens and closes; null on failure. */
    public static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        // A null path or missing file throws inside the try, and so returns null.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path), 64 * 1024)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Decoded inside maxWidth x maxHeight (never enlarged). */
    public static Bitmap loadFitInBitmap(String path, int maxWidth, int maxHeight) {
        return load(path, maxWidth, maxHeight, false, false);
    }

    /** Decoded to cover maxWidth x maxHeight (never enlarged); turned upright by EXIF when removeDegree. */
    public static Bitmap loadFitOutBitmap(String path, int maxWidth, int maxHeight, boolean removeDegree) {
        return load(path, maxWidth, maxHeight, true, removeDegree);
    }

    /** The thumbnail embedded in the file's EXIF, or null. */
    public static Bitmap getExifThumbnail(String path) {
        if (path == null) {
            return null;
        }
        try {
            byte[] data = new ExifInterface(path).getThumbnail();
            return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degree) {
        return rotate(bitmap, degree, true);
    }

    /** Turned clockwise by degree; the source is recycled when isRecycle and a copy was made. */
    public static Bitmap rotate(Bitmap bitmap, int degree, boolean isRecycle) {
        // Any multiple of 360, including 0 and negatives, returns the same bitmap and never
        // recycles it.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // createBitmap may return the source itself; recycling it then would destroy the result.
        if (isRecycle && out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    /** A copy with corners rounded by roundPixels. */
    public static Bitmap getCircleBitmap(Bitmap bitmap, int roundPixels) {
        if (bitmap == null) {
            return null;
        }
        // Always ARGB_8888 so the cut corners are transparent. The source is left as is.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPixels, roundPixels, paint);
        return out;
    }

    private static int getExifDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                // Flipped and transposed orientations count as 0.
                default: return 0;
            }
        } catch (Exception e) {
            // Unreadable EXIF counts as upright.
            return 0;
        }
    }

    private static int[] scaled(int width, int height, float scale) {
        // Rounded, at least 1 px: 333 at 0.5 gives 167.
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    private static Bitmap load(String path, int maxWidth, int maxHeight, boolean fitOut, boolean upright) {
        // size is already swapped for the EXIF turn, so the target size describes the upright
        // image.
        int degree = upright ? getExifDegree(path) : 0;
        int[] size = getImageSize(path, upright);
        if (size == null) {
            return null;
        }
        int[] to = size;
        if (maxWidth > 0 && maxHeight > 0) {
            float sx = maxWidth / (float) size[0];
            float sy = maxHeight / (float) size[1];
            // Capped at 1, so the image is never enlarged. Without a box the full size is kept.
            to = scaled(size[0], size[1], Math.min(1f, fitOut ? Math.max(sx, sy) : Math.min(sx, sy)));
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // The sample shrinks both sides alike, so it comes out the same whether or not size is
        // swapped.
        while (size[0] / (opts.inSampleSize * 2) >= to[0] && size[1] / (opts.inSampleSize * 2) >= to[1]) {
            opts.inSampleSize *= 2;
        }
        Bitmap b = decodeFile(path, opts);
        if (b == null) {
            return null;
        }
        // Rotation must come before the scale, because the target size is upright. rotate recycles
        // the unrotated bitmap.
        b = rotate(b, degree);
        if (b.getWidth() != to[0] || b.getHeight() != to[1]) {
            Bitmap s = Bitmap.createScaledBitmap(b, to[0], to[1], true);
            if (s != b) {
                // The intermediate bitmap is no longer needed.
                b.recycle();
            }
            b = s;
        }
        return b;
    }
}
