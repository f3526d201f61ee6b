package com.meituan.android.aurora;

/**
 * Switches of the start-up engine.
 */
public final class AuroraConfig {

    /**
     * In project mode the idle tasks handed to the scheduler are merged into one anchor graph,
     * so that their dependencies on each other hold.
     */
    public static volatile boolean projectMode = true;

    public static boolean isProjectMode() {
        return projectMode;
    }
}
