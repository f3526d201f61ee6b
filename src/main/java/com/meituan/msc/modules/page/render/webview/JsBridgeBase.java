package com.meituan.msc.modules.page.render.webview;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.modules.metrics.MetricsCollector;
import com.meituan.msc.util.perf.LegacyPerfTrace;

/** Hands native calls and plain scripts to a page's scripts; the trace and metrics go with it. */
public abstract class JsBridgeBase {
    public final LegacyPerfTrace perfTrace;
    public final MetricsCollector metricsCollector;

    protected JsBridgeBase(LegacyPerfTrace perfTrace, MetricsCollector metricsCollector) {
        this.perfTrace = perfTrace;
        this.metricsCollector = metricsCollector;
    }

    /** Calls moduleName.methodName with params (JSON text) in the page's scripts. */
    public abstract void evaluateWithContext(ICallFunctionContext context, String moduleName, String methodName,
                                             String params, @Nullable ValueCallback valueCallback,
                                             ClearAllRunnable clearAllRunnable);

    /** Runs a plain script in the page. */
    public abstract void evaluate(String script, @Nullable ValueCallback<String> valueCallback);
}
