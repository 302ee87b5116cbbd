package com.dw.btime.module.qbb_fun.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dw.btime.engine.LocalFileData;
import com.dw.edu.maths.dto.file.FileData;
import com.google.gson.Gson;

/** FileData / LocalFileData from their gson text, and the image kinds the loader tells apart. */
public class FileDataUtils {
    private static final Gson GSON = new Gson();

    /** Null for empty or malformed text. */
    public static FileData createFileData(String gson) {
        return parse(gson, FileData.class);
    }

    public static LocalFileData createLocalFileData(String gson) {
        return parse(gson, LocalFileData.class);
    }

    /** A local file by its header bytes, an address by the suffix of its path (query left out). */
    public static boolean isGIF(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // getPath leaves out query and fragment; a plain file path parses back to itself. Opaque
        // uris have no path and fall back to the whole text.
        String path = Uri.parse(url).getPath();
        return BTBitmapUtils.isGIF(path == null ? url : path);
    }

    public static boolean isLongImage(FileData fileData) {
        return fileData != null && isLong(fileData.getWidth(), fileData.getHeight());
    }

    /** By the sizes the data gives, else by the file's own size. */
    public static boolean isLongImage(LocalFileData fileData) {
        if (fileData == null) {
            return false;
        }
        Integer w = fileData.getWidth();
        Integer h = fileData.getHeight();
        // Missing, zero or negative sizes fall back to reading the file.
        if (w != null && h != null && w > 0 && h > 0) {
            return isLong(w, h);
        }
        // Passes null when neither file exists.
        return BTBitmapUtils.isLongImage(fileData.getExistFilePath());
    }

    private static boolean isLong(Integer w, Integer h) {
        // Zero, negative or missing sizes never count as long.
        return w != null && h != null && w > 0 && h > 0
                && BTBitmapUtils.getRadio(new int[]{w, h}) > BTBitmapUtils.LONG_IMAGE_RADIUS;
    }

    private static <T> T parse(String gson, Class<T> type) {
        if (TextUtils.isEmpty(gson)) {
            return null;
        }
        try {
            // Malformed JSON throws JsonSyntaxException, a RuntimeException, so it becomes null.
            return GSON.fromJson(gson, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
