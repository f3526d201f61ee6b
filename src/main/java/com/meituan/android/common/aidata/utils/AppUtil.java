package com.meituan.android.common.aidata.utils;

import java.util.List;
import java.util.UUID;

/** Small app-level helpers of the data engine. */
public final class AppUtil {

    /** The environment the engine runs in; "prod" unless a test build says otherwise. */
    public static volatile String env = "prod";

    private AppUtil() {
    }

    public static String getEnv() {
        return env;
    }

    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }

    /** The errors' messages, one per line; empty for none. */
    public static String getErrorContent(List<? extends Throwable> errors) {
        if (errors == null || errors.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Throwable error : errors) {
            if (error == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(error.getClass().getSimpleName()).append(": ").append(error.getMessage());
        }
        return sb.toString();
    }
}
