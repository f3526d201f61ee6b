package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for the OPPO (HeyTap) push SDK (the vendor SDK is not served). There is no HeyTap push
 * service here: push is unsupported and a registration is answered with an error code.
 */
public final class HeytapPushManager {
    private static Context context;

    private HeytapPushManager() {
    }

    public static void init(Context appContext, boolean debug) {
        context = appContext;
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context appContext, String appKey, String appSecret, ICallBackResultService callback) {
        if (context == null) {
            throw new IllegalStateException("HeytapPushManager.init was not called");
        }
        if (callback != null) {
            callback.onRegister(-1, null);
        }
    }
}
