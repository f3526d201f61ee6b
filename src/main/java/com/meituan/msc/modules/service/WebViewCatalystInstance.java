/*
 * Runs the JS bridge inside a web view. Native-to-JS calls become javascript: snippets calling
 * window.__jsBatchedBridge, and the queue a bridge call returns is posted on to the JS thread.
 * JS-to-native calls arrive through this object, registered as WebViewServiceBridge, whose three
 * @JavascriptInterface methods forward to the IMessageInterface given to setMessageInterface.
 * callFunction goes through pendingCalls, whose executor is this instance. The synchronous methods
 * block on a SimpleSettableFuture until the web view reports the script's result. destroy sets a
 * flag and posts work to the native modules thread; runQueuedTask clears the message interface and
 * posts on to the JS thread.
 */
package com.meituan.msc.modules.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.msc.jse.bridge.CallFunctionContext;
import com.meituan.msc.jse.bridge.CatalystInstance;
import com.meituan.msc.jse.bridge.IMessageInterface;
import com.meituan.msc.jse.bridge.JSFunctionCaller;
import com.meituan.msc.jse.bridge.JavaCallback;
import com.meituan.msc.jse.bridge.JavaFunctionsInterface;
import com.meituan.msc.jse.bridge.JavaScriptModule;
import com.meituan.msc.jse.bridge.JavaScriptModuleRegistry;
import com.meituan.msc.jse.bridge.LazyParseJSONArray;
import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;
import com.meituan.msc.jse.bridge.NativeArray;
import com.meituan.msc.jse.bridge.NativeModuleCallExceptionHandler;
import com.meituan.msc.jse.bridge.PendingJSCall;
import com.meituan.msc.jse.bridge.PendingJSCallExecutor;
import com.meituan.msc.jse.bridge.PendingJSCallManager;
import com.meituan.msc.jse.bridge.queue.QueueThreadExceptionHandler;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationImpl;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationSpec;
import com.meituan.msc.jse.common.futures.SimpleSettableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.PageWebView;
import com.meituan.msc.modules.page.render.webview.impl.NoOpWebView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.dianping.nvnetwork.shark.SharkTaskRunnable;
import com.dianping.nvtunnelkit.conn.ConnectSuccessTask;
import com.meituan.android.cashier.dialog.DialogTaskRunnable;
import com.meituan.android.neohybrid.app.base.plugin.command.SwitchRunnable;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebViewCatalystInstance implements CatalystInstance, ServiceCallHandler, PendingJSCallExecutor, QueueThreadExceptionHandler {
    /**
     * Posts work to the UI, JS and native modules threads. It is built over queueConfig, so that
     * field must be set before it in the constructor.
     */
    public final com.airbnb.lottie.animation.keyframe.BridgeThreadPoster bridgeHandler;
    public final String instanceId;
    /**
     * Volatile because destroy sets it on the UI thread while other threads may read it through
     * isDestroyed.
     */
    public volatile boolean isDestroyed;
    public final JSFunctionCaller mJSFunctionCaller;
    public final JavaScriptModuleRegistry moduleRegistry;
    public final NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;
    /**
     * Not final: setMessageInterface sets it and runQueuedTask clears it to null. Readers copy it
     * to a local first, so a clear between the null check and the call cannot cause a
     * NullPointerException.
     */
    public IMessageInterface nativeModuleRegistry;
    public final PendingJSCallManager pendingCalls;
    public final ReactQueueConfigurationImpl queueConfig;
    public final PageWebView webView;

    @UiThread
    public WebViewCatalystInstance(Context context, @NonNull MSCEngine mSCEngine, @NonNull ReactQueueConfigurationSpec reactQueueConfigurationSpec, @Nullable JSFunctionCaller jSFunctionCaller, @Nullable NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
        this.instanceId = "WebViewCatalystInstance@" + Integer.toHexString(hashCode());
        this.isDestroyed = false;
        // The instance passes itself as the queue threads' exception handler, so their exceptions
        // reach handleException.
        this.queueConfig = ReactQueueConfigurationImpl.create(reactQueueConfigurationSpec, this);
        this.bridgeHandler = new com.airbnb.lottie.animation.keyframe.BridgeThreadPoster(this.queueConfig);
        this.moduleRegistry = new JavaScriptModuleRegistry();
        // pendingCalls gets this instance as its PendingJSCallExecutor, whose execute runs a call.
        this.pendingCalls = new PendingJSCallManager(this);
        this.nativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
        this.mJSFunctionCaller = jSFunctionCaller;
        PageWebView pageWebView;
        try {
            // Creation may throw. The fallback keeps webView non-null, so later calls on it need
            // no null check.
            pageWebView = mSCEngine.webViewFactory.create(context, mSCEngine.getRuntimeInfo(), "msc-service");
        } catch (Exception e) {
            // Fall back to a web view that does nothing when creation fails
            pageWebView = new NoOpWebView();
        }
        this.webView = pageWebView;
        // Registering itself as WebViewServiceBridge exposes nativeFlushQueueImmediate,
        // nativeCallSyncHook and getNativeModuleConfig to the page's JavaScript. This runs on the
        // constructor's thread, which is marked as the UI thread.
        this.webView.addJavascriptInterface(this, "WebViewServiceBridge");
    }

    @Override
    public final ReactQueueConfiguration getReactQueueConfiguration() {
        return this.queueConfig;
    }

    @Override
    public final void stopCPUProfiling(String message, String profileFilename) {
    }

    @Override
    public final void handleException(Exception e) {
        // Without a handler passed to the constructor, the exception is only logged.
        NativeModuleCallExceptionHandler handler = this.nativeModuleCallExceptionHandler;
        if (handler == null) {
            MSCLogger.error(this.instanceId, e);
            return;
        }
        handler.handleException(e);
    }

    @Override
    public final boolean jniBindCpuBigCore() {
        return false;
    }

    @Override
    public final void handleMemoryPressure(int level) {
    }

    @Override
    public final String evaluateJSNative(String method, String serialNumber, String jsModelName, String traceId, String unused1, boolean unused2, LoadJSCodeCacheCallback loadJSCodeCacheCallback, boolean unused3) {
        return null;
    }

    @Override
    public final void setMessageInterface(IMessageInterface messageInterface) {
        this.nativeModuleRegistry = messageInterface;
    }

    @Override
    public final int bizCacheAdd(String script, String bizName) {
        return 0;
    }

    @Override
    public final void notifyContextReady() {
        this.pendingCalls.acceptCalls();
    }

    @Override
    public final void execute(PendingJSCall call) {
        // Runs a queued call as a flushed-queue bridge call with no result callback.
        callJsFunctionFlushQueue(call.mModule, call.mMethod, call.argumentsString(), null);
    }

    @Override
    public final void callFunction(String module, String method, JSONArray jsonArray) {
        if (!isDestroyed()) {
            // Calls made after destroy are dropped, and isDestroyed logs a warning for each.
            this.pendingCalls.cacheOrAcceptCall(new PendingJSCall(module, method, jsonArray));
        }
    }

    @Override
    public final void registerJavaCallback(String command, JavaCallback javaCallback) {
    }

    @Override
    public final void changeV8InspectorName(String name) {
    }

    @Override
    public final void setGlobalVariableString(String propName, String value) {
        // Writes a global as a single-quoted JS string with its backslashes, quotes and line
        // breaks escaped, e.g. propName "a" and value "b" give a='b'.
        String escaped = String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // setGlobalVariableString("a", null) yields a='null', since String.valueOf(null) is the
        // text null. propName goes in as written, so it must be a valid assignment target.
        evaluateScript(com.meituan.msc.modules.page.render.webview.WebViewScript.create(String.format("%s='%s'", new Object[]{propName, escaped})), null);
    }

    public final void evaluateScript(com.cmic.sso.sdk.c.b.g javascript, ValueCallback<String> resultCallback) {
        // Returns at once; the script runs when the UI thread takes the ScriptEvalTask.
        // resultCallback may be null.
        this.bridgeHandler.postToUiThread(new ScriptEvalTask(this, javascript, resultCallback));
    }

    public final void callJsFunctionFlushQueue(String module, String method, String jsonArguments, ValueCallback<String> resultCallback) {
        // For module A, method b and jsonArguments [1], the script is
        // javascript:window.__jsBatchedBridge.callFunctionReturnFlushedQueue('A', 'b', [1]).
        // Module and method are quoted, but jsonArguments is pasted in raw, so it must already be
        // JS array text. BatchResultCallback gives the returned queue to resultCallback and also
        // posts it to the JS thread.
        evaluateScript(com.meituan.msc.modules.page.render.webview.WebViewScript.create(String.format("javascript:window.__jsBatchedBridge.callFunctionReturnFlushedQueue('%s', '%s', %s)", new Object[]{module, method, jsonArguments})), new BatchResultCallback(this, resultCallback));
    }

    @Override
    @JavascriptInterface
    public void nativeFlushQueueImmediate(String queue) {
        // Nothing happens for a null, empty, "null" or "NULL" queue. Nothing happens either while
        // no message interface is set, as before setMessageInterface or after runQueuedTask clears
        // it.
        if (isInvalidArg(queue)) {
            return;
        }
        IMessageInterface messageInterface = this.nativeModuleRegistry;
        if (messageInterface == null) {
            return;
        }
        messageInterface.batchInvoke(queue);
    }

    @Override
    @JavascriptInterface
    public String nativeCallSyncHook(String moduleName, String methodName, String args) {
        if (!isInvalidArg(moduleName) && !isInvalidArg(methodName)) {
            IMessageInterface messageInterface = this.nativeModuleRegistry;
            if (messageInterface == null) {
                return null;
            }
            // args is wrapped unparsed in a LazyParseJSONArray and is not checked like the names.
            Object methodResult = messageInterface.invokeSync(CallFunctionContext.DO_NOTHING_CONTEXT, moduleName, methodName, new LazyParseJSONArray(args));
            try {
                // The result comes back wrapped as {"data": result}, e.g. 5 gives {"data":5}.
                // org.json drops a null value, so a null result gives {}. A non-finite number
                // makes put throw, which returns null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", methodResult);
                return jsonObject.toString();
            } catch (JSONException e) {
                MSCLogger.error(this.instanceId, e);
                return null;
            }
        }
        return null;
    }

    @Override
    @JavascriptInterface
    public String getNativeModuleConfig(String moduleName) {
        // Same guards as nativeFlushQueueImmediate: an invalid name or a missing message interface
        // returns null to JS.
        if (isInvalidArg(moduleName)) {
            return null;
        }
        IMessageInterface messageInterface = this.nativeModuleRegistry;
        if (messageInterface == null) {
            return null;
        }
        return messageInterface.getConfig(moduleName).toString();
    }

    @Override
    public final void invokeCallback(int callbackID, JSONArray jsonArguments) {
        // jsonArguments must be non-null, since toString runs before the destroyed check.
        final String arguments = jsonArguments.toString();
        if (!isDestroyed()) {
            // For id 7 and ["ok"], the script calls invokeCallbackAndReturnFlushedQueue('7',
            // ["ok"]) with the id quoted. FlushQueueCallback then flushes the returned queue to
            // native modules on the JS thread.
            evaluateScript(com.meituan.msc.modules.page.render.webview.WebViewScript.create(String.format("javascript:window.__jsBatchedBridge.invokeCallbackAndReturnFlushedQueue('%s', %s)", new Object[]{Integer.valueOf(callbackID), arguments})), new FlushQueueCallback(this));
        }
    }

    @Override
    public final void invokeCallback(int callbackID, NativeArray jsonArguments) {
    }

    @Override
    public final void startCPUProfiling(String title, int runTime) {
    }

    @Override
    public final String executeJSFunction(String module, String method, String args) {
        // Any empty part returns null without reaching JS. Otherwise the caller blocks until the
        // web view returns the result string.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method) || TextUtils.isEmpty(args)) {
            return null;
        }
        return callJsFunctionSync(module, method, args);
    }

    @Override
    public final String executeListFunction(String module, String method, String dataPath, String targetPath, String index) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method) || TextUtils.isEmpty(dataPath) || TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(index)) {
            return null;
        }
        try {
            // index must be a JSON array whose first two slots are overwritten with dataPath and
            // targetPath. With dataPath d and targetPath t, index [0,0,5] sends ["d","t",5] and []
            // grows to ["d","t"]. An index that does not parse returns null.
            JSONArray jsonArray = new JSONArray(index);
            jsonArray.put(0, dataPath);
            jsonArray.put(1, targetPath);
            return callJsFunctionSync(module, method, jsonArray.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public final String callJsFunctionSync(String module, String method, String args) {
        SimpleSettableFuture<String> future = new SimpleSettableFuture();
        // BatchResultCallback fills the future with the web view's raw result before it posts that
        // result to the JS thread.
        callJsFunctionFlushQueue(module, method, args, future::set);
        try {
            // get waits with no timeout. Interruption or an execution failure yields null instead
            // of an exception.
            return future.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e2) {
            return null;
        }
    }

    @Override
    public final <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        JavaScriptModuleRegistry javaScriptModuleRegistry = this.moduleRegistry;
        JSFunctionCaller jsFunctionCaller = this.mJSFunctionCaller;
        // Without a function caller, the JS module proxies are built over this instance.
        return javaScriptModuleRegistry.getJavaScriptModule(jsFunctionCaller == null ? this : jsFunctionCaller, moduleInterface);
    }

    @Override
    public final String evaluateJavaScript(byte[] unbundle, String sourceURL, String command, LoadJSCodeCacheCallback loadJSCodeCacheCallback, boolean invokeLastError) {
        SimpleSettableFuture<String> future = new SimpleSettableFuture();
        // unbundle is decoded with the platform default charset; sourceURL, command, the code
        // cache callback and invokeLastError are not used. It blocks like callJsFunctionSync and
        // returns null on interruption or failure.
        evaluateScript(com.meituan.msc.modules.page.render.webview.WebViewScript.create(new String(unbundle)), future::set);
        try {
            return future.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e2) {
            return null;
        }
    }

    @Override
    @UiThread
    public final void destroy() {
        // The flag makes repeat calls do nothing. It is set before posting, so callFunction and
        // invokeCallback stop sending to the web view right away.
        if (!this.isDestroyed) {
            this.isDestroyed = true;
            this.bridgeHandler.postToNativeModulesThread(new SwitchRunnable(this, 3));
        }
    }

    /**
     * destroy's step on the native modules queue: the instance stops taking calls from JS into
     * native modules, then the release goes on on the JS queue.
     */
    public static void runQueuedTask(WebViewCatalystInstance webViewCatalystInstance) {
        // After this, the three @JavascriptInterface methods return early instead of reaching
        // native modules.
        webViewCatalystInstance.nativeModuleRegistry = null;
        postLoadTask(webViewCatalystInstance);
    }

    public static void postLoadTask(final WebViewCatalystInstance webViewCatalystInstance) {
        webViewCatalystInstance.bridgeHandler.postToJsThread(new DialogTaskRunnable(webViewCatalystInstance, 1));
    }

    public static void scheduleInit(final WebViewCatalystInstance webViewCatalystInstance) {
        webViewCatalystInstance.bridgeHandler.postToUiThread(new ConnectSuccessTask(webViewCatalystInstance, 3));
    }

    @Override
    public final boolean isDestroyed() {
        if (this.isDestroyed) {
            logWarning("destroyed");
        }
        return this.isDestroyed;
    }

    public static void flushQueue(final WebViewCatalystInstance webViewCatalystInstance, final String queue) {
        // Calls nativeFlushQueueImmediate directly on the calling thread, with the same guards.
        webViewCatalystInstance.nativeFlushQueueImmediate(queue);
    }

    public static void releaseResources(WebViewCatalystInstance webViewCatalystInstance) {
        // The web view is destroyed first. The queue configuration task then runs on AsyncTask's
        // shared serial executor, off the calling thread.
        webViewCatalystInstance.webView.onDestroy();
        AsyncTask.execute(new SharkTaskRunnable(webViewCatalystInstance.queueConfig, 4));
    }

    // The JS side may pass the literal string "null" for a missing value
    public static boolean isInvalidArg(String arg) {
        // The text check ignores case, so "NULL" and "Null" are rejected along with null and "".
        return arg == null || arg.length() <= 0 || "null".equalsIgnoreCase(arg);
    }

    public final void logWarning(Object... objs) {
        // MSCLogger.warn is called with no arguments, so the values in objs are not part of the
        // call.
        MSCLogger.warn();
    }

    @Override
    public final void registerJSObject(String name, JavaFunctionsInterface javaFunctionsInterface) {
        // Posted to the UI thread, so the object is added to the web view later, not by the time
        // this returns.
        this.bridgeHandler.postToUiThread(new JsInterfaceRegisterTask(this, javaFunctionsInterface, name));
    }

    @Override
    public final String getName() {
        return "WebView";
    }

    @Override
    public final void garbageCollect() {
    }

    @Override
    public final long getJSRuntimePtr() {
        return -1;
    }

    @Override
    public final long getMemoryUsage() {
        return 0;
    }
}
