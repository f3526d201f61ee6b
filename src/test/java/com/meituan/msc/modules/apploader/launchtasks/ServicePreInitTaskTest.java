/*
 * Builds a runtime with app meta info whose version is "2.0.1". It subscribes to the runtime's
 * page-preload events and records each event's data. The launch helper wires PathCheckTask and
 * FetchMetaInfoTask as dependencies of ServicePreInitTask in one tracker and runs it. When the
 * config's only page is also a tab-bar entry, exactly one report is expected, as a JSON string.
 * Without a config, no report is expected, though the launch must still finish within the wait.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.legacy.appstate.AppStateModule;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The service pre-init task tells the service which page the launch preloads, with the app's
 * version, once the app's config is known; before that it reports nothing and still completes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePreInitTaskTest {

    private MSCEngine runtime;
    /**
     * Receives the data of each preload event in arrival order. JUnit creates a new test instance
     * per method, so each test starts with an empty list.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("pre_init_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // "2.0.1" is the version the report must carry; the other meta fields are not checked.
        runtime.getAppInfo().setMetaInfo(new AppMetaInfo("pre_init_app", "Shop", "2.0.1", "88", "p1", null, "network", false));
        // Subscribed before any launch, so an event raised during the launch is caught; the data
        // is stored as given and later cast to String.
        runtime.getEventBus().subscribe(AppStateModule.EVENT_PAGE_PRELOAD, (event, data, extra) -> heard.add(data));
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    private void launch() throws Exception {
        // No launch path is given, so the page in the report has to come from the app config.
        PathCheckTask pathCheck = new PathCheckTask(runtime, 1, null, runtime.getAppConfigModule());
        FetchMetaInfoTask metaInfo = new FetchMetaInfoTask(runtime);
        ServicePreInitTask preInit = new ServicePreInitTask(runtime, "launch");
        LaunchTracker tracker = new LaunchTracker("test");
        tracker.addTask(pathCheck);
        tracker.addTask(metaInfo);
        // preInit depends on both tasks, so starting it runs them first.
        tracker.addTask(preInit, pathCheck, metaInfo);
        // In the no-config test this get returning in time is what shows the task still completes.
        LaunchTracker.startTask(tracker, preInit).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void serviceHearsWhichPageIsPreloaded() throws Exception {
        runtime.getAppConfigModule().setConfig(new JSONObject(
                "{\"pages\":[\"pages/home/index\"],\"tabBar\":{\"list\":[{\"pagePath\":\"pages/home/index\"}]}}"));
        launch();
        assertEquals(1, heard.size());
        JSONObject report = new JSONObject((String) heard.get(0));
        assertEquals("pages/home/index", report.getString("path"));
        // True because the page is also listed in tabBar.list.
        assertTrue(report.getBoolean("isTab"));
        assertEquals("webview", report.getString("engineType"));
        assertEquals("2.0.1", report.getString("version"));
        // The report's open type is "appLaunch", not the "launch" string the task was built with.
        assertEquals("appLaunch", report.getString("openType"));
    }

    @Test
    public void beforeTheConfigIsKnownNothingIsReported() throws Exception {
        launch();
        assertTrue(heard.isEmpty());
    }
}
