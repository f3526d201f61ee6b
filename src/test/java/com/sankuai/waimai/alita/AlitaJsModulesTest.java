/*
 * Calls Alita's script-facing modules directly, each fetched by name through module(), which first
 * initialises AlitaEngine so the registry is filled. invoke takes a task key, a JSON argument
 * string, a callback id and a JsBridgeCallback. Answer records which id came back, with either a
 * result or an error. Tests that need a running bundle register a JsEngine under "task-1" in
 * JsEngineManager. tearDown unregisters it so a later test starts without one.
 */
package com.sankuai.waimai.alita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sankuai.waimai.alita.core.engine.JsEngine;
import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.event.AlitaEventListener;
import com.sankuai.waimai.alita.core.event.AlitaRealTimeEventCenter;
import com.sankuai.waimai.alita.platform.monitor.AlitaMonitorCenter;
import com.sankuai.waimai.alita.core.engine.JsEngineManager;
import com.sankuai.waimai.alita.core.jsexecutor.HybridPrePosedCashierConfigManager;
import com.sankuai.waimai.alita.core.jsexecutor.modules.BaseJsModule;
import com.sankuai.waimai.alita.core.jsexecutor.modules.JsBridgeCallback;
import com.sankuai.waimai.alita.platform.AlitaEngine;
import com.sankuai.waimai.alita.platform.init.InitParams;
import com.sankuai.waimai.alita.core.intention.IntentionManager;
import com.sankuai.waimai.alita.core.jsexecutor.task.JsTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlitaJsModulesTest {

    /** Records the one answer a module gives. */
    static final class Answer implements JsBridgeCallback {
        /**
         * Set by whichever callback fires; on the success path error stays null, and on the error
         * path result stays null.
         */
        String id;
        Object result;
        String error;

        @Override
        public void onSuccess(String callbackId, Object result) {
            this.id = callbackId;
            this.result = result;
        }

        @Override
        public void onError(String callbackId, String message) {
            this.id = callbackId;
            this.error = message;
        }
    }

    /**
     * The module that scripts call by this name, from the registry that the engine fills at its
     * init, as AlitaCreator starts it.
     */
    public static BaseJsModule module(String name) {
        // Runs on every lookup, so each module is read only after the engine's init has filled the
        // registry.
        AlitaEngine.getInstance().init(RuntimeEnvironment.getApplication(), InitParams.create(), null);
        return HybridPrePosedCashierConfigManager.getInstance().getModulesByName("alita").get(name);
    }

    @After
    public void tearDown() {
        // Several tests register an engine under task-1. Removing it here stops one test's bundle
        // from answering another test's calls.
        JsEngineManager.getInstance().unregister("task-1");
    }

    /** What setCacheData stores, getCacheData returns; missing keys are an error. */
    @Test
    public void cacheDataRoundTrip() {
        // No callback is given because the store's own answer is not checked. The value v1 is kept
        // under file key f and data key d.
        module("setCacheData").invoke("t", "{\"fileKey\":\"f\",\"dataKey\":\"d\",\"dataValue\":\"v1\"}", "c0", null);
        Answer answer = new Answer();
        module("getCacheData").invoke("t", "{\"fileKey\":\"f\",\"dataKey\":\"d\"}", "c1", answer);
        assertEquals("c1", answer.id);
        assertEquals("v1", answer.result);

        Answer missing = new Answer();
        // Only fileKey is given. The missing dataKey is reported through onError rather than as a
        // null result.
        module("getCacheData").invoke("t", "{\"fileKey\":\"f\"}", "c2", missing);
        assertEquals("fileKey or dataKey can not be empty", missing.error);
        Answer empty = new Answer();
        // An empty argument string is refused with its own message, distinct from the missing-key
        // one.
        module("getCacheData").invoke("t", "", "c3", empty);
        assertEquals("args is empty", empty.error);
    }

    /** finishCallBack hands the script's result to the task that runs under the task key. */
    @Test
    public void finishCallbackReachesTheRunningTask() {
        JsTask task = new JsTask("bundle_a", "1.0");
        final String[] finished = new String[2];
        // The listener receives the callback id and the script's result as a raw string.
        task.setFinishListener((callbackId, result) -> {
            finished[0] = callbackId;
            finished[1] = result;
        });
        // The engine carries the task, so finishCallBack under the key task-1 reaches this
        // listener.
        JsEngineManager.getInstance().register(new JsEngine("task-1", task, 1));
        module("finishCallBack").invoke("task-1", "{\"ok\":true}", "cb-9", null);
        assertEquals("cb-9", finished[0]);
        assertEquals("{\"ok\":true}", finished[1]);
        // No engine under another key: nothing is told.
        finished[0] = null;
        // No engine is registered under task-2, so the listener must not be called and finished[0]
        // stays null.
        module("finishCallBack").invoke("task-2", "{}", "cb-10", null);
        assertNull(finished[0]);
    }

    /**
     * A log needs a type or details, and a business: named, or that of the bundle running under
     * the task key.
     */
    @Test
    public void alitaLogChecksItsArguments() {
        Answer noArgs = new Answer();
        module("sendAlitaLog").invoke("task-1", "", "c", noArgs);
        assertEquals("args is empty", noArgs.error);

        Answer noTypeOrDetails = new Answer();
        // A business and a level are given, but neither type nor detail, which is the first thing
        // refused.
        module("sendAlitaLog").invoke("task-1", "{\"bizName\":\"b\",\"level\":\"info\"}", "c", noTypeOrDetails);
        assertEquals("无效的日志信息：type 和 detail 不可同时为空", noTypeOrDetails.error);

        Answer noBiz = new Answer();
        // A type is given but no bizName. No engine is registered yet, so no bundle exists to take
        // the business from.
        module("sendAlitaLog").invoke("task-1", "{\"type\":\"t\",\"level\":\"info\"}", "c", noBiz);
        assertEquals("bizName 为空, 且无法根据 Bundle 推断 bizName", noBiz.error);

        JsEngineManager.getInstance().register(new JsEngine("task-1", new JsTask("bundle_a", "1.0"), 1));
        Answer fromBundle = new Answer();
        // The engine now runs bundle_a, so the business comes from the bundle. Success is answered
        // with an empty string.
        module("sendAlitaLog").invoke("task-1", "{\"type\":\"t\",\"level\":\"debug\"}", "c4", fromBundle);
        assertNull(fromBundle.error);
        assertEquals("", fromBundle.result);
    }

    /**
     * sendAlitaEventAfterDelay sends the parsed event to the bundle's listeners once the delay has
     * passed; without a running engine it is an error.
     */
    @Test
    public void delayedEventArrivesAfterItsDelay() {
        Answer noEngine = new Answer();
        // Same arguments shape as below, but with no engine registered the module reports an error
        // at once.
        module("sendAlitaEventAfterDelay").invoke("task-1", "{\"event\":{\"eventType\":\"unload\"}}", "c", noEngine);
        assertEquals("JSEngine or bundleContext not found", noEngine.error);

        JsEngineManager.getInstance().register(new JsEngine("task-1", new JsTask("bundle_d", "1.0"), 1));
        java.util.List<AlitaEvent> events = new java.util.ArrayList<>();
        AlitaEventListener listener = events::add;
        // The listener is keyed by the bundle id that the registered engine's task carries.
        AlitaRealTimeEventCenter.getInstance().addEventListener("bundle_d", listener);
        try {
            Answer answer = new Answer();
            module("sendAlitaEventAfterDelay").invoke("task-1", "{\"event\":{\"eventType\":\"unload\",\"bid\":\"b1\"},\"delay\":500}", "c5", answer);
            assertEquals("", answer.result);
            // At 499 ms the 500 ms delay has not passed, so nothing has arrived. One more
            // millisecond reaches it, and exactly one event is delivered.
            ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
            assertTrue(events.isEmpty());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            assertEquals(1, events.size());
            assertEquals("unload", events.get(0).getEventType());
            assertEquals("b1", events.get(0).getBid());
        } finally {
            // The event center is a shared instance, so the listener is removed even when an
            // assertion fails.
            AlitaRealTimeEventCenter.getInstance().removeEventListener("bundle_d", listener);
        }
    }

    /** raptorReport sends a sampled metric with its tags; a rate of 0 sends nothing. */
    @Test
    public void raptorReportSendsSampledMetrics() {
        Answer sent = new Answer();
        // With sampleRate 100 the metric is sent. The tag with an empty name is left out, as the
        // expected log shows only biz=a.
        module("raptorReport").invoke("t", "{\"raptorConfig\":{\"raptorKey\":\"alita_k\",\"raptorValue\":3},"
                + "\"raptorTags\":[{\"tagName\":\"biz\",\"tagValue\":\"a\"},{\"tagName\":\"\"}],\"sampleRate\":100}", "c", sent);
        assertEquals("", sent.result);
        java.util.List<org.robolectric.shadows.ShadowLog.LogItem> logs =
                org.robolectric.shadows.ShadowLog.getLogsForTag(AlitaMonitorCenter.TAG);
        assertEquals(1, logs.size());
        // Logged as key, value, tag map and a trailing space.
        assertEquals("alita_k 3 {biz=a} ", logs.get(0).msg);

        module("raptorReport").invoke("t", "{\"raptorConfig\":{\"raptorKey\":\"alita_k\"},\"sampleRate\":0}", "c", new Answer());
        // A rate of 0 sends nothing, so the log count stays at 1.
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag(AlitaMonitorCenter.TAG).size());

        Answer noConfig = new Answer();
        module("raptorReport").invoke("t", "{}", "c", noConfig);
        // Without raptorConfig the call fails; only the presence of an error is checked.
        assertTrue(noConfig.error != null);
    }

    /** removeIntention forgets the intention of the business under its key. */
    @Test
    public void removeIntentionForgetsIt() {
        module("updateIntention").invoke("t", "{\"bizKey\":\"biz_r\",\"key\":\"k\",\"name\":\"n\"}", "c", null);
        // updateIntention stores the intention in the container for biz_r under key k.
        assertEquals("n", IntentionManager.getInstance().getContainer("biz_r").getIntention("k").getName());
        module("removeIntention").invoke("t", "{\"bizKey\":\"biz_r\",\"key\":\"k\"}", "c", null);
        assertNull(IntentionManager.getInstance().getContainer("biz_r").getIntention("k"));
    }
}
