/*
 * Encrypts and decrypts strings with AES in GCM mode, carrying ciphertext as Base64 without line
 * wrapping, and getSecretKey derives a 32-character key string from an id. The same key string
 * supplies both the key bytes and the GCM nonce, so encrypt and decrypt need the identical key for
 * a round trip. Failures are logged rather than thrown: encrypt then returns null and decrypt
 * returns its input unchanged.
 */
package com.meituan.android.common.locate.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtils {
    private static final String TAG = "EncryptUtils ";

    private static final String AES = "AES";
    private static final String AES_CIPHER_GCM_NO_PADDING = AES + "/GCM/NoPadding";
    /**
     * For an ASCII id, 32 characters encode to 32 UTF-8 bytes, which AES accepts as a 256-bit key.
     */
    private static final int KEY_LENGTH = 32;

    public static String decrypt(String input, String key) {
        try {
            // 密钥字节同时用作向量
            byte[] iv = key.getBytes(StandardCharsets.UTF_8);
            //创建密钥对象
            SecretKeySpec secretKeySpec = new SecretKeySpec(iv, AES);
            // 128 is the tag length in bits; on decryption a tag that does not verify makes
            // doFinal throw, which leads to the catch below.
            GCMParameterSpec gcmivParameterSpec = new GCMParameterSpec(128, iv);
            //获取加解密工具类对象
            Cipher cipher = Cipher.getInstance(AES_CIPHER_GCM_NO_PADDING);
            //开始加解密
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmivParameterSpec);
            return new String(cipher.doFinal(base64Decode(input)));
        } catch (Exception e) {
            LogUtils.d(TAG + "decrypt exception: " + e.toString());
            // Any failure, such as a key byte length AES rejects, malformed Base64 or a bad tag,
            // yields the original input rather than null.
            return input;
        }
    }

    public static String encrypt(String input, String key) {
        try {
            // 密钥字节同时用作向量
            byte[] iv = key.getBytes(StandardCharsets.UTF_8);
            //创建密钥对象
            SecretKeySpec secretKeySpec = new SecretKeySpec(iv, AES);
            GCMParameterSpec gcmivParameterSpec = new GCMParameterSpec(128, iv);
            //获取加解密工具类对象
            Cipher cipher = Cipher.getInstance(AES_CIPHER_GCM_NO_PADDING);
            //开始加解密
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmivParameterSpec);
            // The Base64 text covers the ciphertext followed by the 16-byte tag that GCM appends.
            return base64Encode(cipher.doFinal(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtils.d(TAG + "encrypt exception: " + e.toString());
            return null;
        }
    }

    /**
     * For example, "abc" is padded to "abc" plus 29 zeros, and swapping the halves gives 16 zeros
     * followed by "abc" and 13 zeros. A 40-character id keeps only its first 32 characters, and a
     * null id throws from length(), since nothing here catches it.
     */
    public static String getSecretKey(String uuid) {
        // 长度不足32右补'0'，超过32取前32，等于32不做处理
        int len = uuid.length();
        String key;
        if (len < KEY_LENGTH) {
            key = rightPad(uuid, KEY_LENGTH, '0');
        } else if (len > KEY_LENGTH) {
            key = uuid.substring(0, KEY_LENGTH);
        } else {
            key = uuid;
        }

        // 固定的置换方法：
        // key = substr(16) + substr(0, 16)
        return key.substring(16) + key.substring(0, 16);
    }

    /**
     * Fills with a char array when up to 8192 pad characters are needed and hands larger counts to
     * the String overload. That overload does not call back here once the count exceeds 8192, so
     * the two never recurse endlessly.
     */
    private static String rightPad(final String str, final int size, final char padChar) {
        if (str == null) {
            return null;
        }
        final int pads = size - str.length();
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        if (pads > 8192) {
            return rightPad(str, size, String.valueOf(padChar));
        }
        final char[] padding = new char[pads];
        Arrays.fill(padding, padChar);
        return str.concat(new String(padding));
    }

    /**
     * A null or empty padStr becomes a single space, and a one-character pad of up to 8192 goes to
     * the char version. Otherwise padStr repeats cyclically and is cut to fit, so padding "ab" to
     * size 7 with "xyz" gives "abxyzxy".
     */
    private static String rightPad(final String str, final int size, String padStr) {
        if (str == null) {
            return null;
        }
        if (TextUtils.isEmpty(padStr)) {
            padStr = " ";
        }
        final int padLen = padStr.length();
        final int strLen = str.length();
        final int pads = size - strLen;
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        if (padLen == 1 && pads <= 8192) {
            return rightPad(str, size, padStr.charAt(0));
        }

        if (pads == padLen) {
            return str.concat(padStr);
        } else if (pads < padLen) {
            return str.concat(padStr.substring(0, pads));
        } else {
            final char[] padding = new char[pads];
            final char[] padChars = padStr.toCharArray();
            for (int i = 0; i < pads; i++) {
                padding[i] = padChars[i % padLen];
            }
            return str.concat(new String(padding));
        }
    }

    private static byte[] base64Decode(String input) {
        // Null or empty input yields null rather than an empty array.
        return TextUtils.isEmpty(input) ? null : Base64.decode(input, Base64.NO_WRAP);
    }

    private static String base64Encode(byte[] input) {
        return input == null ? null : Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
