package com.dw.edu.maths.tv.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code images through ZXing.
 */
public class ZXingUtils {

    private ZXingUtils() {
    }

    /**
     * Draws the text as a black-on-white QR code of the given size in pixels, with a one-module
     * quiet zone. Returns null for empty text, a size below 1, or text that does not fit.
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width < 1 || height < 1) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Text is encoded as UTF-8, so characters outside Latin-1 survive in the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN counts QR modules, not pixels, so the white border is one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The matrix is at least width x height, so every (x, y) read below is inside it.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The pixels are row-major: with width 200, the point (5, 2) is index 2 * 200 + 5
                // = 405.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
