package com.meituan.android.privacy.interfaces;

import android.util.Base64;

/** Turns encrypted bytes into text: standard Base64 on one line. */
public final class PrivacyEncoder {
    private PrivacyEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
