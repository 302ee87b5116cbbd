package com.dw.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * The extension of the file name with its dot, as written ("/a/b.PNG" gives ".PNG"); null when
     * the name has none.
     */
    public static String getFileType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // Null for "a/.x" (the name starts with the dot), "a.b/c" (the dot is in a folder), "a."
        // (trailing dot) and names with no dot.
        if (dot <= slash + 1 || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot);
    }

    /**
     * Copies from to to, replacing it. On failure a partly written copy is deleted and false is
     * returned.
     */
    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        boolean ok = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            // An existing file at to is truncated.
            out = new FileOutputStream(to);
            copy(in, out);
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both are closed even when opening out failed; close errors are ignored.
            closeQuietly(in);
            closeQuietly(out);
        }
        if (!ok) {
            to.delete();
        }
        return ok;
    }

    /**
     * The whole file as UTF-8 text; null when it can't be read.
     */
    public static String readTxtFile(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is held in memory. Bytes that are not valid UTF-8 become replacement
            // characters.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
