/*
 * Sends two reports with the same params when run. The first goes under eventName through
 * reportEventWithType with a null third argument, then the second goes under eventType through
 * reportEvent. The constructor takes params before eventType.
 */
package com.meituan.android.neohybrid.core;

import java.util.Map;

import com.meituan.android.neohybrid.neo.report.NeoReporter;

public final class ReportRunnable implements Runnable {
    public final NeoCompatDelegate container;
    public final String eventName;
    public final String eventType;
    public final Map params;

    public ReportRunnable(NeoCompatDelegate container, String eventName, Map params, String eventType) {
        this.container = container;
        this.eventName = eventName;
        this.params = params;
        this.eventType = eventType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NeoCompatDelegate neoCompatDelegate = this.container;
        NeoReporter.reportEventWithType(neoCompatDelegate, this.eventName, null, this.params);
        NeoReporter.reportEvent(this.container, this.eventType, this.params);
    }
}
