/*
 * Encrypts and decrypts strings with AES in CBC mode and exchanges them as Base64 text. The public
 * methods wrap the private byte-level ones and turn any exception into a logged null. Both
 * byte-level methods share the static key, so every call uses the key derived from whichever seed
 * arrived first.
 */
package com.meituan.android.common.locate.reporter;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.locate.util.LogUtils;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	// Derived once from the first seed passed in and reused afterwards
	private static byte[] key;

	/**
	 * Null or empty plaintext is returned unchanged, and any failure also returns null, so a null
	 * result can mean either. The bytes use the platform default charset, which matches the new
	 * String call in decrypt.
	 */
	public static String encrypt(String seed, String plaintext) {
		if (TextUtils.isEmpty(plaintext)) {
			return plaintext;
		}
		try {
			byte[] result = encryptBytes(seed, plaintext.getBytes());
			return Base64.encodeToString(result, Base64.DEFAULT);
		} catch (Exception e) {
			LogUtils.log(e);
		}
		return null;
	}

    private static byte[] encryptBytes(String seed, byte[] plaintext) throws Exception {
        if (key == null) {
            key = deriveKey(seed.toCharArray());
        }
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A random IV for each message, carried in front of the ciphertext
        byte[] iv = new byte[cipher.getBlockSize()];
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plaintext);
        // The output is the IV followed by the cipher output. For example, AES has a 16-byte
        // block, so 5 plaintext bytes pad to 16 cipher bytes and the result is 32 bytes, with the
        // IV in bytes 0 to 15.
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    private static byte[] deriveKey(char[] seed) throws Exception {
        byte[] salt = "SALT_PLACEHOLDER".getBytes();
        // A key length of 256 bits yields a 32-byte key, so the cipher runs as AES-256.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(seed, salt, 1, 256);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
    }

    public static String decrypt(String seed, String encrypted) {
        if(TextUtils.isEmpty(encrypted)){
            return encrypted;
        }
        try {
            byte[] encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] decryptedBytes = decryptBytes(seed, encryptedBytes);
            return new String(decryptedBytes);
        } catch (Exception e) {
            LogUtils.log(e);
        }
        return null;
    }

    private static byte[] decryptBytes(String seed, byte[] encrypted) throws Exception {
        if (key == null) {
            key = deriveKey(seed.toCharArray());
        }
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        int ivLength = cipher.getBlockSize();
        // The first block-size bytes are the IV that encryptBytes wrote. Input shorter than that
        // makes IvParameterSpec throw, and decrypt turns that into null.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(encrypted, 0, ivLength));
        return cipher.doFinal(encrypted, ivLength, encrypted.length - ivLength);
    }
}
