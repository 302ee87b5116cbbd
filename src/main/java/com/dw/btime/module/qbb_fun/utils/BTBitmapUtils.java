/*
 * Android bitmap helpers. They snapshot a View, decode image files scaled to fit a box and turned
 * upright from their EXIF orientation, re-encode photos into a destination file with EXIF tags and
 * an embedded thumbnail carried over, compress bitmaps into byte arrays under size caps, classify
 * images as long or GIF, and grab scaled-down video frames. The photo paths run in a fixed order:
 * bounds-only decode, orientation, target size, sampled decode, exact scale, rotation, compress,
 * then EXIF copy followed by thumbnail insertion. The only shared state is lastCauseGcTime, which
 * limits how often System.gc is called. Several public members pass straight through to the
 * BitmapUtils parent.
 */
package com.dw.btime.module.qbb_fun.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dw.core.imageloader.OutOfMemoryException;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.FileUtils;
import com.qbb.image.fundamental;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Extends BitmapUtils, so the inherited helpers getFitInSize, rotate, decodeFile and
 * createNativeAllocOptions are called here without qualification. Static methods here that share a
 * parent's name hide the parent's version, which is why the pass-through methods call BitmapUtils
 * explicitly.
 */
public class BTBitmapUtils extends BitmapUtils {
    /**
     * isLongImage uses this as its aspect-ratio threshold: an image counts as long when its longer
     * side divided by its shorter side is greater than 2.5.
     */
    public static final float LONG_IMAGE_RADIUS = 2.5f;

    /**
     * Returns null for a null view, and also for a view that has not been laid out yet, because a
     * zero width or height skips the block. Otherwise it returns a new ARGB_8888 bitmap the size
     * of the view, which the caller owns.
     */
    public static Bitmap getBitmapFromView(View v) {
        long start = System.currentTimeMillis();
        Bitmap returnedBitmap = null;
        if (v == null) {
            return null;
        }
        // Bitmap.createBitmap rejects a zero or negative size, so an unmeasured view yields null
        // rather than an exception.
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            //Bind a canvas to it
            Drawable bgDrawable = v.getBackground();
            // The background is painted into the canvas first, then the view is drawn over it.
            // With no background drawable the canvas is cleared to transparent.
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }
            // Draws the view's current state into the bitmap through the bound canvas. The elapsed
            // time is only logged.
            v.draw(canvas);
            Log.d("Sample",
                    "View2Bitmap time = " + (System.currentTimeMillis() - start) + "ms");
        }
        return returnedBitmap;
    }

    /**
     * Pass-through that calls the parent explicitly, since an unqualified call here would resolve
     * to this same method.
     */
    public static Bitmap loadFitInBitmap(String path, int maxWidth, int maxHeight) {
        return BitmapUtils.loadFitInBitmap(path, maxWidth, maxHeight);
    }

    /**
     * Decodes the file scaled into a maxWidth by maxHeight box and turned upright. It returns null
     * when the bounds decode finds no image or the full decode fails. A decode OutOfMemoryError is
     * rethrown as OutOfMemoryException so callers can catch it as a checked failure.
     */
    public static Bitmap loadFitCenterBitmap(String path, int maxWidth, int maxHeight)
            throws OutOfMemoryException {
        String type = FileUtils.getFileType(path);
        // The PNG flag comes only from the file extension here. It selects the decode options
        // built by createNativeAllocOptions.
        boolean bPNG = type != null && type.equalsIgnoreCase(".png");
        BitmapFactory.Options opts = createNativeAllocOptions(bPNG);
        // The first pass reads only outWidth and outHeight without allocating pixels. The same
        // options object is reused for the real decode once inJustDecodeBounds is reset.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Zero or negative bounds mean the file is missing or cannot be decoded, so nothing
        // further is attempted.
        if (opts.outHeight <= 0 || opts.outWidth <= 0) {
            return null;
        }
        int rotation = 0;
        ExifInterface exif = null;
        // EXIF is optional. When it cannot be read, the image is treated as unrotated and keeps
        // its stored width and height.
        try {
            exif = new ExifInterface(path);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        int width = opts.outWidth;
        int height = opts.outHeight;
        // For 90 and 270 degrees, width and height are swapped so the box fit below works on the
        // upright shape. For 180 degrees the shape is unchanged and only the rotation is recorded.
        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            //保存时已经处理过旋转角度,所以大小为旋转角度后的宽高.
            if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
                width = opts.outHeight;
                height = opts.outWidth;
            } else if (ori == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (ori == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
                width = opts.outHeight;
                height = opts.outWidth;
            }
        }
        // toWidth and toHeight are the upright target size from getFitInSize for the given box.
        int[] sizes = getFitInSize(width, height, maxWidth, maxHeight);
        int toWidth = sizes[0];
        int toHeight = sizes[1];

        Bitmap destBmp = null;
        Bitmap bmp = null;
        // The sample size is the larger of the two whole-number shrink ratios, never below 1.
        // Example: upright 4000x3000 fitted to 1000x750 gives floor(3000/750)=4 and
        // floor(4000/1000)=4, so inSampleSize is 4. A source already inside the box gives 0 and is
        // clamped to 1.
        int wSize = (int) Math.floor((double) height / toHeight);
        int hSize = (int) Math.floor((double) width / toWidth);
        opts.inSampleSize = wSize;
        if (opts.inSampleSize < hSize) {
            opts.inSampleSize = hSize;
        }
        if (opts.inSampleSize < 1) {
            opts.inSampleSize = 1;
        }
        // Must be false before the second decode, or BitmapFactory would again return no pixels.
        opts.inJustDecodeBounds = false;
        try {
            bmp = BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Out-of-memory during decode is rethrown as the checked exception. Other decode
            // failures only log and leave bmp null, which returns null below.
            throw new OutOfMemoryException(e.getMessage());
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        if (bmp == null) {
            return null;
        }
        // The swap here pairs with the reversed arguments to createScaledBitmap. For 0 or 180
        // degrees the two swaps cancel, and the bitmap is scaled to toWidth x toHeight. For 90 or
        // 270 degrees the bitmap is scaled to toHeight x toWidth, its stored orientation. Example:
        // an upright target of 750x1000 scales the stored bitmap to 1000x750, and rotating it
        // gives 750x1000.
        if (rotation != 90 && rotation != 270) {
            int tmp = toWidth;
            toWidth = toHeight;
            toHeight = tmp;
        }
        try {
            // The bitmap is always rescaled to the exact target, because inSampleSize only shrinks
            // by whole steps. The decoded bitmap is recycled only when a new one was produced,
            // since createScaledBitmap can return the same object.
            destBmp = Bitmap.createScaledBitmap(bmp, toHeight, toWidth, true);
            if (destBmp != bmp) {
                bmp.recycle();
            }
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException(e.getMessage());
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bmp = null;
        // Rotation is applied last, on the smaller scaled bitmap, so rotating costs less memory
        // than it would on the full decode.
        if (rotation > 0) {
            bmp = rotate(destBmp, rotation);
        } else {
            bmp = destBmp;
        }
        // Requests a collection at most once a minute after the large temporary bitmaps are
        // dropped.
        causeGC();
        return bmp;
    }

    /**
     * Pass-through to the parent; removeDegree is forwarded unchanged.
     */
    public static Bitmap loadFitOutBitmap(String path, int maxWidth, int maxHeight, boolean removeDegree) {
        return BitmapUtils.loadFitOutBitmap(path, maxWidth, maxHeight, removeDegree);
    }

    /**
     * Writes a copy of from to dest, reporting success as a boolean. When no thumbnail is wanted,
     * the source fits the limits and no rotation is needed, the bytes are copied unchanged.
     * Otherwise it decodes, scales, rotates upright, re-encodes at quality and, for non-PNG
     * output, rewrites EXIF. Only out-of-memory escapes, as OutOfMemoryException.
     */
    public static boolean copyPhoto(String from, String dest, int maxWidth, int maxHeight, int quality,
                                    int maxThumbWidth, int maxThumbHeight) throws OutOfMemoryException {
        File destFile = new File(dest);
        String pathDir = destFile.getParent();
        // mkdirs also returns false when the directory appeared in the meantime, so existence is
        // checked again before giving up.
        if (pathDir != null) {
            File dir = new File(pathDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    if (!dir.exists()) {
                        Log.e("copyPhoto", "mkdirs failed!, path=" + dir.getAbsolutePath());
                        return false;
                    }
                }
            }
        }
        // The PNG flag starts from the extension. On API 27 and later it is replaced by the result
        // of fundamental.getimagefomat, so a PNG with a misleading extension still keeps PNG
        // output.
        String type = FileUtils.getFileType(from);
        boolean bPNG = type != null && type.equalsIgnoreCase(".png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            bPNG = fundamental.getimagefomat(from) == fundamental.T_PNG;
        }
        // The PNG flag decides the decode options, the output format and whether EXIF is written
        // afterwards.
        BitmapFactory.Options opts = createNativeAllocOptions(bPNG);
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(from, opts);

        // Undecodable or missing sources return false before any file is written. The destination
        // directory may already have been created.
        if (opts.outHeight <= 0 || opts.outWidth <= 0) {
            return false;
        }
        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(from);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // orientation holds the value to write into the destination EXIF. It stays NORMAL when
        // there is no EXIF. When EXIF is present but has no orientation tag, it becomes
        // ORIENTATION_UNDEFINED.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            //保存时已经处理过旋转角度,所以大小为旋转角度后的宽高.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
                width = opts.outHeight;
                height = opts.outWidth;
                // Each handled rotation is baked into the pixels, so the destination is marked
                // NORMAL to keep viewers from rotating it a second time. Other orientation values,
                // such as flips, are passed through unchanged.
                orientation = ExifInterface.ORIENTATION_NORMAL;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
                orientation = ExifInterface.ORIENTATION_NORMAL;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
                width = opts.outHeight;
                height = opts.outWidth;
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }
        }

        // The empty branch falls through to re-encoding. The byte copy is taken only without a
        // thumbnail request, with no rotation, and with raw stored width and height within the
        // limits. The limit test uses the stored dimensions, not the swapped upright ones.
        if ((maxThumbWidth > 0 && maxThumbHeight > 0)
                || opts.outHeight > maxHeight
                || opts.outWidth > maxWidth || rotation != 0) {
        } else {
            return FileUtils.copyFile(new File(from), destFile);
        }
        // The target is fitted using the upright width and height, so a 90-degree photo is fitted
        // as portrait.
        int[] sizes = getFitInSize(width, height, maxWidth, maxHeight);
        int toWidth = sizes[0];
        int toHeight = sizes[1];

        Bitmap destBmp = null;
        Bitmap bmp = null;

        // Same sample-size rule as in loadFitCenterBitmap: the larger whole-number ratio, at least
        // 1.
        int wSize = (int) Math.floor((double) height / toHeight);
        int hSize = (int) Math.floor((double) width / toWidth);
        opts.inSampleSize = wSize;
        if (opts.inSampleSize < hSize) {
            opts.inSampleSize = hSize;
        }
        if (opts.inSampleSize < 1) {
            opts.inSampleSize = 1;
        }
        opts.inJustDecodeBounds = false;
        try {
            // This calls the inherited decodeFile, not BitmapFactory directly. Non-memory failures
            // leave bmp null and the method returns false.
            bmp = decodeFile(from, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException(e.getMessage());
        }
        if (bmp == null) {
            return false;
        }
        // The decoded bitmap is still in stored orientation, so for 90 or 270 degrees the target
        // is flipped to match it. Example: stored 4000x3000 with ROTATE_90 fits upright as
        // 750x1000, so the scale target becomes 1000x750.
        if (rotation == 90 || rotation == 270) {
            int tmp = toWidth;
            toWidth = toHeight;
            toHeight = tmp;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // Scales only when the sampled decode is still larger than the target. A decode that
        // already matches, such as 4000x3000 at inSampleSize 4 giving 1000x750, is used as is.
        if (bmpWidth > toWidth || bmpHeight > toHeight) {
            try {
                destBmp = Bitmap.createScaledBitmap(bmp, toWidth, toHeight, true);
            } catch (OutOfMemoryError e) {
                throw new OutOfMemoryException(e.getMessage());
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The sampled bitmap is freed only when createScaledBitmap returned a different
            // object.
            if (destBmp != bmp) {
                bmp.recycle();
            }
            bmp = null;
        } else {
            destBmp = bmp;
        }
        bmp = null;
        // After rotation, bmp is upright and its size is re-read below for the thumbnail and the
        // EXIF size tags.
        if (rotation > 0) {
            bmp = rotate(destBmp, rotation);
        } else {
            bmp = destBmp;
        }
        boolean result = true;
        byte[] content = null;
        if (bmp != null) {
            FileOutputStream out = null;
            try {
                height = bmp.getHeight();
                width = bmp.getWidth();
                // A thumbnail is produced only when both limits are positive. The JPEG bytes are
                // kept in content and embedded after the main file's EXIF has been saved.
                if (maxThumbWidth > 0 && maxThumbHeight > 0) {
                    // JPEG thumbnail bytes to embed into the destination's EXIF
                    ByteArrayOutputStream stream = null;
                    Bitmap tmpBmp = null;
                    int[] thumbSizes = getFitInSize(width, height, maxThumbWidth, maxThumbHeight);
                    try {
                        // bmp has already been rotated upright, so the thumbnail is too.
                        tmpBmp = Bitmap.createScaledBitmap(bmp, thumbSizes[0], thumbSizes[1], false);
                        if (tmpBmp != null) {
                            stream = new ByteArrayOutputStream();
                            tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            content = stream.toByteArray();
                            Log.d("BTBitmapUtils", "copyPhoto: " + tmpBmp.getRowBytes());
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        throw new OutOfMemoryException(e.getMessage());
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the temporary thumbnail bitmap is recycled here. bmp is still
                        // needed for the main encode.
                        if (tmpBmp != null && tmpBmp != bmp) {
                            tmpBmp.recycle();
                        }
                    }
                }
                // Opening the stream creates or truncates dest. The directory was ensured at the
                // start of the method.
                out = new FileOutputStream(dest);
                // PNG sources are written as PNG and everything else as JPEG, both at the caller's
                // quality.
                if (bPNG) {
                    result = bmp.compress(Bitmap.CompressFormat.PNG, quality, out);
                } else {
                    result = bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The final bitmap is always recycled once written, whether the write succeeded or
                // not, so no bitmap outlives this call.
                bmp.recycle();
            }
            destBmp = null;
        } else {
            result = false;
        }
        // EXIF is only copied for JPEG output. Failures here are logged without changing result,
        // so the image may be saved without its metadata.
        if (!bPNG) {
            try {
                ExifInterface exifSrc = new ExifInterface(from);
                ExifInterface exifDest = new ExifInterface(dest);

                // copyExif receives null content, so its own thumbnail step does nothing. The size
                // and orientation tags set next then overwrite the copied source values with the
                // new pixel size and NORMAL.
                copyExif(exifSrc, exifDest, dest, null);
                exifDest.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, Integer.toString(height));
                exifDest.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, Integer.toString(width));
                exifDest.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
                exifDest.saveAttributes();
                // saveAttributes rewrites the EXIF from what exifDest read, so the thumbnail goes in
                // after it.
                setExifThumbnail(dest, content);
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        }
        causeGC();
        return result;
    }

    /**
     * Works like copyPhoto, but the size limit is a square maxSize for the longer side plus a cap
     * on total pixels, and the thumbnail is scaled with filtering. There is no unchanged-copy
     * shortcut: every call re-encodes the image.
     */
    public static boolean copyPhoto2(String from, String dest, long maxTotalPixels, int maxSize, int quality,
                                     int maxThumbWidth, int maxThumbHeight) throws OutOfMemoryException {
        File destFile = new File(dest);
        String pathDir = destFile.getParent();
        if (pathDir != null) {
            File dir = new File(pathDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    if (!dir.exists()) {
                        Log.e("copyPhoto", "mkdirs failed!, path=" + dir.getAbsolutePath());
                        return false;
                    }
                }
            }
        }
        String type = FileUtils.getFileType(from);
        boolean bPNG = type != null && type.equalsIgnoreCase(".png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // As in copyPhoto, the content-based format check replaces the extension check on API
            // 27 and later.
            bPNG = fundamental.getimagefomat(from) == fundamental.T_PNG;
        }
        BitmapFactory.Options opts = createNativeAllocOptions(bPNG);
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(from, opts);

        if (opts.outHeight <= 0 || opts.outWidth <= 0) {
            return false;
        }
        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(from);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // As in copyPhoto, a rotation that is baked into the pixels is recorded in the destination
        // EXIF as NORMAL.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            //保存时已经处理过旋转角度,所以大小为旋转角度后的宽高.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
                width = opts.outHeight;
                height = opts.outWidth;
                orientation = ExifInterface.ORIENTATION_NORMAL;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
                orientation = ExifInterface.ORIENTATION_NORMAL;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
                width = opts.outHeight;
                height = opts.outWidth;
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }
        }
        int[] sizes;
        // Sources touching maxSize are first fitted into a maxSize square, then shrunk further if
        // they exceed the pixel cap. Example: if getFitInSize gives 1280x960 (1,228,800 pixels)
        // against a cap of 1,000,000, ratio is sqrt(1.2288), about 1.1085, and the size becomes
        // 1155x866.
        if (opts.outHeight >= maxSize || opts.outWidth >= maxSize) {
            sizes = getFitInSize(width, height, maxSize, maxSize);
            int pixels = sizes[0] * sizes[1];
            if (pixels > maxTotalPixels) {
                // Dividing both sides by the square root of the pixel excess keeps the aspect
                // ratio and brings the area to about the cap. Adding 0.5 before truncating rounds
                // to the nearest pixel.
                double ratio = Math.sqrt(pixels / (double) maxTotalPixels);
                sizes[1] = (int) (sizes[1] / ratio + 0.5);
                sizes[0] = (int) (sizes[0] / ratio + 0.5);
            }
        } else {
            // A smaller source keeps its upright size when within the cap. Example: 1000x800 is
            // 800,000 pixels, so under a 1,000,000 cap it is unchanged; otherwise the same
            // square-root shrink applies.
            int pixels = width * height;
            sizes = new int[2];
            if (pixels <= maxTotalPixels) {
                sizes[0] = width;
                sizes[1] = height;
            } else {
                double ratio = Math.sqrt(pixels / (double) maxTotalPixels);
                sizes[1] = (int) (height / ratio + 0.5);
                sizes[0] = (int) (width / ratio + 0.5);
            }
        }
        int toWidth = sizes[0];
        int toHeight = sizes[1];

        Bitmap destBmp = null;
        Bitmap bmp = null;

        int wSize = (int) Math.floor((double) height / toHeight);
        int hSize = (int) Math.floor((double) width / toWidth);
        opts.inSampleSize = wSize;
        if (opts.inSampleSize < hSize) {
            opts.inSampleSize = hSize;
        }
        if (opts.inSampleSize < 1) {
            opts.inSampleSize = 1;
        }
        opts.inJustDecodeBounds = false;
        try {
            bmp = decodeFile(from, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException(e.getMessage());
        }
        if (bmp == null) {
            return false;
        }
        // Flips the upright target back to stored orientation to match the decoded bitmap, as in
        // copyPhoto.
        if (rotation == 90 || rotation == 270) {
            int tmp = toWidth;
            toWidth = toHeight;
            toHeight = tmp;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // Scales only if the sampled decode is still larger than the target in either dimension.
        if (bmpWidth > toWidth || bmpHeight > toHeight) {
            try {
                destBmp = Bitmap.createScaledBitmap(bmp, toWidth, toHeight, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                throw new OutOfMemoryException(e.getMessage());
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (destBmp != bmp) {
                bmp.recycle();
            }
            bmp = null;
        } else {
            destBmp = bmp;
        }
        bmp = null;
        if (rotation > 0) {
            bmp = rotate(destBmp, rotation);
        } else {
            bmp = destBmp;
        }
        boolean result = true;
        byte[] content = null;
        if (bmp != null) {
            FileOutputStream out = null;
            try {
                height = bmp.getHeight();
                width = bmp.getWidth();
                // The thumbnail is made from the upright bitmap, so it needs no rotation of its
                // own. Unlike copyPhoto, it is scaled with filtering on.
                if (maxThumbWidth > 0 && maxThumbHeight > 0) {
                    // JPEG thumbnail bytes to embed into the destination's EXIF
                    ByteArrayOutputStream stream = null;
                    Bitmap tmpBmp = null;
                    int[] thumbSizes = getFitInSize(width, height, maxThumbWidth, maxThumbHeight);
                    try {
                        tmpBmp = Bitmap.createScaledBitmap(bmp, thumbSizes[0], thumbSizes[1], true);
                        if (tmpBmp != null) {
                            stream = new ByteArrayOutputStream();
                            tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            content = stream.toByteArray();
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        throw new OutOfMemoryException(e.getMessage());
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (tmpBmp != null && tmpBmp != bmp) {
                            tmpBmp.recycle();
                        }
                    }
                }
                // The rules are the same as in copyPhoto: PNG stays PNG, everything else is
                // written as JPEG, and the bitmap is recycled afterwards.
                out = new FileOutputStream(dest);
                if (bPNG) {
                    result = bmp.compress(Bitmap.CompressFormat.PNG, quality, out);
                } else {
                    result = bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bmp.recycle();
            }
            destBmp = null;
        } else {
            result = false;
        }
        // This mirrors copyPhoto. Copied tags come first, then the new size and orientation, then
        // save, then the thumbnail, because saving rewrites EXIF from what exifDest had read.
        if (!bPNG) {
            try {
                ExifInterface exifSrc = new ExifInterface(from);
                ExifInterface exifDest = new ExifInterface(dest);
                copyExif(exifSrc, exifDest, dest, null);
                exifDest.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, Integer.toString(height));
                exifDest.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, Integer.toString(width));
                exifDest.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
                exifDest.saveAttributes();
                setExifThumbnail(dest, content);
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        }
        causeGC();
        return result;
    }

    /**
     * Copies a fixed set of tags that are present in the source (exposure, GPS, date, camera,
     * size, orientation, white balance) into exifDst without saving it. The caller must call
     * saveAttributes. Absent tags leave the destination's value as it was. A null interface on
     * either side makes this a no-op.
     */
    public static void copyExif(ExifInterface exifSrc, ExifInterface exifDst,
                                String file, byte[] content) {
        if (exifSrc == null || exifDst == null)
            return;
        // API level gates only decide which tags are copied; these tags are copied on API 11 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            String fNumber = exifSrc.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (fNumber != null) {
                exifDst.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
            }
            String exposureTime = exifSrc.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (exposureTime != null) {
                exifDst.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
            }
            String isoSpeedRatings = exifSrc.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (isoSpeedRatings != null) {
                exifDst.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, isoSpeedRatings);
            }
        }

        // GPS altitude and its reference are copied on API 9 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            String altitude = exifSrc.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            if (altitude != null) {
                exifDst.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, altitude);
            }
            String altitudeRef = exifSrc.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            if (altitudeRef != null) {
                exifDst.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, altitudeRef);
            }
        }
        String focalLength = exifSrc.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        if (focalLength != null) {
            exifDst.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, focalLength);
        }
        String dateStamp = exifSrc.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
        if (dateStamp != null) {
            exifDst.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, dateStamp);
        }
        String processingMethod = exifSrc.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
        if (processingMethod != null) {
            exifDst.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, processingMethod);
        }
        String timeStamp = exifSrc.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
        if (timeStamp != null) {
            exifDst.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, timeStamp);
        }
        String dateTime = exifSrc.getAttribute(ExifInterface.TAG_DATETIME);
        if (dateTime != null) {
            exifDst.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        }
        String flash = exifSrc.getAttribute(ExifInterface.TAG_FLASH);
        if (flash != null) {
            exifDst.setAttribute(ExifInterface.TAG_FLASH, flash);
        }
        String latitude = exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        if (latitude != null) {
            exifDst.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
        }
        String latitudeRef = exifSrc.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        if (latitudeRef != null) {
            exifDst.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
        }
        String longitude = exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        if (longitude != null) {
            exifDst.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
        }
        String longitudeRef = exifSrc.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        if (longitudeRef != null) {
            exifDst.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
        }
        // Size and orientation are copied as the source had them. Callers that changed the pixels,
        // like copyPhoto, must overwrite these tags afterwards.
        String length = exifSrc.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
        if (length != null) {
            exifDst.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, length);
        }
        String width = exifSrc.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
        if (width != null) {
            exifDst.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, width);

        }
        String make = exifSrc.getAttribute(ExifInterface.TAG_MAKE);
        if (make != null) {
            exifDst.setAttribute(ExifInterface.TAG_MAKE, make);
        }
        String model = exifSrc.getAttribute(ExifInterface.TAG_MODEL);
        if (model != null) {
            exifDst.setAttribute(ExifInterface.TAG_MODEL, model);
        }
        String orientation = exifSrc.getAttribute(ExifInterface.TAG_ORIENTATION);
        if (orientation != null) {
            exifDst.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        }
        String whiteBalance = exifSrc.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        if (whiteBalance != null) {
            exifDst.setAttribute(ExifInterface.TAG_WHITE_BALANCE, whiteBalance);
        }

        // Embeds content into file immediately, even though exifDst has not been saved yet.
        // Callers that pass null skip this step.
        setExifThumbnail(file, content);
    }

    /**
     * Writes the thumbnail only for a non-empty path and a byte array from 1 byte up to 61,439
     * bytes, under 60 KiB. Larger thumbnails are dropped silently.
     */
    private static void setExifThumbnail(String file, byte[] content) {
        if (!TextUtils.isEmpty(file) && content != null && content.length > 0 && content.length < 60 * 1024) {
            fundamental.SetExifthumbnail(file, content);
        }
    }

    /**
     * Pass-through to the inherited rotate, keeping its isRecycle flag.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate, boolean isRecycle) {
        return rotate(bitmap, rotate, isRecycle);
    }

    /**
     * Pass-through to the inherited getCircleBitmap with the same corner size.
     */
    public static Bitmap getCircleCornerBitmap(Bitmap bitmap, int roundPixels) {
        return getCircleBitmap(bitmap, roundPixels);
    }

    /**
     * Bitmap 转换为 字节数组，并限制最大大小，如果超过最大值会依据压缩率一直压缩
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, boolean shouldLimited32K, boolean shouldLimited4M) {
        // Encodes as JPEG starting at quality 85. With no limit it is a single pass. The 32K limit
        // loops until the result is at most 32,768 bytes. The 4M limit loops until it is at most
        // 5,242,780 bytes.
        if (null == bmp) {
            return null;
        }
        int options = 85;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // A freshly created stream gives a zero-length array, so the size loops below always run
        // at least once.
        byte[] imageBytes = output.toByteArray();

        if (shouldLimited32K) {
            // Quality drops by 20% each round, truncated: 85, 68, 54, 43, 34, 27 and so on down to
            // 0. When it reaches 0, the last JPEG is decoded back into a new bitmap of half the
            // width and height and the loop restarts at quality 95. The bitmap it replaces is
            // recycled only when needRecycle, which later applies to the decoded copy too.
            while (null != imageBytes && (imageBytes.length <= 0 || imageBytes.length > 32768)) {
                output.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
                imageBytes = output.toByteArray();
                options = (int) (options * 0.8f);
                if (options <= 0) {
                    if (needRecycle && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    BitmapFactory.Options half = new BitmapFactory.Options();
                    half.inSampleSize = 2;
                    bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, half);
                    options = 95;
                }
            }
        } else if (shouldLimited4M) {
            // Uses the same falling quality sequence as the 32K branch, but never shrinks the
            // bitmap, so only quality is reduced.
            while (null != imageBytes && (imageBytes.length <= 0 || imageBytes.length > 5242780)) {
                output.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
                imageBytes = output.toByteArray();
                options = (int) (options * 0.8f);
            }

        } else {
            // Single encode at fixed quality 85 with no size check.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
            imageBytes = output.toByteArray();
        }

        try {
            // The bitmap is recycled only at the caller's request. In the 32K branch it may by now
            // be the half-size decoded copy rather than the caller's bitmap.
            if (needRecycle) {
                bmp.recycle();
            }
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageBytes;
    }

    //全局使用的gc的记录时间
    private static long lastCauseGcTime;

    /**
     * Collect as much as possible but avoid to call frequently.
     */
    protected static void causeGC() {
        // Runs System.gc at most once per 60 seconds of elapsed realtime, which counts time since
        // boot. The first call collects once 60 seconds have passed since boot. The static
        // timestamp is shared by every caller of this class.
        if (SystemClock.elapsedRealtime() - lastCauseGcTime >= 60 * 1000) {
            System.gc();
            lastCauseGcTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Writes only through the stream from the given camera ExifInterface, so a null exif, or a
     * null stream, writes nothing and returns false. An empty path also returns false. Exceptions
     * are logged and yield false.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap,
                                     Bitmap.CompressFormat format, int quality, boolean needDeleteExisted,
                                     com.dw.btime.media.camera.exif.ExifInterface exif) {
        boolean res = false;
        if (!TextUtils.isEmpty(path)) {
            // Deleting first means a later failure leaves no file at all at path rather than the
            // old one.
            if (needDeleteExisted) {
                File file = new File(path);
                if (file.exists()) {
                    boolean ret = file.delete();
                    Log.d("BTBitmapUtils", "saveBitmap : existed file is deleted res = " + ret);
                }
            }
            OutputStream out = null;
            try {
                if (exif != null) {
                    out = exif.getExifWriterStream(path);
                }
                if (out != null) {
                    res = bitmap.compress(format, quality, out);
                    out.flush();
                    // out is cleared after a normal close so the finally block does not close it
                    // twice.
                    out.close();
                    out = null;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }

    /**
     * 长宽比的大小
     *
     * @param size x[0] 为宽 x[1] 为高
     */
    public static float getRadio(int[] size) {
        // Returns 0 unless the longer side exceeds 1000 pixels; otherwise it returns longer over
        // shorter. Example: 1200x400 gives 3.0, while 900x100 gives 0 because 900 is not over
        // 1000.
        float div = 0f;
        if (size != null && isLongSide(size)) {
            try {
                float max = Math.max(size[0], size[1]);
                float min = Math.min(size[0], size[1]);
                div = max / min;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return div;
        }
        return div;
    }


    /**
     * 是否是长边图片
     *
     * @param size x[0] 为宽 x[1] 为高
     */
    public static boolean isLongSide(int[] size) {
        // Requires at least two elements: index 0 is the width and index 1 the height.
        if (size == null) return false;
        return Math.max(size[0], size[1]) > 1000;
    }

    /**
     * True only when getRadio is above 2.5, so an image also needs a side over 1000 pixels.
     * Example: 3000x1000 gives 3.0 and counts; 2400x1000 gives 2.4 and does not.
     */
    public static boolean isLongImage(String path) {
        boolean ret = false;
        if (TextUtils.isEmpty(path)) {
            return ret;
        }
        // The size comes from the parent's getImageSize with false passed through as is.
        float radio = getRadio(BitmapUtils.getImageSize(path, false));
        if (radio > LONG_IMAGE_RADIUS) {
            ret = true;
        }
        return ret;
    }

    /**
     * An existing non-empty file is judged by its content through fundamental.getimagefomat. A
     * missing or empty file falls back to a case-insensitive .gif suffix, so a.GIF that does not
     * exist yet returns true.
     */
    public static boolean isGIF(String path){
        boolean ret = false;
        if(TextUtils.isEmpty(path)){
            return ret;
        }
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            //文件存在并且size大于0
            try {
                int imageType = fundamental.getimagefomat(path);
                ret = imageType == fundamental.T_GIF;
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // The suffix is everything from the last dot, so a dot in a directory name with none
            // in the file name yields a suffix that is not .gif.
            int subIndex = path.lastIndexOf(".");
            String suffix = null;
            if (subIndex != -1) {
                suffix = path.substring(subIndex);
            }
            ret = ".gif".equalsIgnoreCase(suffix);
        }
        return ret;
    }

    /**
     * Takes one frame at the given time in microseconds and scales it so its longer side is at
     * most 512. Frames already within 512 are returned as decoded. Extraction failures are logged
     * and give null.
     */
    public static Bitmap getVideoThumbnail(String path, int microsecond) throws IOException {
        if (TextUtils.isEmpty(path))
            return null;
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // This form of setDataSource takes a local path; the retriever is released in finally
            // whether or not the frame was read.
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(microsecond);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
            }
        }

        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: 1920x1080 gives radio 512/1920, about 0.2667, so the frame becomes 512x288.
        int side = Math.max(width, height);
        if (side > 512) {
            float radio = (float) 512 / side;
            width = Math.round(radio * width);
            height = Math.round(radio * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * 根据指定的视频文件路径获取视频缩略图(获取上一个关键帧)
     *
     * @param videoPath 视频文件路径
     * @return 指定大小的视频缩略图
     */
    public static Bitmap createVideoThumbnailInPreviousFrame(String videoPath, long frameTime) throws IOException {
        // Returns the sync frame at or before frameTime, in microseconds, scaled so its longer
        // side is at most 512. A runtime failure while opening or decoding returns null instead of
        // throwing.
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(videoPath))
            return null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network and widevine sources go through the overload that takes a header map, here
            // empty. Any other path uses the plain local-path form. The prefix test ignores case
            // and surrounding spaces.
            if (videoPath.trim().toLowerCase().startsWith("http://") ||
                    videoPath.trim().toLowerCase().startsWith("https://") ||
                    videoPath.trim().toLowerCase().startsWith("widevine://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            // OPTION_PREVIOUS_SYNC picks the nearest key frame at or before frameTime, which
            // avoids decoding up to an exact in-between frame.
            bitmap = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.max(width, height);
        // Same downscale as getVideoThumbnail: the longer side is capped at 512 and the aspect
        // ratio is kept by rounding each side.
        if (side > 512) {
            float radio = (float) 512 / side;
            width = Math.round(radio * width);
            height = Math.round(radio * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

}
