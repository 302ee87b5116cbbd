/*
 * Works out, for a FileData and a view size, the file-server address to fetch and the cache file
 * to store it in. When that cache file is missing, it also picks another cached size of the same
 * image that could stand in. The size and address come from the FileData alone. The cache part
 * needs QbbFunModule's context and lists the folder on each call.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import android.content.Context;
import android.text.TextUtils;

import com.dw.btime.module.qbb_fun.QbbFunModule;
import com.dw.edu.maths.dto.file.FileData;

import java.io.File;

/**
 * File-server addresses as this build forms them: http://{farm}/{fid}/{secret}, plus ?w=&h= for a
 * resized copy (the fit-in size of the original, never larger). Cached copies live in the
 * module's cache folder as {fid}_{W}x{H} (0x0 = original).
 */
public class ImageUrlImpl implements IImageUrl {
    private static final ImageUrlImpl INSTANCE = new ImageUrlImpl();

    public static ImageUrlImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public String[] getFitinImageUrl(FileData fileData, int width, int height, boolean resize) {
        return getFitInImageUrl(fileData, width, height, resize, true);
    }

    @Override
    public String[] getFitInImageUrl(FileData fd, int width, int height, boolean resize, boolean hasHeight) {
        if (fd == null || fd.getFid() == null || TextUtils.isEmpty(fd.getFarm())) {
            return null;
        }
        int ow = fd.getWidth() == null ? 0 : fd.getWidth();
        int oh = fd.getHeight() == null ? 0 : fd.getHeight();
        int w = 0;
        int h = 0;
        // The scale uses width alone, or the smaller of both ratios when hasHeight and a height
        // are given. For example, a 2000x1000 original in a 500x500 view gives min(0.25, 0.5) =
        // 0.25, so w=500 and h=250. A scale of 1 or more, or an unknown original size, leaves
        // w=h=0, which means the original.
        if (resize && width > 0 && ow > 0 && oh > 0) {
            float scale = width / (float) ow;
            if (hasHeight && height > 0) {
                scale = Math.min(scale, height / (float) oh);
            }
            if (scale < 1f) {
                // Math.max keeps a very thin image at least 1 pixel on each side, so w > 0 still
                // marks a resized copy.
                w = Math.max(1, Math.round(ow * scale));
                h = Math.max(1, Math.round(oh * scale));
            }
        }
        String url = "http://" + fd.getFarm() + "/" + fd.getFid() + "/" + (fd.getSecret() == null ? "" : fd.getSecret());
        if (w > 0) {
            url += "?w=" + w + "&h=" + h;
        }
        // [3] holds the size asked, not the computed w x h.
        String[] out = {url, null, "fit", width + "x" + height, null, null};
        Context context = QbbFunModule.getContext();
        if (context == null) {
            return out;
        }
        File dir = new File(context.getCacheDir(), "qbb_fun_file");
        dir.mkdirs();
        String prefix = fd.getFid() + "_";
        // The name uses the computed size, so the 500x500 example maps to {fid}_500x250.
        File cache = new File(dir, prefix + w + "x" + h);
        out[1] = cache.getPath();
        // An exact match returns here even when it is empty; only the scan skips empty files.
        if (cache.exists()) {
            return out;
        }
        // Another size of the same file: the smallest larger one, else the largest smaller one.
        File larger = null;
        File smaller = null;
        long largerArea = Long.MAX_VALUE;
        long smallerArea = -1;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            if (!name.startsWith(prefix) || f.length() == 0) {
                continue;
            }
            long area = area(name.substring(prefix.length()), ow, oh);
            // For the original, a file of equal area counts as larger; if the original's size is
            // unknown, every parsed size counts as larger.
            boolean isLarger = w == 0 ? area >= (long) ow * oh : area > (long) w * h;
            // A name part that does not parse as WxH gives -1.
            if (area < 0) {
                continue;
            } else if (isLarger && area < largerArea) {
                larger = f;
                largerArea = area;
            } else if (!isLarger && area > smallerArea) {
                smaller = f;
                smallerArea = area;
            }
        }
        if (larger != null) {
            out[2] = "larger";
            out[4] = larger.getPath();
            out[5] = String.valueOf(larger.length());
        } else if (smaller != null) {
            out[2] = "smaller";
            out[4] = smaller.getPath();
        }
        return out;
    }

    /** Pixels of a "WxH" name part (0x0 = the original's), or -1. */
    private static long area(String size, int ow, int oh) {
        String[] parts = size.split("x");
        try {
            long w = Long.parseLong(parts[0]);
            long h = Long.parseLong(parts[1]);
            return w == 0 && h == 0 ? (long) ow * oh : w * h;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
