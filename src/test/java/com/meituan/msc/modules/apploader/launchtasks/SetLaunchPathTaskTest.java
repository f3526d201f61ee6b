/*
 * Launches the app "mapped", whose route mapping sends /pages/old to /pages/local and
 * /pages/shared to /common/shared. One test opens MSCActivity with targetPath /pages/old and
 * expects the container to show /pages/local. The other turns on a rollback flag and dispatches
 * view intents through MiniAppIntentInstrumentation. It expects /pages/shared to open as
 * /common/shared until that path is marked cached, and as /pages/shared after. With no @Before,
 * mappedRuntime creates the runtime, and reset undoes the shared state after each test.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.LaunchPackages;
import com.meituan.msc.modules.apploader.InstrumentLaunchManager;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.update.AppConfigModule;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.retail.c.android.init.msc.MscInitializer;
import com.meituan.retail.c.android.init.router.instrumentation.MiniAppIntentInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** A runtime's launch runs SetLaunchPathTask: the first page is the launch path after the runtime's route mapping. */
@RunWith(RobolectricTestRunner.class)
public class SetLaunchPathTaskTest {

    /**
     * Assigned only in mappedRuntime; reset destroys it.
     */
    private MSCEngine runtime;

    @After
    public void reset() {
        // The rollback config is a singleton, so a fresh Config clears the rollbackFlagP set by
        // the second test before later tests run.
        MSCHornRollbackConfig.getInstance().updateConfig(new MSCHornRollbackConfig.Config());
        EngineManager.destroyRuntime(runtime, "test");
        // Undoes the keepBaseLibrary call in mappedRuntime.
        LaunchPackages.removeBaseLibrary();
    }

    /**
     * Returns the path of the last page the loader holds once this launch has opened one.
     */
    private String launch(String targetPath) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The appId matches the runtime built by mappedRuntime. The path is appended unencoded;
        // for example, "/pages/shared" gives "...&targetPath=/pages/shared".
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("app://www.shop.example/msc?appId=mapped&targetPath=" + targetPath));
        AppLoader loader = runtime.getModule(AppLoader.class);
        // Counted before dispatch, so the wait below ends only when this launch adds a page, not
        // on a page from an earlier launch in the same test.
        int opened = loader.getPageCount();
        assertTrue(new MiniAppIntentInstrumentation(RuntimeEnvironment.getApplication()).dispatchIntent(screen, intent, true));
        LaunchPackages.await(() -> loader.getPageCount() > opened, loader.getLaunchTracker());
        // Drops the instrumentation's record for this launch, found by the route id on the intent,
        // before the next launch in the same test.
        InstrumentLaunchManager.getInstance().removeLaunchInfo(intent.getStringExtra("mscInnerRouteId"));
        List<?> pages = loader.getPages();
        // The newest page is the one this launch opened.
        return (String) pages.get(pages.size() - 1);
    }

    /** The app's runtime with its route mapping, the base library and its main package listing pages on the device. */
    private AppConfigModule mappedRuntime(String pages) throws Exception {
        // Kept before the runtime is created; reset removes it again.
        LaunchPackages.keepBaseLibrary();
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("mapped", null, new ContainerUrlParams(plain), new LaunchParams(plain),
                true, false, false);
        AppConfigModule config = runtime.getAppConfigModule();
        // The first map holds the local mapping and the second the shared one, giving /pages/old
        // to /pages/local and /pages/shared to /common/shared.
        config.setRouteMapping(Collections.singletonMap("/pages/old", "/pages/local"),
                Collections.singletonMap("/pages/shared", "/common/shared"));
        runtime.getAppInfo().setMetaInfo(new AppMetaInfo("mapped", "Mapped", "1.0.0", "b", "p", null, null, false));
        // The JSON array lists the page paths the main package on the device contains.
        LaunchPackages.putMainPackage(runtime, pages);
        return config;
    }

    @Test
    public void theContainerStartsTheLaunchAndOpensTheLocallyMappedPage() throws Exception {
        // Only the mapped target is listed, so the launch must resolve /pages/old to it.
        mappedRuntime("[\"/pages/local\"]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", "mapped").putExtra("targetPath", "/pages/old");

        MSCActivity container = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        AppLoader loader = runtime.getModule(AppLoader.class);
        // Waits until the container's page manager holds at least one page before reading its
        // path.
        LaunchPackages.await(() -> container.getController().getPageManagerModule().getPageCount() > 0, loader.getLaunchTracker());

        assertEquals("/pages/local", container.getPagePath());
    }

    @Test
    public void theInstrumentLaunchOpensTheSharedRouteUnlessItsPackageIsOnTheDevice() throws Exception {
        new MscInitializer().init(RuntimeEnvironment.getApplication());
        MSCHornRollbackConfig.getConfig();
        // The flag stays on only for this test; reset restores the default config afterwards.
        MSCHornRollbackConfig.getInstance().onConfigReceived("{\"rollbackFlagP\":true}");
        // Both the shared route and the unmapped path are listed in the main package.
        AppConfigModule config = mappedRuntime("[\"/common/shared\",\"/pages/shared\"]");

        // The shared route is used while its package is not on the device.
        assertEquals("/common/shared", launch("/pages/shared"));
        // Once the shared route's package counts as cached, the same target is expected to open
        // unmapped.
        config.markCached("/common/shared");
        assertEquals("/pages/shared", launch("/pages/shared"));
    }
}
