package com.meituan.msc.jse.bridge;

import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;

import org.json.JSONArray;

/**
 * A bridge between native code and the JS context that runs an app's service scripts: native calls
 * into JS modules and callbacks, JS calls into native modules (through the message interface), and
 * script evaluation.
 */
public interface CatalystInstance extends JSInstance, JSFunctionCaller {

    ReactQueueConfiguration getReactQueueConfiguration();

    /** Where calls from JS into native modules go. */
    void setMessageInterface(IMessageInterface messageInterface);

    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    int bizCacheAdd(String script, String bizName);

    String executeJSFunction(String module, String method, String args);

    String executeListFunction(String module, String method, String dataPath, String targetPath, String index);

    void invokeCallback(int callbackID, NativeArray arguments);

    void invokeCallback(int callbackID, JSONArray arguments);

    void registerJSObject(String name, JavaFunctionsInterface javaFunctionsInterface);

    void registerJavaCallback(String name, JavaCallback callback);

    String evaluateJavaScript(byte[] script, String sourceURL, String command, LoadJSCodeCacheCallback callback, boolean invokeLastError);

    String evaluateJSNative(String path, String preInjectJS, String bundle, String originBundlePath, String nativeLoadJS, boolean isLazy, LoadJSCodeCacheCallback callback, boolean checksumEnable);

    void setGlobalVariableString(String propName, String value);

    void changeV8InspectorName(String name);

    /** The JS context is ready: calls queued before it go on. */
    void notifyContextReady();

    void startCPUProfiling(String title, int sampleInterval);

    void stopCPUProfiling(String title, String traceFileName);

    long getMemoryUsage();

    void handleMemoryPressure(int level);

    boolean jniBindCpuBigCore();

    long getJSRuntimePtr();

    void garbageCollect();

    String getName();

    void destroy();

    boolean isDestroyed();
}
