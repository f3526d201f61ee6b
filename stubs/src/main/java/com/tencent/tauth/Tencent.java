package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ open SDK (not served by any registry): it answers as a device without QQ
 * installed would, so QQ and QZone sharing are never supported and no result comes back.
 */
public final class Tencent {
    private Tencent() {
    }

    public static boolean isSupportShareToQQ(Context context) {
        return false;
    }

    public static boolean isSupportPushToQZone(Context context) {
        return false;
    }

    /** Shares an image file to QQ (or QZone); without QQ the listener is told of the error. */
    public static void shareImage(Context context, boolean toQZone, String path, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }

    /** No QQ screen was opened, so there is no result to hand to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
