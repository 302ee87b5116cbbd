package com.dw.core.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lowercase hex, as the server checks bodySign.
 */
public class MD5Digest {

    public static String MD5Encode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // MD5 gives 16 bytes, so the result is always 32 characters.
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask undoes sign extension, so byte 0xA5 gives "a" then "5", high nibble
                // first, in lowercase.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MD5 of the text's bytes in the given charset; null for null text or an unknown charset.
     */
    public static String MD5Encode(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        try {
            // text.getBytes throws for an unknown charset name, which is caught below and gives
            // null.
            return MD5Encode(text.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
