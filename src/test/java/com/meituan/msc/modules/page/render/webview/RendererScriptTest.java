/*
 * Tests build MSCWebViewRenderer objects and run the tasks, script runners and bridges that feed
 * its page. Scripts the renderer evaluates are read back from its evaluatedScripts list. Where a
 * page web view is needed, a dynamic proxy implementing PageWebView records each call's name and
 * first argument. tearDown clears the MSCHornPerfConfig singleton, which one test configures with
 * traced methods.
 */
package com.meituan.msc.modules.page.render.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.msc.modules.reporter.ReportUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.CallTrace;
import com.meituan.msc.modules.container.LaunchReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.metrics.MetricsCollector;
import com.meituan.msc.modules.page.render.MSCHornPerfConfig;
import com.meituan.msc.util.perf.LegacyPerfTrace;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Scripts the web-view renderer hands to its page: launch times, bridge calls and callbacks. */
@RunWith(RobolectricTestRunner.class)
public class RendererScriptTest {

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the singleton that the bridge test fills with traceMethods, so later tests start
        // without that config.
        MSCHornPerfConfig.INSTANCE = null;
    }

    /** The calls a page's web view gets, by name (with the template or script they carry). */
    private static PageWebView recordingWebView(List<String> calls) {
        // Every call returns null, so a method with a primitive return type would throw
        // NullPointerException through this proxy. Only calls to void or reference-returning
        // methods are recorded.
        return (PageWebView) Proxy.newProxyInstance(PageWebView.class.getClassLoader(), new Class<?>[]{PageWebView.class},
                (proxy, method, args) -> {
                    // The first argument is recorded as a WebViewScript's script text or as a
                    // String. Any other argument, or none, records only the method name.
                    String arg = args == null ? "" : args[0] instanceof WebViewScript ? ((WebViewScript) args[0]).script
                            : args[0] instanceof String ? (String) args[0] : "";
                    calls.add((method.getName() + " " + arg).trim());
                    return null;
                });
    }

    @Test
    public void theTemplateLoadsOnceWithThePreloadScriptsWhenOnAndAHiddenPageIsToldSo() {
        MSCEngine engine = new MSCEngine("html_app");
        MSCWebViewRenderer renderer = new MSCWebViewRenderer();
        renderer.init(RuntimeEnvironment.getApplication(), engine);
        List<String> calls = new ArrayList<>();
        renderer.webViewWrapper = recordingWebView(calls);
        // Set to true so the run can be seen to reset it to false.
        renderer.loaded = true;
        // Because the renderer is hidden, the task ends by calling onHide on the web view.
        renderer.setVisible(false);
        renderer.loadHtmlTask = new LoadHtmlTask(renderer, "page-frame.html", false);

        // The task attaches the engine, loads the template and then tells the hidden page. It also
        // clears loadHtmlTask, moves to HTML_LOADED and marks the render as normal.
        renderer.loadHtmlTask.run();
        // Every app is on the default list that drops the system info script.
        assertEquals("[attachEngine, loadHtml page-frame.html, onHide]", calls.toString());
        assertEquals(BaseWebViewRenderer.LoadStage.HTML_LOADED, renderer.loadStage);
        assertEquals(RenderCacheType.normal, renderer.renderInfo.renderCacheType);
        assertEquals(false, renderer.loaded);
        assertNull(renderer.loadHtmlTask);
        // A second task on the same renderer makes no web view call, so the count stays at 3.
        new LoadHtmlTask(renderer, "page-frame.html", false).run();
        assertEquals(3, calls.size());

        // With pre-inject on and the last task argument true, scripts the renderer queued earlier
        // run right after the template loads, and the cache type becomes renderCacheTemplate.
        engine.preInjectEnabled = true;
        MSCWebViewRenderer cached = new MSCWebViewRenderer();
        cached.init(RuntimeEnvironment.getApplication(), engine);
        calls.clear();
        cached.webViewWrapper = recordingWebView(calls);
        cached.evaluatedScripts.add("early()");
        new LoadHtmlTask(cached, "page-frame.html", true).run();
        assertEquals("[attachEngine, loadHtml page-frame.html, evaluateJavascript early()]", calls.toString());
        assertEquals(RenderCacheType.renderCacheTemplate, cached.renderInfo.renderCacheType);
    }

    @Test
    public void launchTimesAreSetAndAMissingHostIsUndefined() {
        MSCWebViewRenderer renderer = new MSCWebViewRenderer();
        // A reporter built from null parts; only its launch time is read.
        LaunchReporter launch = new LaunchReporter(null, ReportUtils.create(null, null, null, null, null, null), false);
        launch.launchTime = 12345L;
        renderer.renderInfo.launchReporter = launch;
        // The renderer has no host, so the navigation start is written as undefined, while the
        // launch time goes in as a plain number.
        new LaunchTimeScriptRunner(renderer).run();
        assertEquals("__appLaunchStartTime = 12345;__pageNavigationStartTime = undefined;",
                renderer.evaluatedScripts.get(0));
    }

    @Test
    public void bridgeCallsCarryTheirTimeStampsOnlyWhenTraced() throws Exception {
        MSCWebViewRenderer renderer = new MSCWebViewRenderer();
        RendererScriptEvaluator evaluator = new RendererScriptEvaluator(renderer, new LegacyPerfTrace(), new MetricsCollector());
        CallTrace trace = new CallTrace();
        AtomicBoolean started = new AtomicBoolean();
        // The start callback runs during evaluation. With no traced methods configured, the script
        // carries only the module, method and params.
        evaluator.evaluateWithContext(() -> trace, "Page", "onShow", "{\"a\":1}", null, () -> started.set(true));
        assertTrue(started.get());
        assertEquals("javascript:WebViewBridge.invoke('Page','onShow', {\"a\":1})", renderer.evaluatedScripts.get(0));

        // Once Page.* is configured as traced, Page.onShow scripts carry a fourth argument: an
        // object of time stamps.
        MSCHornPerfConfig.getInstance().onConfigReceived("{\"traceMethods\":[\"Page.*\"]}");
        WebViewBridgeScript traced = new WebViewBridgeScript(() -> trace, "Page", "onShow", "[]");
        // toJavascript(true) gives the javascript: URL form. toJsonPayload gives the same call as
        // JSON, with the stamps as a string under extra.
        String oldMode = traced.toJavascript(true);
        assertTrue(oldMode, oldMode.startsWith("javascript:WebViewBridge.invoke('Page','onShow', [], {"));
        JSONObject payload = new JSONObject(traced.toJsonPayload());
        assertEquals("onShow", payload.getString("method"));
        assertTrue(new JSONObject(payload.getString("extra")).has("webViewBuildScript"));

        // The callback id is quoted as a string, and the result array is passed as it is.
        evaluator.invokeCallback(7, new org.json.JSONArray("[1,\"a\"]"));
        assertEquals("javascript:WebViewBridge.callback('7', [1,\"a\"])", renderer.evaluatedScripts.get(1));
    }

    @Test
    public void moduleResultsGoBackAsCallbacksOnTheBridgeThread() throws Exception {
        MSCWebViewRenderer renderer = new MSCWebViewRenderer();
        renderer.engine = new MSCEngine("bridge_app");
        CallbackBridge bridge = new CallbackBridge(renderer);
        // A single result is wrapped in an array and JSON-encoded, so "ok" goes out as ["ok"].
        bridge.invokeCallback(3, "ok");
        assertEquals("javascript:WebViewBridge.callback('3', [\"ok\"])", renderer.evaluatedScripts.get(0));

        AtomicReference<String> thread = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);
        // The bridge executor's thread is named after the engine id. The latch waits up to 5
        // seconds for the task to run.
        bridge.getExecutor().execute(() -> {
            thread.set(Thread.currentThread().getName());
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("msc-bridge-" + renderer.engine.engineId, thread.get());
        renderer.engine.destroy();
    }

    @Test
    public void pageScriptsCallRuntimeModulesThroughTheJsInterface() {
        MSCWebViewRenderer renderer = new MSCWebViewRenderer();
        renderer.init(RuntimeEnvironment.getApplication(), new MSCEngine("js_app"));
        WebViewJsInterface jsInterface = new WebViewJsInterface(renderer, new CallbackBridge(renderer));

        // Arguments and results are JSON arrays, so the sync call's result comes back wrapped as
        // [{}].
        assertEquals("[{}]", jsInterface.invoke("ABTest", "getMSCABSync", "[[]]"));
        // The async call's last argument, 5, is the callback id. The call itself returns [], and
        // its result arrives through WebViewBridge.callback('5', ...).
        assertEquals("[]", jsInterface.invoke("ABTest", "getMSCABAsync", "[[], 5]"));
        assertEquals("javascript:WebViewBridge.callback('5', [{}])", renderer.evaluatedScripts.get(0));
        // An unknown module throws nothing; the error text comes back inside the result array.
        assertEquals("[\"no module Nope\"]", jsInterface.invoke("Nope", "any", "[]"));
        // Every runtime registers the log module: a page's text goes to the log.
        assertEquals("[]", jsInterface.invoke("LogModule", "reportLog", "[\"page shown\"]"));

        // While the renderer is recycling, an invoke is refused with a message naming the module
        // and the method.
        renderer.recycling = true;
        assertEquals("[\"ignore invoke ABTest method getMSCABSync for recycling\"]",
                jsInterface.invoke("ABTest", "getMSCABSync", "[[]]"));
        renderer.engine.destroy();
    }

    @Test
    public void aDeferredAppRouteIsSentOnlyWhileThePageIsTheSame() {
        MSCWebViewRenderer renderer = new MSCWebViewRenderer();
        renderer.init(RuntimeEnvironment.getApplication(), new MSCEngine("route_app"));
        com.meituan.msc.modules.api.legacy.appstate.AppStateModule appState =
                renderer.engine.getModule(com.meituan.msc.modules.api.legacy.appstate.AppStateModule.class);
        renderer.renderData.pageInfo = "pages/a";
        MSCWebViewRenderer.WebViewRenderData shown = renderer.renderData;
        com.meituan.msc.modules.page.render.AppRouteParam route =
                new com.meituan.msc.modules.page.render.AppRouteParam("pages/a", 1, 0L, "navigateTo", false, null);

        // The renderer is now on route 2, so a task made for route 1 is stale and sends nothing.
        renderer.routeId = 2;
        new AppRouteTask(renderer, 1, shown, route).run();
        assertEquals(null, appState.lastRoutePath);
        // A matching route id, with the same shown render data, lets the route reach the app state
        // module.
        new AppRouteTask(renderer, 2, shown, route).run();
        assertEquals("pages/a", appState.lastRoutePath);
        renderer.engine.destroy();
    }
}
