/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying the ciphertext as
 * upper-case hex. Both directions take their key from getKey and their IV from getIv, and both
 * derive their bytes through Rc4Cipher, so text encrypted here decrypts only with the same
 * derivation. Failures come back as null rather than as exceptions.
 */
package com.alipay.sdk.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesHexCipher {
    // Encrypts with AES/CBC and returns upper-case hex, or null on failure.
    public static String encrypt(String plainText) {
        byte[] buff;
        try {
            byte[] key = getKey();
            byte[] src = plainText.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode constant 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, skeySpec, new IvParameterSpec(getIv()));
            buff = cipher.doFinal(src);
        } catch (Exception unused) {
            buff = null;
        }
        if (buff != null) {
            StringBuffer hexString = new StringBuffer(buff.length * 2);
            for (byte b : buff) {
                // Each byte becomes two digits, high nibble first. The mask after the shift drops
                // sign extension, so byte -1 (0xFF) gives 15 and 15, which is "FF".
                int highNibble = (b >> 4) & 15;
                hexString.append("0123456789ABCDEF".charAt(highNibble));
                int lowNibble = b & 15;
                hexString.append("0123456789ABCDEF".charAt(lowNibble));
            }
            return hexString.toString();
        }
        return null;
    }

    public static byte[] getKey() throws Exception {
        return Rc4Cipher.crypt(new byte[]{});
    }

    // Parses hex input and decrypts it with AES/CBC, or returns null on failure.
    public static String decrypt(String hexText) {
        try {
            byte[] key = getKey();
            // An odd-length input drops its last character. Each pair is parsed in base 16, so
            // "7F" gives 127 and "FF" gives 255, which byteValue narrows to -1.
            int len = hexText.length() / 2;
            byte[] buff = new byte[len];
            for (int i = 0; i < len; i++) {
                buff[i] = Integer.valueOf(hexText.substring(i * 2, (i * 2) + 2), 16).byteValue();
            }
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode constant 2 is Cipher.DECRYPT_MODE. The IV must equal the one encrypt used, so
            // both go through getIv.
            cipher.init(2, skeySpec, new IvParameterSpec(getIv()));
            byte[] r = cipher.doFinal(buff);
            // Decodes with the platform default charset, the same one encrypt uses through
            // getBytes().
            return new String(r);
        } catch (Exception unused) {
            return null;
        }
    }

    public static byte[] getIv() {
        try {
            return Rc4Cipher.crypt(ByteCodec.convert("".getBytes("UTF-8")));
        } catch (Exception unused) {
            // If deriving the IV throws, a fresh 16-byte array, the AES block size, is used
            // instead.
            return new byte[16];
        }
    }
}
