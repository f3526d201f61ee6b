/*
 * Runs when an engine's keep-alive period ends. It logs how long the keep-alive timer ran and the
 * configured period, shows a debug toast, then passes the runtime key and the keep-alive-exceeded
 * reason string to the engine's handleState.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.passport.interceptor.TrafficPrivacyHelper;

public final class KeepAliveTimeoutTask implements Runnable {
    public final MSCEngine engine;
    public final long keepAliveTime;

    public KeepAliveTimeoutTask(MSCEngine engine, long keepAliveTime) {
        this.engine = engine;
        this.keepAliveTime = keepAliveTime;
    }

    @Override
    public final void run() {
        String tag = engine.appId;
        MSCLogger.info(tag, "[MSC][KeepAlive]end:", engine.keepAliveTimer.elapsed());
        String destroyTag = engine.appId;
        // keepAliveTime is logged in whole seconds: 90500 logs as 90, because integer division
        // truncates.
        MSCLogger.info(destroyTag, "normal destroy app engine by keep alive time out: ", Long.valueOf(keepAliveTime / 1000));
        TrafficPrivacyHelper.showDebugToast("保活时间到，销毁引擎：" + engine.getName());
        engine.handleState(engine.runtime.getKey(), RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.KEEP_ALIVE_TIME_EXCEED), null);
    }
}
