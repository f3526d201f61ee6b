/*
 * On app start, hands the monitor's saveEvents to the monitor's executor so it runs there instead
 * of on the calling thread. onStop does nothing.
 */
package com.meituan.retail.common.longtail;

import com.meituan.retail.core.android.app.AppTask;

/**
 * 长尾监控的应用回调，在监控的执行器上处理事件
 */
public final class LongTailInitializer implements AppTask {

    public final LongTailMonitor monitor;

    public LongTailInitializer(LongTailMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onStart() {
        monitor.executor.execute(this::initMonitor);
    }

    @Override
    public void onStop() {
    }

    private void initMonitor() {
        monitor.saveEvents();
    }
}
