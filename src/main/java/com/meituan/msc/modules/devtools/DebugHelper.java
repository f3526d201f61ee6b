/*
 * Holds a static debug switch and a helper that makes errors fatal outside production but only
 * logs them in production.
 */
package com.meituan.msc.modules.devtools;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DebugHelper {
    public static boolean enabled = false;

    /**
     * 非线上环境直接抛出异常，线上环境只记录日志
     */
    public static void throwIfNotProd(Throwable throwable) {
        if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
            MSCLogger.error("throwNotProd", throwable);
        } else {
            // Wrapping in RuntimeException lets any Throwable, checked ones included, be thrown
            // without a throws clause.
            throw new RuntimeException(throwable);
        }
    }

    public static boolean getEnabled() {
        return enabled;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MultiProcessMode {
    }
}
