package com.dw.btime.media.camera.exif;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The camera module's EXIF writer, reduced to what BTBitmapUtils.saveBitmap calls. It holds no
 * tags in this build, so the stream writes the JPEG as given.
 */
public class ExifInterface {

    public OutputStream getExifWriterStream(String path) throws FileNotFoundException {
        // Creates or truncates the file at path; a missing parent folder throws
        // FileNotFoundException.
        return new FileOutputStream(path);
    }
}
