package com.dianping.sdk.pike.util;

import android.app.Application;

/**
 * Which process the Pike core runs in.
 */
public final class PikeProcessUtils {

    private PikeProcessUtils() {
    }

    /**
     * Whether this is a secondary (":"-suffixed) process, where the plain tunnel is used whatever
     * the lab switch says.
     */
    public static boolean isQQProcess() {
        String name = Application.getProcessName();
        return name != null && name.contains(":");
    }
}
