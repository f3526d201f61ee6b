/*
 * Runs one JS file load in two phases: it first adds the file to a package cache, then queues its
 * evaluation on the engine's JS thread. Package type 1 goes through the native package cache, and
 * every other type goes through the engine's own cache. A nonzero cache result stops the task
 * early, and the failure goes to the result callback. On success, the cache time and file size are
 * reported, and a nested task is posted. That task evaluates the file, records a start-time entry
 * in the JS context, and returns the result or error through the same callback.
 */
package com.meituan.msc.modules.service;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;
import com.meituan.msc.jse.bridge.PackageCacheNative;
import com.meituan.msc.modules.engine.EngineLoadReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.PreloadResultCallback;
import com.meituan.msc.modules.manager.MSCRuntimeException;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;
import com.dianping.agentsdk.pagecontainer.CashierUtils;

import java.util.Objects;

public final class JsFileLoadTask implements Runnable {
    public final EngineBase engine;
    public final int packageType;
    public final String packageName;
    public final String filePath;
    public final String cacheFilePath;
    public final PreloadResultCallback resultCallback;
    public final DioFile jsFile;
    public final String reportKey;
    public final String fileName;
    public final String sourceName;
    public final LoadJSCodeCacheCallback codeCacheCallback;

    public JsFileLoadTask(EngineBase serviceEngineWebView, int packageType, String packageName, String filePath, String cacheFilePath, PreloadResultCallback preloadResultCallback, DioFile dioFile, String reportKey, String fileName, String sourceName, LoadJSCodeCacheCallback loadJSCodeCacheCallback) {
        this.engine = serviceEngineWebView;
        this.packageType = packageType;
        this.packageName = packageName;
        this.filePath = filePath;
        this.cacheFilePath = cacheFilePath;
        this.resultCallback = preloadResultCallback;
        this.jsFile = dioFile;
        this.reportKey = reportKey;
        this.fileName = fileName;
        this.sourceName = sourceName;
        this.codeCacheCallback = loadJSCodeCacheCallback;
    }

    @Override
    public final void run() {
        int i;
        // This start time covers only the cache step, because the elapsed time is taken before
        // evaluation is even scheduled.
        long currentTimeMillis = System.currentTimeMillis();
        // Passing true asks the native cache to add the file rather than remove it.
        if (this.packageType == 1) {
            i = PackageCacheNative.getInstance().baseAddOrRemoveNative(true, this.packageName, this.filePath, this.cacheFilePath);
            MSCLogger.debug();
        } else {
            i = this.engine.bizCacheAdd(this.filePath, this.cacheFilePath);
            MSCLogger.debug();
        }
        // Any nonzero code counts as failure, so the task returns before reporting or queueing
        // evaluation. The callback, if present, gets onError and nothing runs on the JS thread.
        if (i != 0) {
            PreloadResultCallback preloadResultCallback;
            MSCLogger.warn("JSCServiceEngine", "\u3010PackageCacheNative\u3011evaluateJsFileWithPath\uff1a\u6ce8\u5165\u524d\u89e6\u53d1\u5305\u7f13\u5b58\u5931\u8d25, \u6587\u4ef6\u8def\u5f84\uff1a" + this.filePath + ", \u7f13\u5b58\u6587\u4ef6\uff1a" + this.cacheFilePath + ", error code: " + i);
            MSCRuntimeException mSCRuntimeException = new MSCRuntimeException("file " + this.cacheFilePath + " content is null, abort evaluateJsFile. error code: " + i);
            mSCRuntimeException.setErrorCode(800000202);
            preloadResultCallback = this.resultCallback;
            if (preloadResultCallback != null) {
                preloadResultCallback.onError(mSCRuntimeException);
            }
            return;
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        // Without a DioFile the size is reported as -1.
        if (this.jsFile != null) {
            i = (int) this.jsFile.length();
        } else {
            i = -1;
        }
        EngineBase.reportLoadCost(this.engine, currentTimeMillis2, i, this.packageType, this.reportKey);
        Runnable evaluateTask = new Runnable() {
            @Override
            public final void run() {
                // Release is checked when the task runs on the JS thread, not when it is queued,
                // so a task that runs after release does nothing and invokes no callback.
                if (!JsFileLoadTask.this.engine.released) {
                    // Start and end spans use the same type check, so a package type of -1 is
                    // never traced.
                    if (JsFileLoadTask.this.packageType != -1) {
                        PerfTracer.getSpanStarter().startSpan(EngineBase.getSpanName(JsFileLoadTask.this.engine, JsFileLoadTask.this.packageType)).commit();
                    }
                    EngineLoadReporter.onEngineLoad(JsFileLoadTask.this.engine.mscEngine);
                    EngineBase engineBase = JsFileLoadTask.this.engine;
                    String packageName = JsFileLoadTask.this.packageName;
                    String cacheFilePath = JsFileLoadTask.this.cacheFilePath;
                    String filePath = JsFileLoadTask.this.filePath;
                    String fileName = JsFileLoadTask.this.fileName;
                    String sourceName = JsFileLoadTask.this.sourceName;
                    PreloadResultCallback callback = JsFileLoadTask.this.resultCallback;
                    int packageType = JsFileLoadTask.this.packageType;
                    LoadJSCodeCacheCallback codeCacheCallback = JsFileLoadTask.this.codeCacheCallback;
                    Objects.requireNonNull(engineBase);
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        // A file name of "unknown" gives a null key, which turns off the timing
                        // script below.
                        String timingKey = "unknown".equals(fileName) ? null : fileName;
                        String result = engineBase.jsExecutor.evaluateJs(null, packageName, cacheFilePath, filePath, timingKey, sourceName, packageType, codeCacheCallback);
                        // The timing script runs after the file is evaluated but stores the time
                        // read before evaluation. It creates the shared map only if it is
                        // undefined, so each file adds its own key.
                        if (timingKey != null) {
                            // Records the file's evaluation start time in the JS context.
                            String timingScript = "if (typeof __mmp_file_timing === 'undefined') {var __mmp_file_timing = {};}__mmp_file_timing['" + timingKey + "']  = " + currentTimeMillis;
                            engineBase.jsExecutor.evaluateJs(timingScript.getBytes(), null, null, null, null, null, 0, null);
                        }
                        if (callback != null) {
                            callback.onReceiveValue(result);
                        }
                    } catch (Exception e) {
                        MSCEngine mSCEngine = engineBase.mscEngine;
                        if (!mSCEngine.destroyed) {
                            mSCEngine.getReporter().once("msc.uncaught.js.error").tags(CashierUtils.buildMap4("msg", e.getMessage(), "stack", PageRenderUtils.getStackTraceString(e))).send();
                        }
                        // When a callback exists, the exception is logged and wrapped with a fixed
                        // error code. Without one it is rethrown on the JS thread, which skips the
                        // end span.
                        if (callback != null) {
                            MSCLogger.error("evaluateJsException", e);
                            MSCRuntimeException mSCRuntimeException = new MSCRuntimeException(e);
                            mSCRuntimeException.setErrorCode(800000301);
                            callback.onError(mSCRuntimeException);
                        } else {
                            throw e;
                        }
                    }
                    if (JsFileLoadTask.this.packageType != -1) {
                        PerfTracer.getSpanStarter().endSpan(EngineBase.getSpanName(JsFileLoadTask.this.engine, JsFileLoadTask.this.packageType)).commit();
                    }
                }
            }
        };
        // Cache work runs on whatever thread runs this task, while evaluation is always deferred
        // to the JS thread.
        this.engine.jsExecutor.runOnJsThread(evaluateTask);
    }
}
