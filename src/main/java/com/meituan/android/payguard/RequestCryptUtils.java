package com.meituan.android.payguard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of a pay request's fields: each call makes a fresh AES key, encrypts every value with
 * it, and hands back the key in hex (for the page, to read the answer with decrypt) and the key
 * tagged with the caller's uuid, timestamp and type (for the server).
 */
public final class RequestCryptUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private RequestCryptUtils() {
    }

    /**
     * The encrypted values (Base64) in their order, then the key for the server, then the AES key
     * in hex.
     */
    public static String[] encrypt(String uuid, String timestamp, String[] values, int type) throws GeneralSecurityException {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        String hexKey = toHex(key);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        String[] result = new String[values.length + 2];
        for (int i = 0; i < values.length; i++) {
            result[i] = Base64.encodeToString(cipher.doFinal(values[i].getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        String serverKey = uuid + "|" + timestamp + "|" + type + "|" + hexKey;
        result[values.length] = Base64.encodeToString(serverKey.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        result[values.length + 1] = hexKey;
        return result;
    }

    /** Reads values (Base64) encrypted with the AES key given in hex. */
    public static String[] decrypt(String hexKey, String[] values) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fromHex(hexKey), "AES"));
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = new String(cipher.doFinal(Base64.decode(values[i], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
