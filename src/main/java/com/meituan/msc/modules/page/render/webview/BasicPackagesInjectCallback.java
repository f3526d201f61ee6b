/*
 * Completion callback for base-package injection. On success, it injects the engine's package info
 * into the renderer and hands the caller's callback to that next step. On failure, it forwards the
 * error to the caller's callback. In both cases, the render perf span "loadBasicPackagesByInject"
 * is ended and marked for report once. The null-engine path reaches that end through onError and
 * then returns.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.container.ContainerPerfTracker;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.PreloadResultCallback;
import com.meituan.msc.util.perf.PerfSpan;

public final class BasicPackagesInjectCallback implements PreloadResultCallback {

    public final MSCWebViewRenderer renderer;
    public final PreloadResultCallback callback;
    public final String basePackageName;
    public final boolean autoStart;

    @Override
    public final void onError(Exception e) {
        // The wrapped callback is optional. If it is null, the error is not forwarded, but the
        // perf span still ends.
        if (callback != null) {
            callback.onError(e);
        }
        ContainerPerfTracker.getRenderPerf(renderer).end("loadBasicPackagesByInject").markForReport();
    }

    @Override
    public final void onReceiveValue(Object s) {
        String value = (String) s;

        PerfSpan span = ContainerPerfTracker.getRenderPerf(renderer).point("loadBasicPackagesByInjectBasePackage");
        MSCEngine engine = renderer.engine;
        // A null engine records forceReport as false, and the null engine is then turned into an
        // IllegalStateException below.
        span.withArg("forceReport", engine != null && engine.shouldForceReport());
        span.markForReport();
        if (engine == null) {
            onError(new IllegalStateException("renderer engine is null"));
            return;
        }

        // The caller's callback, base package name and autoStart flag are passed on. As a result,
        // on success the caller hears the outcome of this follow-up injection, not a result from
        // this callback.
        renderer.injectPackage(renderer.engine.getPackageInfo(), callback, basePackageName, null, autoStart);

        ContainerPerfTracker.getRenderPerf(renderer).end("loadBasicPackagesByInject").markForReport();
    }

    public BasicPackagesInjectCallback(MSCWebViewRenderer renderer, PreloadResultCallback basicPackageCallback, String basePackageName, boolean autoStart) {
        this.renderer = renderer;
        this.callback = basicPackageCallback;
        this.basePackageName = basePackageName;
        this.autoStart = autoStart;
    }
}
