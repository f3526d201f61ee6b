package com.dianping.nvnetwork.tunnel.tool;

import android.text.TextUtils;
import android.util.Base64;

/** The tunnel's small text and key helpers. */
public final class SecureTools {

    private SecureTools() {
    }

    /** The bytes of a Base64 text, such as a key or a signature. */
    public static byte[] decryptBASE64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
