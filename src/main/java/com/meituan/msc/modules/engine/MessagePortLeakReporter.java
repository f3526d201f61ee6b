/*
 * Reports how many message ports an engine has leaked, as one counter event tagged with app id and
 * runtime. The count is read from the engine when the task runs, not when it is built, and a count
 * of zero or less sends nothing.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.reporter.MSCReporter;

public final class MessagePortLeakReporter implements Runnable {
    public final MSCEngine engine;

    public final String appId;

    public final String runtime;

    public MessagePortLeakReporter(MSCEngine engine, String appId, String runtime) {
        this.engine = engine;
        this.appId = appId;
        this.runtime = runtime;
    }

    @Override
    public final void run() {
        int leakCount = this.engine.messagePortLeakCount.get();
        if (leakCount > 0) {
            ReportBuilder reportBuilder = new MSCReporter().record("msc.webview.messageport.leak.count");
            reportBuilder.tag("mscAppId", this.appId);
            reportBuilder.tag("runtime", this.runtime);
            reportBuilder.tag("messagePortLeakSize", leakCount);
            reportBuilder.report();
        }
    }
}
