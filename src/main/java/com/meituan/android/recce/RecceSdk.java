package com.meituan.android.recce;

import android.content.Context;

/** Entry of the Recce SDK for host containers: keeps the app context and its environment. */
public final class RecceSdk {
    private RecceSdk() {
    }

    public static void init(Context context, RecceEnvironment environment) {
        RecceAppInfo.init(context, environment);
    }

    public static String getUserAgent() {
        return RecceAppInfo.getUserAgent();
    }
}
