package com.meituan.msc.modules.service;

import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.jse.bridge.JSInstance;

/**
 * A started service engine: its JS thread and its bridge instance. The JS engine is not rebuilt:
 * this plain stand-in runs work posted to the JS thread on a thread of its own, and evaluates no
 * script.
 */
public class ServiceInstance {

    private final CatalystInstanceImpl catalystInstance = new CatalystInstanceImpl();
    private final HandlerThread jsThread;
    private final Handler jsHandler;
    private volatile boolean ready;
    /** Runs work on the JS thread. */
    public final java.util.concurrent.Executor executor = this::runOnJsThread;
    /** The runtime the service runs for; set by whoever starts it for a runtime. */
    public volatile com.meituan.msc.modules.engine.MSCEngine engine;

    public ServiceInstance(String name) {
        jsThread = new HandlerThread("msc-js-" + name);
        jsThread.start();
        jsHandler = new Handler(jsThread.getLooper());
    }

    /** The JS engine instance the service runs on. */
    public JSInstance getJsInstance() {
        return catalystInstance;
    }

    public CatalystInstanceImpl getCatalystInstance() {
        return catalystInstance;
    }

    public void runOnJsThread(Runnable runnable) {
        jsHandler.post(runnable);
    }

    /**
     * Evaluates a script (its bytes, or the package file at filePath) on the JS context. No JS runs
     * on this stand-in, so there is no value and no code cache to tell of.
     */
    public String evaluateJs(byte[] script, String packageName, String cacheFilePath, String filePath, String timingKey,
                             String sourceName, int packageType, com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback callback) {
        return null;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void destroy() {
        ready = false;
        jsThread.quitSafely();
    }
}
