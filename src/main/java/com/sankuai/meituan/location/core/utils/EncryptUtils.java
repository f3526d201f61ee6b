package com.sankuai.meituan.location.core.utils;

/** The location core's cache encryption: the same AES scheme the locate SDK uses. */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    public static String encrypt(String input, String key) {
        return com.meituan.android.common.locate.util.EncryptUtils.encrypt(input, key);
    }

    public static String decrypt(String input, String key) {
        return com.meituan.android.common.locate.util.EncryptUtils.decrypt(input, key);
    }

    public static String getSecretKey(String uuid) {
        return com.meituan.android.common.locate.util.EncryptUtils.getSecretKey(uuid);
    }
}
