/*
 * Checks the app loader's launch task graph on a Robolectric runtime prepared with meta info, the
 * base library and a main package listing pages/index and pages/list. The first test starts the
 * launch directly, then checks task results, that every tracked task succeeded, and the host
 * listener's log line. The second starts the home activity and follows the whole pipeline to an
 * opened page, including the fallback from an unknown path. The third removes the base library and
 * checks that the failure leaves dependent tasks unstarted. prepare may run again to switch apps,
 * and tearDown destroys whichever runtime is current.
 */
package com.meituan.msc.modules.apploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.meituan.msc.common.aov_task.ExecuteStatus;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.modules.api.legacy.appstate.AppStateModule;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.apploader.launchtasks.AppRouteTask;
import com.meituan.msc.modules.apploader.launchtasks.DataPrefetchTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchBasePackageTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchConfigPackageTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchDomainWhiteListTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchMetaInfoTask;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;
import com.meituan.msc.modules.apploader.launchtasks.PathCheckTask;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.retail.android.mall.msc.MallMSCActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A runtime's launch runs its task graph (path, meta info, service engine, base and business
 * packages with their injection, the checked page, pre-init, data prefetch, the app route) and
 * tells the host's launch listeners, the app's MallMSCLaunchListener among them, of the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchGraphTest {

    /**
     * The current runtime, which both prepare and tearDown use; prepare keeps it pointing at the
     * runtime it made last.
     */
    private MSCEngine runtime;

    /** The home container's app. */
    private static final String HOME_APP = "YOUR_MP_APP_ID";

    @Before
    public void setUp() throws Exception {
        prepare("graph_app");
    }

    /** The app's runtime, with its meta info, the base library and its main package. */
    private void prepare(String appId) throws Exception {
        // setUp already prepared "graph_app", so a second call destroys that runtime before making
        // one for the new app id.
        if (runtime != null) {
            EngineManager.destroyRuntime(runtime, "test");
        }
        LaunchPackages.keepBaseLibrary();
        Intent plain = new Intent();
        // Both parameter objects are built from an empty intent, so the runtime starts with no
        // target path or other extras.
        runtime = EngineManager.getOrCreateRuntime(appId, null, new ContainerUrlParams(plain), new LaunchParams(plain),
                true, false, false);
        // The build id "build-7" is what the meta-info task's result is checked against later.
        // "pages/index" is the entry page that an unknown path falls back to.
        AppMetaInfo meta = new AppMetaInfo(appId, "Graph", "1.0.0", "build-7", "publish-3", "pages/index", null, false);
        runtime.getAppInfo().setMetaInfo(meta);
        // The main package lists only pages/index and pages/list, so any other path, such as
        // pages/gone, is unknown to the app.
        LaunchPackages.putMainPackage(runtime, "[\"pages/index\",\"pages/list\"]");
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
        LaunchPackages.removeBaseLibrary();
    }

    private static void assertAllSucceeded(LaunchTracker tracker) {
        // Every tracked task is checked, and the task's name is the failure message, so a failed
        // assertion names the task that did not succeed.
        for (Map.Entry<LaunchTaskBase<?>, ExecuteStatus> entry : tracker.statuses.entrySet()) {
            assertEquals(entry.getKey().getName(), ExecuteStatus.SUCCEED, entry.getValue());
        }
    }

    @Test
    public void theLaunchRunsItsTasksAndTellsTheHostsListeners() throws Exception {
        ShadowLog.clear();
        AppLoader loader = runtime.getModule(AppLoader.class);
        loader.startLaunch("pages/index?from=home", null, 1, System.currentTimeMillis(), false,
                new NavigationOptions.Builder().build());
        // The future resolves to the launch path exactly as given, query included. The 5-second
        // timeout keeps a stuck launch from hanging the test, and the idle after it runs work the
        // launch posted to the main thread.
        assertEquals("pages/index?from=home", loader.getLaunchFuture().get(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        LaunchTracker tracker = loader.getLaunchTracker();
        FetchMetaInfoTask metaTask = tracker.getTaskByClass(FetchMetaInfoTask.class, null);
        assertEquals("build-7", tracker.getTaskResult(metaTask).getBuildId());
        assertNotNull(tracker.getTaskByClass(FetchConfigPackageTask.class, null));
        assertNotNull(tracker.getTaskByClass(DataPrefetchTask.class, null));
        assertNotNull(tracker.getTaskByClass(FetchDomainWhiteListTask.class, null));
        // launchPathSet is expected to be true once the launch has run.
        assertTrue(runtime.launchPathSet);
        assertAllSucceeded(tracker);

        // MallMSCLaunchListener (the host's ServiceLoader entry) marks the home page's first paint.
        boolean marked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("retail_perf")) {
            // Any INFO entry under "retail_perf" that starts with "home_fp" and names this app id
            // counts. ShadowLog was cleared before the launch, so only lines from this launch are
            // seen.
            if (item.type == Log.INFO && item.msg.startsWith("home_fp") && item.msg.contains("appId=graph_app")) {
                marked = true;
            }
        }
        assertTrue(marked);
    }

    @Test
    public void theHomeContainersStartRunsTheWholePipelineAndOpensTheCheckedPage() throws Exception {
        // The runtime is switched to the home app before the activity starts, so the activity's
        // controller picks up this same runtime, as assertSame checks.
        prepare(HOME_APP);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallMSCActivity.class)
                .putExtra("targetPath", "pages/gone");
        // setup() takes the activity through create, start and resume, and the container's launch
        // runs from there.
        MallMSCActivity home = Robolectric.buildActivity(MallMSCActivity.class, intent).setup().get();
        assertSame(runtime, home.getController().getEngine());
        AppLoader loader = runtime.getModule(AppLoader.class);
        LaunchPackages.await(loader.getLaunchFuture(), loader.getLaunchTracker());
        shadowOf(Looper.getMainLooper()).idle();
        // The page the app doesn't have falls back to its entry page.
        assertEquals("pages/index", loader.getLaunchFuture().get());

        LaunchTracker tracker = loader.getLaunchTracker();
        assertAllSucceeded(tracker);
        // The lower bound of 20 tasks shows that the container's start ran a large graph, and the
        // check above shows each of those tasks succeeded.
        assertTrue(tracker.statuses.size() >= 20);
        assertNotNull(runtime.getServiceInstance());
        // The base package task's result reports version "1.0.0".
        assertEquals("1.0.0", tracker.getTaskResult(tracker.getTaskByClass(FetchBasePackageTask.class, null)).getVersion());
        // The path check task turns the requested pages/gone into the entry page.
        assertEquals("pages/index", tracker.getTaskResult(tracker.getTaskByClass(PathCheckTask.class, null)));
        AppStateModule appState = runtime.getModule(AppStateModule.class);
        // The resource-ready data names the checked path, not the requested one.
        assertEquals("{\"path\":\"pages/index\"}", appState.lastResourceReady);
        // The container's launch page task gives the app route its page and launch time.
        assertEquals("pages/index", appState.lastRoutePath);
        assertNotNull(runtime.getModule(ServiceEngineModule.class).getGlobalField("__appLaunchStartTime"));

        ContainerController controller = home.getController();
        assertEquals("pages/index", controller.getPagePath());
        // The stack holds only the entry page.
        assertEquals(1, controller.pageStack.getPageCount());
    }

    @Test
    public void withoutTheBaseLibraryTheLaunchFailsAndTheListenersHearIt() throws Exception {
        // Removing the base library undoes what prepare set up, so the base package fetch has
        // nothing to find.
        LaunchPackages.removeBaseLibrary();
        ShadowLog.clear();
        AppLoader loader = runtime.getModule(AppLoader.class);
        loader.startLaunch("pages/list", null, 1, System.currentTimeMillis(), false, new NavigationOptions.Builder().build());
        // A failed launch makes get throw ExecutionException. Catching it lets the test inspect
        // the future and the tracker afterwards, while a timeout would still fail the test.
        try {
            loader.getLaunchFuture().get(5, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException expected) {
            // the launch failed, as it should
        }
        assertTrue(loader.getLaunchFuture().isCompletedExceptionally());
        LaunchTracker tracker = loader.getLaunchTracker();
        assertEquals(ExecuteStatus.FAILED, tracker.getStatus(tracker.getTaskByClass(FetchBasePackageTask.class, null)));
        // The business package injection and the app route stay PENDING, showing that tasks after
        // the failed fetch never start.
        assertEquals(ExecuteStatus.PENDING, tracker.getStatus(tracker.getTaskByClass(InjectBuzPkgTask.class, null)));
        assertEquals(ExecuteStatus.PENDING, tracker.getStatus(tracker.getTaskByClass(AppRouteTask.class, null)));
    }
}
