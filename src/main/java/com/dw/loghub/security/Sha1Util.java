package com.dw.loghub.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 (RFC 2104) for the log upload's sign.
 */
public class Sha1Util {
    private static final String HMAC_SHA1 = "HmacSHA1";

    /**
     * Returns the lowercase hex HMAC-SHA1 of data keyed with key.
     */
    public static String calculateRFC2104HMAC(String data, String key) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA1);
        // Key and data are both taken as UTF-8 bytes, so the sign matches a server hashing the
        // same text.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA1));
        byte[] raw = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(raw.length * 2);
        for (byte b : raw) {
            // b & 0xff makes a negative byte print as two digits: -1 gives "ff"; 20 bytes give 40
            // characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
