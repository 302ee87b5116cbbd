/*
 * Grabs one frame from a local or streamed video and returns it as a Bitmap whose longer side is
 * at most 512 pixels. It returns null for an empty path or when no frame can be read.
 */
package com.dw.core.imageloader;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.util.HashMap;

public class BTThumbnailUtils extends ThumbnailUtils {
    public static Bitmap createVideoThumbnail(String path, long framePosition) {
        /*
         * Extracts the sync frame closest to framePosition and scales it down
         * so that its longer side is at most 512 pixels.
         */

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bitmap;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network sources use the overload that takes a header map, here an empty one; plain
            // paths use the single-argument form.
            if (path.trim().toLowerCase().startsWith("http://") || path.trim().toLowerCase().startsWith("https://") || path.trim().toLowerCase().startsWith("widevine://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // framePosition is in microseconds. The nearest sync frame is returned, not an exact
            // frame.
            bitmap = retriever.getFrameAtTime(framePosition, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException ex) {
            bitmap = null;
        } finally {
            // The retriever is released on every path, and any failure while releasing is ignored.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
            }
        }

        if (bitmap == null) {
            return null;
        }

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int maxSize = Math.max(srcWidth, srcHeight);
        // For a 1920x1080 frame the scale is 512/1920, which gives 512x288 and keeps the aspect
        // ratio.
        if (maxSize > 512) {
            float scale = (float) 512 / maxSize;
            int dstWidth = Math.round(srcWidth * scale);
            int dstHeight = Math.round(srcHeight * scale);
            bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        }

        return bitmap;
    }
}
