package com.sankuai.eh.component.service.utils;

import android.content.Context;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.android.paybase.utils.SystemInfoUtils;
import com.sankuai.eh.component.service.ServiceHost;

/**
 * The container's debug tools, set up when the container registers its remote config.
 */
public final class EhServiceUtils {
    private EhServiceUtils() {
    }

    /** A debuggable app gets the debug logger; otherwise the release logger stays. */
    public static void init() {
        Context context = ServiceHost.getAppContext();
        if (context != null && SystemInfoUtils.isApkDebuggable(context)) {
            DebugLogger2.setDebugMode(true);
        }
    }
}
