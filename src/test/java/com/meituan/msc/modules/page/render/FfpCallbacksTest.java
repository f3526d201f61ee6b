/*
 * Tests one page's first-frame callbacks, all built from the same fake RenderHost, page path,
 * engine and renderer. The host records which of its hooks were called in calls, and keeps the
 * metrics params it is handed. The Responder collects every response map. record() makes records
 * that carry the app id and a page path, so each callback can tell its own page's records from
 * others'. The callbacks are called directly with hand-made records, engine info or events. Each
 * test then checks what reached the host, the responder or the engine's event bus.
 */
package com.meituan.msc.modules.page.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.weaver.impl.listener.PageListRegistry;
import com.meituan.android.common.weaver.impl.rules.WebViewPageContext;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;
import com.meituan.android.common.weaver.interfaces.ffp.FFPProcessContext;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.service.EngineInfoListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A page's first-frame callbacks: each takes only its own page's records, events and starts. */
@RunWith(RobolectricTestRunner.class)
public class FfpCallbacksTest {

    /**
     * The page path every callback is made for; records with any other path are ignored.
     */
    private static final String PAGE = "pages/index";

    /**
     * The names of the host hooks that were called, in call order.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Map<String, Object>> responses = new ArrayList<>();
    private MSCEngine engine;
    private PageRenderer renderer;
    private RenderHost host;
    /**
     * The params last passed to the host's reportPageMetrics.
     */
    private Map<String, Object> hostMetrics;

    private final Responder responder = new Responder();

    /**
     * Serves both as the process context and as the result callback a callback answers through;
     * each answer is added to responses.
     */
    private class Responder implements FFPProcessContext, WebViewPageContext.Responses.ResultCallback {
        @Override
        public void respond(Map<String, Object> extraData) {
            responses.add(extraData);
        }
    }

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        engine = new MSCEngine("ffp_app");
        // An empty anonymous subclass, so each test has its own renderer, whose hash code the last
        // test compares.
        renderer = new PageRenderer() {
        };
        // The host returns fixed values for the page URL, report flag, times and recreate type,
        // and its hooks only record what they were given.
        host = new RenderHost() {
            @Override public void reportPageLoad(AppLoadException appLoadException) { }
            @Override public void appendRenderTags(JSONObject json, MSCEngine engine) { }
            @Override public long getNavigationStartTime() { return 0; }
            @Override public String getPageUrl() { return PAGE; }
            @Override public boolean isReportEnabled() { return true; }
            @Override public void recordStartMetrics(FFPPageRecord record) { calls.add("start metrics"); }
            @Override public String getRecreateType() { return "none"; }
            @Override public long getCreateTimeMillis() { return 0; }
            @Override public void reportPageMetrics(long duration, long endTime, Map<String, Object> params) {
                hostMetrics = params;
            }
            @Override public MSCEngine getEngine() { return engine; }
            @Override public PageRenderer getRenderer() { return renderer; }
            @Override public void onProcessStart(FFPPageRecord record) { calls.add("process start"); }
            @Override public void processFfp(FFPPageRecord record, FFPProcessContext context, boolean same) {
                calls.add("process");
            }
        };
    }

    private static FFPPageRecord record(String pagePath) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ffpStartTS", 1000L);
        params.put("tType", "msc");
        params.put("mscAppId", "ffp_app");
        params.put("pagePath", pagePath);
        // Each record starts at 1000 ms, with tType msc, app id ffp_app and the given page path.
        return new FFPPageRecord(params, 250);
    }

    @Test
    public void theDataProcessorJoinsWeaverAndProcessesOnlyItsPagesRecords() {
        PageFfpCallback callback = new PageFfpCallback(host, PAGE, engine, renderer);
        // Register and unregister are checked against the weaver's listener registry. process is
        // then called directly, without registering.
        callback.register();
        assertTrue(PageListRegistry.INSTANCE.collectListeners().contains(callback));
        callback.unregister();

        // A record for another page path calls no host hook.
        callback.process(record("pages/other"), responder);
        assertEquals(0, calls.size());
        callback.process(record(PAGE), responder);
        // For its own page, the callback first tells the host the processing starts, then hands
        // the host the record to process.
        assertEquals(List.of("process start", "process"), calls);
    }

    @Test
    public void theEnginesInfoIsAnsweredAsJsRunningInfo() throws Exception {
        PageFfpCallback callback = new PageFfpCallback(host, PAGE, engine, renderer);
        // Engine info (7, 1024, QUICKJS) appears in the answer as tid, heapSize and type.
        new JsRunningInfoCallback(callback, responder, "WEBVIEW")
                .onEngineInfo(new EngineInfoListener.EngineInfo(7, 1024, "QUICKJS"));
        // Null engine info sends no answer, so only one response is recorded.
        new JsRunningInfoCallback(callback, responder, "WEBVIEW").onEngineInfo(null);

        assertEquals(1, responses.size());
        // The info is sent as a JSON string under mscJsRunningInfo, not as a map.
        JSONObject info = new JSONObject((String) responses.get(0).get("mscJsRunningInfo"));
        assertEquals("QUICKJS", info.getString("type"));
        assertEquals(1024, info.getLong("heapSize"));
        assertEquals(7, info.getInt("tid"));
    }

    @Test
    public void aReportOfThePageGivesTheFirstPaintParamsAndTheHostItsExtras() {
        // mscAppId and sg_cost are checked in the report params, and other only in what the host
        // receives.
        final Map<String, Object> extras = new HashMap<>();
        extras.put("mscAppId", "ffp_app");
        extras.put("sg_cost", 12);
        extras.put("other", "x");
        FfpReportListener listener = new FfpReportListener(host, PAGE, engine, renderer);
        listener.onEvent(new FFPEventListener.FFPEventInfo() {
            @Override public String getTraceId() { return PAGE; }
            @Override public String getEventName() { return "ffp"; }
            @Override public String getPageName() { return PAGE; }
            @Override public String getTechStack() { return "msc"; }
            @Override public String getRenderType() { return null; }
            @Override public Map<String, Object> getExtras() { return extras; }
            // The host's navigation start is 0, and the report's pageDuration is expected to be
            // 300, equal to this start time.
            @Override public long getStartTime() { return 300; }
            @Override public long getEndTime() { return 1300; }
            @Override public long getDuration() { return 1000; }
        });

        Map<String, Object> params = listener.getReportParams();
        assertEquals("ffp_app", params.get("mscAppId"));
        assertEquals(12, params.get("sg_cost"));
        assertEquals(300L, params.get("pageDuration"));
        // The recreate type comes from the host's getRecreateType, which returns none.
        assertEquals("none", params.get("pageRecreateType"));
        assertEquals("x", hostMetrics.get("other"));
        // The params handed to the host also carry the engine's id.
        assertEquals(engine.engineId, hostMetrics.get("engineId"));
    }

    @Test
    public void theProviderGivesItsPagesStartMetricsOnly() {
        FfpPageInfoProvider provider = new FfpPageInfoProvider(host, PAGE, engine, null, renderer);
        // A record for another page gives an empty map and never calls the host's
        // recordStartMetrics, as calls shows below.
        assertTrue(provider.getStartMetrics(record("pages/other")).isEmpty());

        Map<String, Object> metrics = provider.getStartMetrics(record(PAGE));
        assertEquals("ffp_app", metrics.get("mscAppId"));
        assertTrue(metrics.containsKey("ab_arena_msc_all_js_thread_priority_adjust"));
        assertEquals(List.of("start metrics"), calls);

        // A collected engine leaves out only the engine's own metrics.
        metrics = new FfpPageInfoProvider(host, PAGE, null, null, renderer).getStartMetrics(record(PAGE));
        assertTrue(metrics.containsKey("ab_arena_msc_all_js_thread_priority_adjust"));
    }

    @Test
    public void aKeptAlivePagesStartSendsFfpEndWhileTheEngineRecreates() {
        final List<Object> sent = new ArrayList<>();
        engine.getEventBus().subscribe("FFPEnd", (event, data, extra) -> sent.add(data));
        // keepAlive is set on the shared renderer's state before the listener is made.
        renderer.renderState.keepAlive = true;
        MsiFfpEndListener listener = new MsiFfpEndListener(host, PAGE);

        // The start event is named appId/pagePath for this page. While the engine is not
        // recreating, no FFPEnd goes out, and the engine's current page id becomes the renderer's
        // hash code.
        listener.onLogEvent(new FFPLogEvent(new FFPStartEvent("ffp_app/" + PAGE, 1000), 0));
        assertEquals(0, sent.size());
        assertEquals(renderer.hashCode(), engine.currentPageId);

        engine.recreating = true;
        // The same start while the engine recreates sends one FFPEnd, whose data prints as
        // CMetricsSample 0.
        listener.onLogEvent(new FFPLogEvent(new FFPStartEvent("ffp_app/" + PAGE, 1000), 0));
        assertEquals(1, sent.size());
        assertEquals("{\"CMetricsSample\":0}", sent.get(0).toString());
    }
}
