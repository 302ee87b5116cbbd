/*
 * Compresses text into an in-memory GZIP byte array.
 */
package com.dw.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * GZIP of the UTF-8 bytes of the text; null for null text.
     */
    public static byte[] compressGzipToBytes(String text) throws IOException {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing writes the GZIP trailer, so the bytes are complete only after this. A failed
            // write still closes the stream.
            gzip.close();
        }
        return out.toByteArray();
    }
}
