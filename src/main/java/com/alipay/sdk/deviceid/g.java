package com.alipay.sdk.deviceid;

import android.util.Base64;
import android.util.Log;

import okhttp3.OkHttpClient;

/**
 * Static helpers the shrinker gathered here: the hook every OkHttp3 client builder passes through
 * as it is made (the counterpart of {@link NvBuilderHook#onBuilderCreated(Object)} for NV
 * builders), Base64 text for the codecs, and the debug log lines of the city store and the string
 * codecs.
 */
public final class g {

    private static final String TAG = "g";

    private g() {
    }

    /**
     * Called on each OkHttp3 builder right after it is made, before the caller sets its timeouts:
     * hands it to the metrics traffic hook, which installs the wrappers that know this builder.
     */
    public static void i(OkHttpClient.Builder builder) {
        if (builder == null) {
            return;
        }
        DeviceIdHelper.installInterceptor(builder);
    }

    /** Standard Base64 (no line breaks) of the bytes; null for null. */
    public static String p(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Bytes of Base64 text (standard or URL-safe alphabet); null when the text is not Base64. */
    public static byte[] k(String text) {
        if (text == null) {
            return null;
        }
        return DeviceIdHelper.base64Decode(text);
    }

    /** Logs that a string codec handed its input back unchanged. */
    public static void r() {
        Log.d(TAG, "codec passed its input through");
    }

    public static void t(String message) {
        Log.i(TAG, message);
    }
}
