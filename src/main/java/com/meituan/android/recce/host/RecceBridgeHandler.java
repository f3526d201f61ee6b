package com.meituan.android.recce.host;

import com.meituan.android.recce.bridge.RecceBridgeManager;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.exception.RecceInnerExceptionDispatcher;
import com.meituan.android.recce.reporter.RecceReportHandler;
import com.meituan.android.recce.views.base.business.HostRunData;

/**
 * What the running bundle's host calls back on the Java side for one run: its bridge APIs, its
 * report tags, its run data and its panics.
 */
public class RecceBridgeHandler {
    protected final RecceContext mRecceContext;
    protected final RecceContextCompat mRecceBusinessContext;
    protected final RecceBridgeManager mBridgeManager;
    protected final RecceReportHandler mReportHandler;
    protected final RecceInnerExceptionDispatcher mExceptionHandler;

    public RecceBridgeHandler(RecceContext recceContext, RecceContextCompat recceBusinessContext,
            RecceBridgeManager bridgeManager, RecceReportHandler reportHandler,
            RecceInnerExceptionDispatcher exceptionHandler) {
        mRecceContext = recceContext;
        mRecceBusinessContext = recceBusinessContext;
        mBridgeManager = bridgeManager;
        mReportHandler = reportHandler;
        mExceptionHandler = exceptionHandler;
    }

    public HostRunData getHostRunData() {
        return mRecceBusinessContext.getHostRunData();
    }

    /** A panic the bundle didn't handle: the run's exception dispatcher gets it. */
    public void unhandledPanic(String message) {
        mExceptionHandler.handleException(RecceException.EVENT_DISPATCH_PANIC, new RuntimeException(message));
    }
}
