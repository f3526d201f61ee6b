/*
 * A CatalystInstance that runs no JavaScript: bridge, script, profiling and memory calls do
 * nothing or return a fixed null, zero, false or -1. The only real resource it holds is a queue
 * configuration built from the given spec. destroy releases that configuration, and a volatile
 * flag makes any later destroy call return early. isDestroyed reports that flag, and getName
 * returns "Empty" as this instance's name.
 */
package com.meituan.msc.modules.service;

import androidx.annotation.UiThread;

import com.meituan.msc.jse.bridge.CatalystInstance;
import com.meituan.msc.jse.bridge.IMessageInterface;
import com.meituan.msc.jse.bridge.JavaCallback;
import com.meituan.msc.jse.bridge.JavaFunctionsInterface;
import com.meituan.msc.jse.bridge.JavaScriptModule;
import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;
import com.meituan.msc.jse.bridge.NativeArray;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationImpl;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationSpec;

import org.json.JSONArray;

public final class EmptyCatalystInstance implements CatalystInstance {

    /**
     * Built from the constructor's spec with a null second argument; this instance owns it and
     * releases it only in destroy.
     */
    public final ReactQueueConfigurationImpl reactQueueConfig;
    /**
     * Volatile, so a thread calling isDestroyed sees the value written by destroy, which is marked
     * to run on the UI thread.
     */
    public volatile boolean destroyed;

    public EmptyCatalystInstance(ReactQueueConfigurationSpec spec) {
        this.reactQueueConfig = ReactQueueConfigurationImpl.create(spec, null);
    }

    @Override
    public void setMessageInterface(IMessageInterface msgInterface) {
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return reactQueueConfig;
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Returns null for every interface, so a caller gets no module proxy to call into.
        return null;
    }

    @Override
    public int bizCacheAdd(String jsString, String jsPath) {
        return 0;
    }

    @Override
    public String executeJSFunction(String module, String method, String callId) {
        return null;
    }

    @Override
    public String executeListFunction(String module, String method, String appId, String pageId, String callId) {
        return null;
    }

    @Override
    public void callFunction(String module, String method, JSONArray arguments) {
    }

    @Override
    public void invokeCallback(int callbackID, NativeArray arguments) {
    }

    @Override
    public void invokeCallback(int callbackID, JSONArray arguments) {
    }

    @Override
    public void registerJSObject(String moduleName, JavaFunctionsInterface module) {

    }

    @Override
    public void registerJavaCallback(String name, JavaCallback callback) {
    }

    @Override
    public String evaluateJavaScript(byte[] script, String sourceUrl, String jsBundleType, LoadJSCodeCacheCallback callback, boolean checksumEnable) {
        return null;
    }

    @Override
    public String evaluateJSNative(String path, String preInjectJS, String bundle, String originBundlePath, String nativeLoadJS, boolean isLazy, LoadJSCodeCacheCallback loadCallback, boolean checksumEnable) {
        return null;
    }

    @Override
    public void setGlobalVariableString(String key, String value) {

    }

    @Override
    public void changeV8InspectorName(String name) {
    }

    @Override
    public void notifyContextReady() {
    }

    @Override
    public void startCPUProfiling(String title, int sampleInterval) {
    }

    @Override
    public void stopCPUProfiling(String title, String traceFileName) {
    }

    @Override
    public long getMemoryUsage() {
        // Reports zero bytes because no runtime exists to measure.
        return 0;
    }

    @Override
    public void handleMemoryPressure(int level) {
    }

    @Override
    public boolean jniBindCpuBigCore() {
        return false;
    }

    @Override
    public long getJSRuntimePtr() {
        // Returns -1 rather than a pointer because no native JS runtime backs this instance.
        return -1L;
    }

    @Override
    public void garbageCollect() {
    }

    @Override
    public String getName() {
        return "Empty";
    }

    @Override
    @UiThread
    public void destroy() {
        // A repeated destroy returns here, so reactQueueConfig.destroy runs at most once per
        // sequential call sequence.
        if (destroyed) {
            return;
        }
        // The flag is set before the queues are torn down, so isDestroyed is already true even if
        // that teardown throws.
        destroyed = true;
        reactQueueConfig.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }
}
