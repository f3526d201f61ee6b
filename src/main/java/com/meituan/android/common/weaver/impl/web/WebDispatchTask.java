/*
 * Takes the start event cached under one traceId out of the dispatcher's pending map and reports
 * it to the FFP monitor with the normalized enable flags. postEvent either posts it to the main
 * looper or runs it at once when already there.
 */
package com.meituan.android.common.weaver.impl.web;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;

/**
 * 取出traceId对应的待处理事件并上报
 */
public final class WebDispatchTask implements Runnable {
    public final String traceId;
    public final int enableType;
    public final WebLogEventDispatcher dispatcher;
    
    
    public WebDispatchTask(final WebLogEventDispatcher webDelayDispatcher, final String traceId, final int enableType) {
        this.dispatcher = webDelayDispatcher;
        this.traceId = traceId;
        this.enableType = enableType;
    }
    
    @Override
    public final void run() {
        // Removing the event means a later task for the same traceId finds null and reports
        // nothing.
        final FFPStartEvent event = dispatcher.pendingEvents.remove(traceId);
        if (event != null) {
            final FFPLogEvent logEvent = new FFPLogEvent(event, RemoteConfig.normalizeFlags(enableType));
            Weaver.getFfpMonitor().reportTextNode(logEvent);
        }
    }
    
}
