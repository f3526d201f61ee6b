/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. One fixed value supplies
 * both the key and the IV, so encrypting the same text twice yields the same bytes. Each call
 * builds its own Cipher, so calls share no cipher state.
 */
package com.meituan.passport.plugins;

import androidx.annotation.RestrictTo;

import com.alipay.sdk.deviceid.g;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @description：AES加密的内部工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AesCipherUtils {

    private static final String AES_PADDING = "AES/CBC/PKCS5Padding";

    // 同时用作 AES 密钥和 IV
    private static final String IV = "KEY_PLACEHOLDER_";

    /**
     * AES加密
     *
     * @param clearText 明文
     * @return 密文，明文为 null 时返回 null
     */
    public static String encrypt(String clearText) {
        // A null input skips the cipher and returns null. Any exception during setup or encryption
        // leaves encrypted null, and that null is still handed to g.p.
        if (clearText != null) {
            byte[] encrypted = null;
            try {
                final Cipher ciphertext = Cipher.getInstance(AES_PADDING);
                final IvParameterSpec iv = new IvParameterSpec(IV.getBytes("utf-8"));
                final SecretKeySpec keySpec = new SecretKeySpec(IV.getBytes("utf-8"), "AES");
                ciphertext.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                encrypted = ciphertext.doFinal(clearText.getBytes("utf-8"));
            } catch (Exception e) {
                /** unknown error */
            }
            return g.p(encrypted);
        }
        return null;
    }

    /**
     * AES解密
     *
     * @param encrypted 密文
     * @return 明文，失败时返回 null
     */
    public static String decrypt(String encrypted) {
        try {
            byte[] encryptedBytes = g.k(encrypted);
            final Cipher ciphertext = Cipher.getInstance(AES_PADDING);
            final IvParameterSpec iv = new IvParameterSpec(IV.getBytes("utf-8"));
            final SecretKeySpec keySpec = new SecretKeySpec(IV.getBytes("utf-8"), "AES");
            ciphertext.init(Cipher.DECRYPT_MODE, keySpec, iv);
            byte[] decrypted = ciphertext.doFinal(encryptedBytes);
            return new String(decrypted, "utf-8");
        } catch (Exception e) {
            /** unknown error */
            return null;
        }
    }
}
