/*
 * Runs reportExit for one system exit record; checkExitOnStart posts it 8 seconds late for exits
 * that were not in the foreground or were user-initiated.
 */
package com.meituan.metrics.exitinfo;

import android.app.ApplicationExitInfo;

final class ExitInfoTask implements Runnable {

    private final ExitInfoManager manager;
    private final ApplicationExitInfo info;

    ExitInfoTask(ExitInfoManager manager, ApplicationExitInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final void run() {
        manager.reportExit(info);
    }
}
