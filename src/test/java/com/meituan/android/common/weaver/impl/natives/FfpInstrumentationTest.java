/*
 * Runs the first-screen instrumentation end to end under Robolectric with a recording
 * EventReporter. The first test turns on two feature switches on the RemoteConfig singleton,
 * injects the arbiter's instrumentation hook into the application, installs HookInstaller, and
 * then drives a real PageActivity through create, a 200 ms idle, pause, stop and a further
 * startActivity. The second test loads the ServiceLoader metadata and checks that WatermarkMonitor
 * fills an FFP report. Both tests change static state in ArbiterHook, HookInstaller,
 * StartActivityRecord, RemoteConfig and Weaver, which tearDown puts back.
 */
package com.meituan.android.common.weaver.impl.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.EventFactory;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.WatermarkMonitor;
import com.meituan.android.common.weaver.interfaces.EventReporter;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.diagnose.PageStepLayer;
import com.meituan.android.common.weaver.interfaces.ffp.FFPReportCallback;
import com.meituan.metrics.common.ResourceWatermarkImpl;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.StartActivityRecord;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * HookInstaller puts the first-screen hook into the arbiter's chain: with page starts dispatched, a
 * created page is watched and its stop ends the watch with one FFP report; with the router switch
 * on, a start is a router step on the timeline. A page event's watermark comes from the
 * ResourceWatermark of the ServiceLoader table.
 */
@RunWith(RobolectricTestRunner.class)
public class FfpInstrumentationTest {
    /**
     * JUnit builds a new instance for each test, so this captures the original switch map before
     * any test swaps it, for tearDown to restore.
     */
    private final Map<String, Boolean> switches = RemoteConfig.instance.featureSwitch;

    /**
     * Public and static so Robolectric can instantiate it; it gives the watched page a FrameLayout
     * as its content.
     */
    public static class PageActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    @After
    public void tearDown() {
        Weaver.eventReporter = null;
        // Clears the static hook chain and hook references, and resets installed, so the next test
        // can inject and install from scratch.
        ArbiterHook.instrumentations.clear();
        ArbiterHook.hook = null;
        ArbiterHook.original = null;
        HookInstaller.installed = false;
        StartActivityRecord.listeners.clear();
        // The tests replace the map reference rather than editing it, so putting back the saved
        // object restores every switch.
        RemoteConfig.instance.featureSwitch = switches;
    }

    @Test
    public void installedHookReportsFfpOnceWhenStoppedAndStartsAsRouterSteps() throws Exception {
        final List<WeaverEvent> reported = new ArrayList<>();
        Weaver.eventReporter = new EventReporter() {
            @Override
            public void report(@NonNull WeaverEvent event) {
                reported.add(event);
            }

            @Override
            public <T> void track(@NonNull T event, Class<T> target) {
            }

            @Override
            public <T> void trace(@NonNull T event, Class<T> target) {
            }
        };
        Map<String, Boolean> on = new HashMap<>();
        on.put("dispatch_page_start", Boolean.TRUE);
        on.put("router_and_lifecycle", Boolean.TRUE);
        // Only these two keys exist in the map, so any other switch looked up during the test
        // finds no entry.
        RemoteConfig.instance.featureSwitch = on;
        // Injection comes first, which gives install an arbiter chain to add the first-screen hook
        // to.
        ArbiterHook.injectInstrumentationHook(RuntimeEnvironment.getApplication());
        HookInstaller.install();

        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        // Lets 200 ms of main-looper time pass so the watch on the created page can progress
        // before the stop ends it.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        controller.pause().stop();
        // This start, made from the stopped page, is what the router-step check below looks for.
        controller.get().startActivity(new Intent(controller.get(), PageActivity.class));

        List<Object> results = new ArrayList<>();
        boolean routerStep = false;
        for (WeaverEvent event : reported) {
            if (event instanceof NativeTraceEvent) {
                results.add(((NativeTraceEvent) event).getExtra("fType"));
            }
            // Evaluated for every event; the |= keeps the flag true once any EventFactory event on
            // the ROUTER layer has been seen.
            routerStep |= event instanceof EventFactory && ((EventFactory) event).layer == PageStepLayer.ROUTER;
        }
        // A singleton list means exactly one NativeTraceEvent was reported, with fType "interact".
        assertEquals(Collections.<Object>singletonList("interact"), results);
        assertTrue(routerStep);
    }

    @Test
    public void theWatermarkComesFromTheTablesResourceWatermark() {
        boolean enable = RemoteConfig.instance.enable;
        // enable is saved here and restored in finally because the singleton outlives the test;
        // tearDown restores featureSwitch separately.
        RemoteConfig.instance.enable = true;
        RemoteConfig.instance.featureSwitch = Collections.singletonMap("watermark", Boolean.TRUE);
        // Loads the ServiceLoader table that the watermark implementation is resolved from.
        ServiceLoaderHelper.loadMeta();
        final JSONObject[] filled = {null};
        try {
            WatermarkMonitor.getInstance().fillWatermark(new FFPReportCallback() {
                @Override
                public JSONObject buildReport() {
                    // The test supplies no report body and asserts only that onReport receives a
                    // non-null JSONObject.
                    return null;
                }

                @Override
                public void onReport(JSONObject report) {
                    filled[0] = report;
                }
            });
        } finally {
            RemoteConfig.instance.enable = enable;
        }
        assertTrue(WatermarkMonitor.getInstance().watermark instanceof ResourceWatermarkImpl);
        assertNotNull(filled[0]);
    }
}
