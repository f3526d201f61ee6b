/*
 * Ties a page to the shared TraceStack singleton, but only when the proxy is enabled; a disabled
 * proxy never touches the stack and keeps a null traceId. On attach it takes a fresh id for
 * pageName and then either resets the stack (mode 1) or pushes itself. On returning to the page it
 * resets (mode 1) or truncates the stack back to itself, reusing the id from attach, and
 * removeSelf takes it off the stack. Each step logs the resulting id chain.
 */
package com.meituan.retail.android.report.trace;

import com.meituan.retail.common.android.utils.LogUtils3;

public final class TraceProxy implements ITrace {
    private static final String TAG = "TraceProxy";

    /**
     * Read at the start of every call, so changing it between attach and removeSelf makes the
     * later calls skip the stack.
     */
    public boolean enabled;
    /**
     * 1：重置trace；其他：按栈方式处理
     * */
    public int mode = 0;
    public String pageName;
    /**
     * 此次traceId
     * */
    public String traceId;
    
    public TraceProxy(boolean enabled, String pageName) {
        this.enabled = enabled;
        this.pageName = pageName;
    }
    
    public final void attachToTargetPage() {
        if (!enabled) {
            return;
        }
        LogUtils3.logDebug(TAG, "attachToTargetPage");
        // The id is assigned before the proxy is handed to the stack, so anything that reads
        // getTraceId from it there sees the new id rather than a stale or null one.
        traceId = TraceStack.getInstance().generateTraceId(pageName);
        switch (mode) {
            case 1: {
                TraceStack.getInstance().resetTrace(this);
                break;
            }
            
            default: {
                TraceStack.getInstance().addTrace(this);
                break;
            }
        }
        LogUtils3.logDebug(TAG, "attachToTargetPage#" + TraceStack.getInstance().getTraceIdChain());
    }
    
    public final void backToResume() {
        if (!enabled) {
            return;
        }
        LogUtils3.logDebug(TAG, "backToResume");
        
        // No new id is generated here; if attachToTargetPage never ran, the stack is given a proxy
        // whose traceId is still null.
        switch (mode) {
            case 1: {
                TraceStack.getInstance().resetTrace(this);
                break;
            }
            
            default: {
                TraceStack.getInstance().truncateTraces(this);
                break;
            }
        }
        LogUtils3.logDebug(TAG, "backToResume#" + TraceStack.getInstance().getTraceIdChain());
    }
    
    public final void removeSelf() {
        if (!enabled) {
            return;
        }
        TraceStack.getInstance().removeTrace(this);
        LogUtils3.logDebug(TAG, "removeSelf#" + TraceStack.getInstance().getTraceIdChain());
    }
    
    @Override
    public final String getTraceId() {
        return traceId;
    }
}
