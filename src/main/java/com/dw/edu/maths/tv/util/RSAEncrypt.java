package com.dw.edu.maths.tv.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a server's public key.
 */
public class RSAEncrypt {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAEncrypt() {
    }

    /**
     * Encrypts the UTF-8 bytes of data with RSA/ECB/PKCS1Padding under the public key, given as
     * Base64 of its X.509 (SubjectPublicKeyInfo) encoding; line breaks and PEM armour lines in it
     * are ignored. Data longer than one block (key size in bytes minus 11) is encrypted block by
     * block and the blocks joined. Returns standard Base64 of the cipher text, on one line.
     *
     * @throws Exception when the key is missing or invalid, or encryption fails
     */
    public static String encrypt(String data, String publicKey) throws Exception {
        if (data == null || publicKey == null) {
            throw new IllegalArgumentException("data and publicKey are required");
        }
        String keyText = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] keyBytes = Base64.decode(keyText, Base64.DEFAULT);
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(keyBytes));

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        int blockSize = (key.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        do {
            int length = Math.min(blockSize, plain.length - offset);
            out.write(cipher.doFinal(plain, offset, length));
            offset += length;
        } while (offset < plain.length);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
