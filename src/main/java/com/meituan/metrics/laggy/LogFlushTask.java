/*
 * Wraps one kitefly Log as a Runnable, so running it on any thread or executor hands the log to
 * BabelReporter2.report.
 */
package com.meituan.metrics.laggy;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;

/**
 * 将 Log 交给 Babel 上报的任务
 */
public final class LogFlushTask implements Runnable {
    public final Log log;

    public LogFlushTask(Log log) {
        this.log = log;
    }

    @Override
    public final void run() {
        BabelReporter2.report(log);
    }
}
