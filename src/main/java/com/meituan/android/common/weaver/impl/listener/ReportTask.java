/*
 * Runnable that delivers one FFPEventInfo to the report listeners on the thread that runs it. Any
 * error is logged to the report tracker instead of escaping run.
 */
package com.meituan.android.common.weaver.impl.listener;

import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;

public final class ReportTask implements Runnable {
    public final FFPEventListener.FFPEventInfo event;

    public ReportTask(FFPEventListener.FFPEventInfo event) {
        this.event = event;
    }

    @Override
    public final void run() {
        try {
            FFPNotifier.FFPReportDispatcher.INSTANCE.dispatch(event);
        } catch (Throwable e) {
            FFPNotifier.reportLog.logError(e);
        }
    }
}
