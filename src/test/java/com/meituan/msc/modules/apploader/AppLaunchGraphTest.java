package com.meituan.msc.modules.apploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.apploader.launchtasks.DataPrefetchTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchConfigPackageTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchDomainWhiteListTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchMetaInfoTask;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * A runtime's launch runs its task graph (path, meta info, config package, data prefetch) and tells
 * the host's launch listeners, the app's MallMSCLaunchListener among them, of the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchGraphTest {

    private MSCEngine runtime;

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    private void launch(String path) throws Exception {
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("graph_app", null, new ContainerUrlParams(plain), new LaunchParams(plain),
                true, false, false);
        AppMetaInfo meta = new AppMetaInfo("graph_app", "Graph", "1.0.0", "build-7", "publish-3", "pages/index", null, false);
        runtime.getAppInfo().setMetaInfo(meta);
        AppLoader loader = runtime.getModule(AppLoader.class);
        loader.startLaunch(path, null, 1, System.currentTimeMillis(), false, new NavigationOptions.Builder().build());
        loader.getLaunchFuture().get(5, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLaunchRunsItsTasksAndTellsTheHostsListeners() throws Exception {
        ShadowLog.clear();
        launch("pages/index?from=home");

        LaunchTracker tracker = runtime.getModule(AppLoader.class).getLaunchTracker();
        FetchMetaInfoTask metaTask = tracker.getTaskByClass(FetchMetaInfoTask.class, null);
        assertEquals("build-7", tracker.getTaskResult(metaTask).getBuildId());
        assertNotNull(tracker.getTaskByClass(FetchConfigPackageTask.class, null));
        assertNotNull(tracker.getTaskByClass(DataPrefetchTask.class, null));
        assertNotNull(tracker.getTaskByClass(FetchDomainWhiteListTask.class, null));
        assertTrue(runtime.launchPathSet);

        // MallMSCLaunchListener (the host's ServiceLoader entry) marks the home page's first paint.
        boolean marked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("retail_perf")) {
            if (item.type == Log.INFO && item.msg.startsWith("home_fp") && item.msg.contains("appId=graph_app")) {
                marked = true;
            }
        }
        assertTrue(marked);
    }
}
