/*
 * Exercises WebViewCatalystInstance with a fake service web view, made as a dynamic proxy over
 * PageWebView, and a fake IMessageInterface. The proxy keeps each script the bridge evaluates and
 * answers it with a one-call queue numbered by the script count. The queues the bridge passes on
 * are collected as batches, and the interfaces it adds are kept by name. The first test builds the
 * instance through InstanceInitTask and walks it from waiting for the context to destroy. The
 * second wires it to a real runtime through RuntimeMessageInterface. waitFor spins the main looper
 * until a condition holds, because the bridge works on its own threads.
 */
package com.meituan.msc.modules.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.jse.bridge.IMessageInterface;
import com.meituan.msc.jse.bridge.JavaFunctionsInterface;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationSpec;
import com.meituan.msc.jse.common.futures.SimpleSettableFuture;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.exception.ModuleCallExceptionHandler;
import com.meituan.msc.modules.page.render.webview.PageWebView;
import com.meituan.msc.modules.page.render.webview.WebViewScript;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The service bridge over a web view: calls into JS as scripts, the flushed queues they answer, and the release. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCatalystInstanceTest {

    /**
     * Written from the bridge's threads and read by the test, hence the concurrent collections and
     * the volatile flag.
     */
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private final Map<String, Object> interfaces = new ConcurrentHashMap<>();
    private final List<String> batches = new CopyOnWriteArrayList<>();
    private volatile boolean webViewDestroyed;

    /** The service's web view: it keeps what it is given and answers each script with a queue of one call. */
    @SuppressWarnings("unchecked")
    private PageWebView serviceWebView() {
        return (PageWebView) Proxy.newProxyInstance(PageWebView.class.getClassLoader(), new Class<?>[]{PageWebView.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addJavascriptInterface":
                            // addJavascriptInterface takes the object first and its name second,
                            // so the map goes from name to object.
                            interfaces.put((String) args[1], args[0]);
                            break;
                        case "evaluateJavascript":
                            // Each script is answered at once with a queue of one Storage.set call
                            // whose argument is the number of scripts so far, such as [[1]] for
                            // the first and [[2]] for the second.
                            scripts.add(((WebViewScript) args[0]).script);
                            ((ValueCallback<String>) args[1]).onReceiveValue("[[\"Storage\"],[\"set\"],[[" + scripts.size() + "]]]");
                            break;
                        case "onDestroy":
                            webViewDestroyed = true;
                            break;
                        default:
                            break;
                    }
                    // Every method returns null, so a PageWebView method with a primitive result
                    // would fail if the bridge called it on this proxy.
                    return null;
                });
    }

    private final IMessageInterface modules = new IMessageInterface() {
        @Override
        public JSONArray getConfig(String moduleName) {
            // A module's config is just its name in an array, so Storage gives ["Storage"].
            return new JSONArray().put(moduleName);
        }

        @Override
        public void batchInvoke(String queue) {
            batches.add(queue);
        }

        @Override
        public void invoke(String moduleName, String methodName, JSONArray args) {
        }

        @Override
        public Object invokeSync(ICallFunctionContext context, String moduleName, String methodName, JSONArray args) {
            // The sync answer joins module, dot, method and the JSON args, so Storage, get and
            // ["k"] give Storage.get["k"].
            return moduleName + "." + methodName + args;
        }
    };

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after five seconds and then fails on the final assert instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper lets posted main-thread work run between checks of the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void callsWaitForTheContextGoToJsAsScriptsAndTheQueuesTheyAnswerReachTheModulesUntilDestroyed() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEngine engine = new MSCEngine("bridge_app");
        // Every web view the engine asks for is the recording proxy.
        engine.webViewFactory = (context, runtimeInfo, source) -> serviceWebView();
        ServiceInstance service = new ServiceInstance("bridge");
        service.engine = engine;
        SimpleSettableFuture<WebViewCatalystInstance> future = new SimpleSettableFuture<>();
        // Runs the init task inline; its future carries the built instance.
        new InstanceInitTask(service, future, RuntimeEnvironment.getApplication(), new ReactQueueConfigurationSpec("bridge"),
                new ModuleCallExceptionHandler(engine)).run();
        WebViewCatalystInstance instance = future.get();
        // The bridge has registered itself with the web view under the name WebViewServiceBridge.
        assertSame(instance, interfaces.get("WebViewServiceBridge"));
        instance.setMessageInterface(modules);

        // A call before the context is ready waits; once ready it runs, and the queue it answers is flushed.
        instance.callFunction("AppService", "onAppRoute", new JSONArray().put(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has been evaluated yet: the call is held until notifyContextReady.
        assertTrue(scripts.isEmpty());
        instance.notifyContextReady();
        waitFor(() -> batches.size() == 1);
        // The call becomes a callFunctionReturnFlushedQueue script with the module, method and
        // JSON args, and its answer [[1]] becomes the first batch.
        assertEquals("javascript:window.__jsBatchedBridge.callFunctionReturnFlushedQueue('AppService', 'onAppRoute', [1])", scripts.get(0));
        assertEquals("[[\"Storage\"],[\"set\"],[[1]]]", batches.get(0));

        instance.invokeCallback(7, new JSONArray().put("ok"));
        waitFor(() -> batches.size() == 2);
        // The callback id is quoted as a string in the script.
        assertEquals("javascript:window.__jsBatchedBridge.invokeCallbackAndReturnFlushedQueue('7', [\"ok\"])", scripts.get(1));

        // A module's result goes back to its JS callback through the service's dispatcher, on the JS thread.
        CallbackDispatcher dispatcher = new CallbackDispatcher(service, instance);
        // The dispatcher's executor runs invokeCallback on the JS thread, as a module result would
        // arrive.
        dispatcher.getExecutor().execute(() -> dispatcher.invokeCallback(9, "done"));
        waitFor(() -> batches.size() == 3);
        assertEquals("javascript:window.__jsBatchedBridge.invokeCallbackAndReturnFlushedQueue('9', [\"done\"])", scripts.get(2));

        // JS's own calls: a queue, a sync call wrapped as {"data": ...}, a module's config; "null" is no value.
        instance.nativeFlushQueueImmediate("[[\"A\"],[\"b\"],[[]]]");
        // nativeFlushQueueImmediate passes the queue straight to batchInvoke, without a script.
        assertEquals("[[\"A\"],[\"b\"],[[]]]", batches.get(3));
        assertEquals("{\"data\":\"Storage.get[\\\"k\\\"]\"}", instance.nativeCallSyncHook("Storage", "get", "[\"k\"]"));
        assertNull(instance.nativeCallSyncHook("Storage", "null", "[]"));
        assertEquals("[\"Storage\"]", instance.getNativeModuleConfig("Storage"));
        instance.setGlobalVariableString("__env", "test");
        // A global string becomes an assignment script with the value in single quotes.
        waitFor(() -> scripts.contains("__env='test'"));
        JavaFunctionsInterface object = new JavaFunctionsInterface() {
        };
        instance.registerJSObject("nativeObject", object);
        // Registering a JS object ends up in addJavascriptInterface under the given name.
        waitFor(() -> interfaces.get("nativeObject") == object);

        // Destroy stops calls at once, and the release reaches the web view through the bridge's threads.
        instance.destroy();
        // A call after destroy adds no script: the count stays at the four made before (route
        // call, two callbacks, __env).
        instance.callFunction("AppService", "late", new JSONArray());
        waitFor(() -> webViewDestroyed);
        assertTrue(instance.isDestroyed());
        assertEquals(4, scripts.size());
        instance.nativeFlushQueueImmediate("[[\"A\"],[\"b\"],[[]]]");
        // After destroy, a flushed queue no longer reaches batchInvoke, so the batches stay at
        // four.
        assertEquals(4, batches.size());
        service.destroy();
    }

    @Test
    public void theServiceScriptsReachTheRuntimesModulesThroughTheRuntimeMessageInterface() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        MSCEngine runtime = EngineManager.getOrCreateRuntime("bridge_modules_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // The runtime must build the fake web view before the instance is created on it.
        runtime.webViewFactory = (context, runtimeInfo, source) -> serviceWebView();
        WebViewCatalystInstance instance = new WebViewCatalystInstance(RuntimeEnvironment.getApplication(), runtime,
                new ReactQueueConfigurationSpec("modules"), null, runtime.getExceptionHandler());
        // The real message interface routes config and sync calls to the runtime's modules.
        instance.setMessageInterface(new RuntimeMessageInterface(runtime, null));

        // The second element of the config array holds the module's method names.
        assertTrue(new JSONArray(instance.getNativeModuleConfig("ABTest")).getJSONArray(1).toString().contains("getMSCABSync"));
        // An unknown module answers an empty array.
        assertEquals("[]", instance.getNativeModuleConfig("NoSuchModule"));
        JSONObject answer = new JSONObject(instance.nativeCallSyncHook("ABTest", "getMSCABSync",
                "[[{\"testKey\":\"bridge_key\",\"cacheType\":1}]]"));
        // The answer's data is keyed by the test key that was asked for.
        assertEquals("bridge_key", answer.getJSONObject("data").getJSONObject("bridge_key").getString("testKey"));
        // A failed call goes to the runtime's exception handler and answers no data.
        assertEquals("{}", instance.nativeCallSyncHook("ABTest", "noSuchMethod", "[]"));
        instance.destroy();
        waitFor(() -> webViewDestroyed);
        EngineManager.destroyRuntime(runtime, "test");
    }
}
