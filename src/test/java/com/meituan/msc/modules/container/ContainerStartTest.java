/*
 * Robolectric tests of how an MSCActivity container starts against a runtime for app start_app.
 * setUp creates that runtime through EngineManager and gives it an app config with two pages, one
 * of them in the tab bar, and with CSS pre-parse switched on. tearDown destroys the runtime, so
 * each test starts from a fresh one. The open helper builds a container from an intent that
 * carries appId, targetPath and fusionHome. lastReport reads reports back from ShadowLog and
 * returns the last logged message that names the report.
 */
package com.meituan.msc.modules.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.LaunchPackages;
import com.meituan.msc.modules.api.msi.ActivityContext;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

/** The container's start: its start page task, the style sheet pre-parse and the open report. */
@RunWith(RobolectricTestRunner.class)
public class ContainerStartTest {

    /**
     * Shared by every test in the class; setUp recreates it and tearDown destroys it, so a
     * setStarted call or a renderer type set in one test does not reach the next.
     */
    private MSCEngine runtime;

    @Before
    public void setUp() throws Exception {
        // The context is set before init, and both run before any runtime is created.
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        // An empty intent gives the runtime default URL params and launch params.
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("start_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // pages/tab/index is listed in tabBar, which the fused-home test relies on, and
        // enableCssPreParse is true, which the style sheet test relies on.
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home/index\",\"pages/tab/index\"],"
                + "\"tabBar\":{\"list\":[{\"pagePath\":\"pages/tab/index\"}]},"
                + "\"window\":{\"enableCssPreParse\":true,\"cssPreParseConfig\":{}}}"));
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    /**
     * setup() drives the new activity through create, start and resume before it is returned, so
     * the container's start work has already run when the caller gets it.
     */
    private MSCActivity open(String targetPath, boolean fusionHome) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", "start_app").putExtra("targetPath", targetPath).putExtra("fusionHome", fusionHome);
        return Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
    }

    @Test
    public void aTabPageCannotOpenAsTheFusedHomeOfALaunchedRuntime() {
        // Marking the runtime started gives the launched-runtime case this test is about.
        runtime.setStarted(true);

        MSCActivity container = open("pages/tab/index", true);
        // Idling the main looper runs work posted during start, so the container's decision to
        // finish has happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The container finishes, and no page was ever added for the tab path.
        assertTrue(container.isFinishing());
        assertEquals(0, container.getController().getPageManagerModule().getPageCount());
    }

    @Test
    public void theStartParsesTheStyleSheetsOfANativeRenderedPageOnly() throws Exception {
        // The runtime's launch ran before the containers (it found no package), so they start no
        // launch graph whose pre-parse would parse every page's style sheets.
        AppLoader loader = runtime.getModule(AppLoader.class);
        // The launch is started and awaited before any container opens, so it has already finished
        // without a package when the containers start.
        loader.startLaunch("pages/home/index", null, 1, System.currentTimeMillis(), false,
                new NavigationOptions.Builder().build());
        LaunchPackages.await(loader.getLaunchFuture(), loader.getLaunchTracker());
        // Lays out filesDir/start_pkg/pages/home/index.css as one empty style sheet; localPath is
        // two levels above the page directory, which is filesDir/start_pkg, so pages/home/index
        // resolves to that file.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "start_pkg/pages/home");
        dir.mkdirs();
        File css = new File(dir, "index.css");
        new FileWriter(css).close();
        PackageInfoWrapper main = new PackageInfoWrapper("main_app", false);
        main.localPath = dir.getParentFile().getParent();
        runtime.getAppInfo().updatePackageInfo(main);

        // With the default renderer type, opening the page parses no style sheet.
        open("pages/home/index", false);
        assertTrue(runtime.getCssPreParseManager().getParsedFiles().isEmpty());

        // After the page is switched to the native renderer, the next open parses exactly the one
        // style sheet written above.
        runtime.getRendererConfig().setRendererType("pages/home/index", RendererType.NATIVE);
        open("pages/home/index", false);
        assertEquals(Collections.singletonList(css.getPath()), runtime.getCssPreParseManager().getParsedFiles());
    }

    @Test
    public void theLoadAndTheOpenAreReportedTheOpenWithItsSequenceNumberOnlyWhenTheIntentHasOne() {
        runtime.setStarted(true);
        MSCActivity container = open("pages/home/index", false);
        ContainerController controller = container.getController();
        // The report's JSON escapes slashes as \/, so they are unescaped before the page path is
        // matched.
        String load = lastReport("msc.user.foundation.load.success").replace("\\/", "/");
        assertTrue(load.contains("\"pagePath\":\"pages/home/index\"") && load.contains("\"startScene\":\"portal\""));

        // The runnable is run directly on the test thread; the intent has no openSeq extra yet, so
        // the report carries the text null.
        new ContainerOpenRunnable(controller, controller.getRequestTime(), 1).run();
        assertTrue(lastReport("msc.container.open.count").contains("\"openSeq\":\"null\""));
        // The extra is added to the container's own intent after start, and the next run reports
        // 3, so the value is read when the runnable runs; the last argument, 1, is reported as
        // launchMode.
        container.getIntent().putExtra("openSeq", 3);
        new ContainerOpenRunnable(controller, controller.getRequestTime(), 1).run();
        assertTrue(lastReport("msc.container.open.count").contains("\"openSeq\":\"3\""));
        assertTrue(lastReport("msc.container.open.count").contains("\"launchMode\":\"1\""));
    }

    @Test
    public void eachStartedContainerJoinsTheRuntimesStackAndTheApisFindTheOneInFront() {
        runtime.setStarted(true);
        MSCActivity first = open("pages/home/index", false);
        // A second container is opened from a copy of the first one's intent. Its
        // ActivityController is kept so the test can drive it through pause, stop and destroy.
        ActivityController<MSCActivity> second = Robolectric.buildActivity(MSCActivity.class,
                new Intent(first.getIntent())).setup();
        // ActivityContext is built over the MSI apis manager and is asked which activity is in
        // front.
        ActivityContext apis = new ActivityContext(runtime.getModule(MSIManagerModule.class).getApisManager());

        // The newer container is both the APIs' activity and the page manager's top container, and
        // both containers are tracked.
        assertSame(second.get(), apis.getActivity());
        assertSame(second.get().getController(), runtime.getPageManager().getTopContainer());
        assertEquals(2, runtime.getPageManager().getContainers().size());

        // Once the second container is destroyed, the APIs fall back to the first one. That
        // container is still RESUMED and can still be found by its container id.
        second.pause().stop().destroy();
        assertSame(first, apis.getActivity());
        assertEquals(Lifecycle.State.RESUMED, apis.getLifecycleState());
        assertSame(first.getController(), runtime.getPageManager().getContainerById(first.getController().getContainerId()));
    }

    /**
     * Walks every logged message in order and keeps the last one that contains the report name.
     * The test fails if none matched, so callers never get an empty string.
     */
    private static String lastReport(String name) {
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(name)) {
                last = item.msg;
            }
        }
        assertFalse(last.isEmpty());
        return last;
    }
}
