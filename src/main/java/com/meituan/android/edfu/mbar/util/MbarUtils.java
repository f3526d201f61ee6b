package com.meituan.android.edfu.mbar.util;

import android.content.Context;

import com.meituan.android.edfu.mbar.camera.decode.impl.NativeDecoder;

/** Readies the code decoder for a camera scan page. */
public final class MbarUtils {
    private static NativeDecoder decoder;

    private MbarUtils() {
    }

    public static synchronized void init(Context context) {
        if (decoder == null) {
            decoder = NativeDecoder.getInstance(context);
        }
    }
}
