/*
 * Shared Runnable that ends the current launch on the stage held by the LaunchDefender
 * environment.
 */
package com.meituan.metrics;

public final class PrefsFlushTask implements Runnable {
    public static final PrefsFlushTask INSTANCE = new PrefsFlushTask();

    @Override
    public final void run() {
        int state = SafeModeInstrumentation.NONE;
        ((LaunchDefendStage) LaunchDefender.getInstance()
                .getEnvironment()
                .getStage()).endLaunch();
    }
}
