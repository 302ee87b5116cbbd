// Stand-in for the maker's native image helper com.qbb.image.fundamental (a JNI library that is
// not served): plain Java with only the members the app calls.
package com.qbb.image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class fundamental {
    public static final int T_UNKNOWN = 0;
    public static final int T_JPEG = 1;
    public static final int T_PNG = 2;
    public static final int T_GIF = 3;

    /** The format by the file's header bytes: T_PNG, T_GIF, T_JPEG, else T_UNKNOWN. */
    public static int getimagefomat(String path) {
        byte[] h = new byte[8];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            for (int r; n < h.length && (r = in.read(h, n, h.length - n)) > 0; ) {
                n += r;
            }
        } catch (IOException | RuntimeException e) {
            return T_UNKNOWN;
        }
        if (n == 8 && (h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G'
                && h[4] == 0x0d && h[5] == 0x0a && h[6] == 0x1a && h[7] == 0x0a) {
            return T_PNG;
        }
        if (n >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8'
                && (h[4] == '7' || h[4] == '9') && h[5] == 'a') {
            return T_GIF;
        }
        if (n >= 3 && (h[0] & 0xff) == 0xff && (h[1] & 0xff) == 0xd8 && (h[2] & 0xff) == 0xff) {
            return T_JPEG;
        }
        return T_UNKNOWN;
    }

    /**
     * Puts thumbnail (JPEG bytes) into the JPEG file's EXIF as IFD1, keeping the EXIF's other
     * entries (an APP1 is made when there is none). False when the file is no JPEG, the EXIF would
     * pass 64 KiB, or writing fails.
     */
    public static boolean SetExifthumbnail(String path, byte[] thumbnail) {
        try {
            byte[] jpg = Files.readAllBytes(new File(path).toPath());
            if (thumbnail == null || jpg.length < 4 || (jpg[0] & 0xff) != 0xff || (jpg[1] & 0xff) != 0xd8) {
                return false;
            }
            // Find an Exif APP1 among the segments before the scan.
            int exifStart = -1, exifEnd = -1;
            for (int p = 2; p + 4 <= jpg.length && (jpg[p] & 0xff) == 0xff; ) {
                int marker = jpg[p + 1] & 0xff;
                if (marker == 0xda || marker == 0xd9) {
                    break;
                }
                int end = p + 2 + (((jpg[p + 2] & 0xff) << 8) | (jpg[p + 3] & 0xff));
                if (marker == 0xe1 && end <= jpg.length && p + 10 <= end
                        && new String(jpg, p + 4, 4, "ISO-8859-1").equals("Exif")) {
                    exifStart = p;
                    exifEnd = end;
                    break;
                }
                p = end;
            }
            // Without one: a little-endian TIFF whose IFD0 holds Orientation 1 (readers skip
            // the IFD chain after an empty IFD0).
            byte[] tiff = exifStart < 0
                    ? new byte[]{'I', 'I', 42, 0, 8, 0, 0, 0, 1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0}
                    : java.util.Arrays.copyOfRange(jpg, exifStart + 10, exifEnd);
            boolean le = tiff[0] == 'I';
            int ifd0 = (int) get(tiff, 4, 4, le);
            int nextPos = ifd0 + 2 + 12 * (int) get(tiff, ifd0, 2, le);
            int ifd1 = (tiff.length + 1) & ~1;
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            t.write(tiff, 0, tiff.length);
            if (ifd1 > tiff.length) {
                t.write(0);
            }
            byte[] ifd = new byte[2 + 3 * 12 + 4];
            put(ifd, 0, 2, 3, le);
            entry(ifd, 2, 0x0103, 3, 6, le);                            // Compression: JPEG
            entry(ifd, 14, 0x0201, 4, ifd1 + ifd.length, le);           // JPEGInterchangeFormat
            entry(ifd, 26, 0x0202, 4, thumbnail.length, le);            // JPEGInterchangeFormatLength
            t.write(ifd);
            t.write(thumbnail);
            byte[] newTiff = t.toByteArray();
            put(newTiff, nextPos, 4, ifd1, le);
            int app1Length = 2 + 6 + newTiff.length;
            if (app1Length > 0xffff) {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(jpg, 0, 2);
            out.write(new byte[]{(byte) 0xff, (byte) 0xe1, (byte) (app1Length >> 8), (byte) app1Length,
                    'E', 'x', 'i', 'f', 0, 0});
            out.write(newTiff);
            if (exifStart < 0) {
                out.write(jpg, 2, jpg.length - 2);
            } else {
                out.write(jpg, 2, exifStart - 2);
                out.write(jpg, exifEnd, jpg.length - exifEnd);
            }
            File tmp = new File(path + ".exif");
            try (FileOutputStream fo = new FileOutputStream(tmp)) {
                out.writeTo(fo);
            }
            return tmp.renameTo(new File(path));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static long get(byte[] b, int at, int size, boolean le) {
        long v = 0;
        for (int i = 0; i < size; i++) {
            v |= (long) (b[at + (le ? i : size - 1 - i)] & 0xff) << (8 * i);
        }
        return v;
    }

    private static void put(byte[] b, int at, int size, long v, boolean le) {
        for (int i = 0; i < size; i++) {
            b[at + (le ? i : size - 1 - i)] = (byte) (v >> (8 * i));
        }
    }

    /** One IFD entry with a single SHORT (type 3) or LONG (type 4) value. */
    private static void entry(byte[] b, int at, int tag, int type, long value, boolean le) {
        put(b, at, 2, tag, le);
        put(b, at + 2, 2, type, le);
        put(b, at + 4, 4, 1, le);
        put(b, at + 8, type == 3 ? 2 : 4, value, le);
    }
}
