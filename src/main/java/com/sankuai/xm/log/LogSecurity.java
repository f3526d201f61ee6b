package com.sankuai.xm.log;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the lines of the IM SDK's log file: AES with a key made from the device's id, or from
 * the app's package when the device id can't be had. An encrypted record is its length (eight
 * digits), the Base64 of the cipher text, and an end marker.
 */
public final class LogSecurity {
    private static final LogSecurity INSTANCE = new LogSecurity();
    private static volatile Context context;

    private LogSecurity() {
    }

    public static LogSecurity getInstance() {
        return INSTANCE;
    }

    /** Remembers the app's context that the device key comes from. */
    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** The device key, or "" before the context is known or when the device gives no id. */
    public static String getDeviceKey() {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The record's length prefix. */
    public static String lengthPrefix(int length) {
        return String.format(Locale.US, "%08d", length);
    }

    /** The line encrypted with the device key, or with the app's key when noDeviceKey; "" on failure. */
    public String encrypt(String line, boolean noDeviceKey) {
        Context ctx = context;
        String seed = noDeviceKey ? (ctx == null ? "xm" : ctx.getPackageName()) : getDeviceKey();
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
            return Base64.encodeToString(cipher.doFinal(line.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
