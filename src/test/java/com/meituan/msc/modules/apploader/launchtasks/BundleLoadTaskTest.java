/*
 * Exercises two tasks that each depend on a PathCheckTask in a LaunchTracker. BundleLoadTask posts
 * one AppStateModule.EVENT_RESOURCE_READY event on the runtime's event bus, whose data is a JSON
 * string naming the checked path. WebViewPreInitTask makes the web view manager hold a pre-init
 * entry for the checked page. Each test sets the app config first, because the path check resolves
 * pages against it. A new runtime is made per test and destroyed afterwards.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.legacy.appstate.AppStateModule;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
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
 * The bundle task tells the service the checked page (the app's first page when none was asked
 * for) is ready; the web-view pre-init task makes a web view ahead of the checked page.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleLoadTaskTest {

    private MSCEngine runtime;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("bundle_load_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    @Test
    public void serviceHearsTheRootPageIsReady() throws Exception {
        // The first listed page, pages/home/index, is the one expected in the event, since the
        // path check below is given no path.
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home/index\",\"pages/mine/index\"]}"));
        final List<Object> heard = new ArrayList<>();
        // Collects the data of every resource-ready event, so the test can check that exactly one
        // was sent.
        runtime.getEventBus().subscribe(AppStateModule.EVENT_RESOURCE_READY, (event, data, extra) -> heard.add(data));

        PathCheckTask pathCheck = new PathCheckTask(runtime, 1, null, runtime.getAppConfigModule());
        BundleLoadTask task = new BundleLoadTask(runtime);
        LaunchTracker tracker = new LaunchTracker("test");
        tracker.addTask(pathCheck);
        tracker.addTask(task, pathCheck);
        LaunchTracker.startTask(tracker, task).get(5, TimeUnit.SECONDS);

        assertEquals(1, heard.size());
        // The event data is a JSON string; its "path" field carries the checked page.
        assertEquals("pages/home/index", new JSONObject((String) heard.get(0)).getString("path"));
    }

    @Test
    public void checkedWebViewPageGetsAWebViewAhead() throws Exception {
        // The page is listed with a leading slash, yet the check below looks it up as
        // "pages/home/index", so the pre-init entry is keyed without that slash.
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"/pages/home/index\"]}"));
        PathCheckTask pathCheck = new PathCheckTask(runtime, 1, "/pages/home/index", runtime.getAppConfigModule());
        WebViewPreInitTask preInit = new WebViewPreInitTask(runtime);
        LaunchTracker tracker = new LaunchTracker("test");
        tracker.addTask(pathCheck);
        tracker.addTask(preInit, pathCheck);
        LaunchTracker.startTask(tracker, preInit).get(5, TimeUnit.SECONDS);
        // Runs whatever the pre-init task posted to the main looper before the web view manager is
        // checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(true, runtime.getWebViewManager().hasPreInit("pages/home/index"));
    }
}
