package com.meituan.android.recce;

/** Process-wide Recce settings: the host environment and the region of the offline packages. */
public final class RecceConfig {
    private static volatile RecceEnvironment environment;
    private static volatile String region = "";

    private RecceConfig() {
    }

    public static void setEnvironment(RecceEnvironment recceEnvironment) {
        environment = recceEnvironment;
    }

    public static RecceEnvironment getEnvironment() {
        return environment;
    }

    public static void setRegion(String recceRegion) {
        region = recceRegion == null ? "" : recceRegion;
    }

    public static String getRegion() {
        return region;
    }
}
