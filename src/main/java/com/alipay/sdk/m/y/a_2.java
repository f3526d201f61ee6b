/*
 * Supplies a cached root flag to a fingerprint collector and provides string helpers for
 * password-based AES encryption. get() checks a fixed list of directories for an su binary once
 * and stores the answer in a static field of FingerprintConfig2, so later calls and any other
 * readers of that field share it. b() and d() are inverses: both derive an AES-128 key from the
 * password with PBKDF2-HMAC-SHA1 over ten iterations and use the fixed IV from e(). b() puts the
 * random 16-byte salt from c() in front of the ciphertext in its hex output, and d() reads it back
 * from there.
 */
package com.alipay.sdk.m.y;

import com.alipay.sdk.deviceid.DeviceIdHelper;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.fingerprint.FingerprintConfig2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class a_2 implements ValueSupplier {
    /**
     * Thirteen image asset names for share actions; no method in this class reads them.
     */
    public static final String[] b = {"share_ic_base_share_weixin_b.webp", "share_ic_base_share_weixin_circle_b.webp", "share_ic_base_weixin_mini_program_b.webp", "share_ic_base_share_qq_b.webp", "share_ic_base_share_qzone_b.webp", "share_ic_base_generate_poster.webp", "share_ic_base_save_poster.webp", "share_ic_base_share_copy.webp", "share_ic_base_share_feedback.webp", "share_ic_base_share_micar.webp", "share_ic_base_share_more.webp", "share_ic_base_share_password.webp", "share_ic_base_share_report.webp"};

    /**
     * Shared instance, handed out wherever a ValueSupplier is expected.
     */
    public static final a_2 a = new a_2();

    // Caches 1 if an "su" binary exists in one of the usual directories, else 0.
    @Override
    public Object get() {
        // A null rootFlag means no check has run yet; once it is 0 or 1 it is returned without
        // touching the file system again.
        Integer cached = FingerprintConfig2.rootFlag;
        if (cached == null) {
            for (String dir : new String[]{"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"}) {
                // Stops at the first directory that holds su, so with /sbin/su present the flag is
                // 1 and the remaining directories are never checked.
                if (new File(dir + "su").exists()) {
                    FingerprintConfig2.rootFlag = 1;
                    return FingerprintConfig2.rootFlag;
                }
            }
            FingerprintConfig2.rootFlag = 0;
            return FingerprintConfig2.rootFlag;
        }
        return cached;
    }

    // Takes every fourth character of the source string.
    public static String a() {
        String result = new String();
        // Indices 0, 4, ..., 56 give 15 characters; the bound 58 must stay within the source
        // string's length.
        for (int i = 0; i < 58; i += 4) {
            result = result + "idnjfhncnsfuobcnt847y929o449u474w7j3h22aoddc98euk#%&&)*&^%#".charAt(i);
        }
        return result;
    }

    // Encrypts the text with AES/CBC using a PBKDF2 key; output is hex of salt followed by ciphertext.
    public static String b(String password, String plainText) {
        try {
            PBEKeySpec keySpec = c(password);
            byte[] bytes = plainText.getBytes();
            // The same IV that d() uses, so text encrypted here can only be decrypted there.
            byte[] iv = e();
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; the 128-bit PBKDF2 output makes this AES-128.
            cipher.init(1, new SecretKeySpec(secretKeyFactory.generateSecret(keySpec).getEncoded(), "AES"), new IvParameterSpec(iv));
            byte[] salt = keySpec.getSalt();
            // Sized exactly for 16 salt bytes plus the padded ciphertext: 5 plaintext bytes pad to
            // one 16-byte block, giving 32 bytes and 64 hex characters.
            ByteBuffer buffer = ByteBuffer.allocate(salt.length + cipher.getOutputSize(bytes.length));
            buffer.put(salt);
            cipher.doFinal(ByteBuffer.wrap(bytes), buffer);
            byte[] output = buffer.array();
            if (output == null) {
                return "";
            }
            StringBuffer stringBuffer = new StringBuffer(output.length * 2);
            for (int i = 0; i < output.length; i++) {
                byte b = output[i];
                // Writes the high nibble, then the low one, so byte 0xFF becomes "FF" and 0x3A
                // becomes "3A"; the mask with 15 keeps negative bytes in range.
                stringBuffer.append("0123456789ABCDEF".charAt((b >> 4) & 15));
                stringBuffer.append("0123456789ABCDEF".charAt(b & 15));
            }
            return stringBuffer.toString();
        } catch (Exception unused) {
            return null;
        }
    }

    // Builds a key spec for the password with a random 16-byte salt, obtained through reflection.
    public static PBEKeySpec c(String password) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls = Class.forName(new String(DeviceIdHelper.base64Decode("amF2YS5zZWN1cml0eS5TZWN1cmVSYW5kb20=")));
        Object random = cls.newInstance();
        byte[] salt = new byte[16];
        // The class is named only by a base64 string and must have a public no-argument
        // constructor and a nextBytes(byte[]) method, which fills the salt in place.
        Method nextBytes = cls.getMethod("nextBytes", salt.getClass());
        nextBytes.setAccessible(true);
        nextBytes.invoke(random, new Object[]{salt});
        // Ten iterations and a 128-bit key length; d() must use the same two values to reproduce
        // the key.
        return new PBEKeySpec(password.toCharArray(), salt, 10, 128);
    }

    // Reverses b(): the first 16 bytes of the hex data are the salt, the rest the ciphertext.
    public static String d(String password, String hex) {
        byte[] plain;
        try {
            // Called only for its password characters; the fresh salt it creates is replaced below
            // by the salt read from the data.
            PBEKeySpec keySpec = c(password);
            // An odd-length string drops its last character, and a non-hex pair throws
            // NumberFormatException, which ends in null.
            int length = hex.length() / 2;
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                int offset = i * 2;
                data[i] = Integer.valueOf(hex.substring(offset, offset + 2), 16).byteValue();
            }
            byte[] iv = e();
            // Sixteen bytes or fewer hold no ciphertext after the salt, so plain stays null and
            // the exception thrown below makes the method return null.
            if (length > 16) {
                PBEKeySpec decryptSpec = new PBEKeySpec(keySpec.getPassword(), Arrays.copyOf(data, 16), 10, 128);
                byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(decryptSpec).getEncoded();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE; a wrong password usually fails the padding check
                // in doFinal, which also returns null.
                cipher.init(2, new SecretKeySpec(encoded, "AES"), new IvParameterSpec(iv));
                plain = cipher.doFinal(data, 16, length - 16);
            } else {
                plain = null;
            }
            if (plain != null) {
                String text = new String(plain);
                // Text that passes the padding check by chance is still rejected unless every
                // character lies in 0x20 to 0x7E; an empty result passes.
                if (isPrintable(text)) {
                    return text;
                }
                return null;
            }
            throw new Exception();
        } catch (Exception unused) {
            return null;
        }
    }

    // A wrong key decrypts to bytes outside printable ASCII.
    private static boolean isPrintable(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < 0x20 || text.charAt(i) > 0x7e) {
                return false;
            }
        }
        return true;
    }

    // Decodes every second character of the source string.
    public static byte[] e() {
        try {
            StringBuilder builder = new StringBuilder();
            String source = "AsAgAtA5A6AdAgABABACADAfAsAdAfAsAgAaAgA3A5A6=8=0";
            // Takes indices 0, 2, ..., 46, which is 24 characters, and base64-decodes them; the
            // resulting bytes are the IV for both b() and d().
            for (int i = 0; i < 48; i += 2) {
                builder.append(source.charAt(i));
            }
            return DeviceIdHelper.base64Decode(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
