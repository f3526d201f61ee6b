/*
 * Relays app visibility changes to MemoryMonitor.onAppSwitch: true when the app comes to the
 * foreground, false when it goes to the background.
 */
package com.meituan.retail.android.launchtask.homeready.memorymonitor;

import com.meituan.retail.core.android.app.AppTask;

public final class ForegroundListener implements AppTask {

    @Override
    public void onForeground() {
        MemoryMonitor.onAppSwitch(true);
    }

    @Override
    public void onBackground() {
        MemoryMonitor.onAppSwitch(false);
    }
}
