/*
 * Runnable that asks the current launch stage to record a page exception.
 */
package com.meituan.metrics;

public final class LaunchEndTask implements Runnable {
    @Override
    public final void run() {
        ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).recordPageException();
    }
}
