package com.meituan.android.recce;

import android.content.Context;

import com.sankuai.meituan.serviceloader.ServiceLoader;

/**
 * Entry of the Recce SDK for host containers: keeps the app context and its environment, and
 * starts the plugins registered for ReccePlugin in the service loader's table.
 */
public final class RecceSdk {
    private RecceSdk() {
    }

    public static void init(Context context, RecceEnvironment environment) {
        RecceAppInfo.init(context, environment);
        for (ReccePlugin plugin : ServiceLoader.load(ReccePlugin.class, null)) {
            plugin.init(context);
        }
    }

    public static String getUserAgent() {
        return RecceAppInfo.getUserAgent();
    }
}
