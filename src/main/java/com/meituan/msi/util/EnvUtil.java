package com.meituan.msi.util;

import com.meituan.msi.MsiEnvironment;

/** The key server environment MSI's ciphers use: "test" in a debug host, else "prod". */
public final class EnvUtil {
    private EnvUtil() {
    }

    public static String getEnv() {
        return MsiEnvironment.isDebug() ? "test" : "prod";
    }
}
