package com.meituan.android.common.channel;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.SignatureNotFoundException;
import com.meituan.android.walle.ApkSigningBlockReader;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel info written into the installed APK: a JSON object (its "channel" and any
 * other keys) stored as an ID-value pair of the APK signing block, beside the signatures.
 */
public final class ChannelReader {
    public static final String CHANNEL_KEY = "channel";
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private ChannelReader() {
    }

    /** The APK's channel, or null when it carries none. */
    public static String getChannel(Context context) {
        return getChannelInfo(context, CHANNEL_KEY);
    }

    /** The value of key in the APK's channel info, or null when it has none. */
    public static String getChannelInfo(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            String apk = context.getApplicationInfo().sourceDir;
            String json = readChannelBlock(apk);
            if (json == null) {
                return null;
            }
            String value = new JSONObject(json).optString(key, null);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    static String readChannelBlock(String apkPath) throws Exception {
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r")) {
            ByteBuffer value = ApkSigningBlockReader.findIdValues(ApkSigningBlockReader.findSigningBlock(file.getChannel()).getFirst()).get(CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            byte[] bytes = new byte[value.remaining()];
            value.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (SignatureNotFoundException e) {
            return null;
        }
    }
}
