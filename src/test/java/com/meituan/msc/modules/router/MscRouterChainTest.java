/*
 * Sends mini-program view intents through MiniAppIntentInstrumentation.dispatchIntent and checks
 * how the chain rewrites them and what launch work it starts. The shared MSCHornRollbackConfig
 * instance decides the route. Tests feed it JSON through onConfigReceived, and the after-method
 * resets it to a default Config. Launch bookkeeping is read back through extras that the chain
 * writes, mainly mscInnerRouteId, the key of the LaunchInfo held by InstrumentLaunchManager.
 */
package com.meituan.msc.modules.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.AppLoaderImpl;
import com.meituan.msc.modules.apploader.InstrumentLaunchManager;
import com.meituan.msc.modules.apploader.LaunchInfo;
import com.meituan.msc.modules.apploader.LaunchPackages;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.container.MSCTransparentActivity;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.retail.c.android.init.msc.MscInitializer;
import com.meituan.retail.c.android.init.router.instrumentation.MiniAppIntentInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mini-program starts go through the chain the app installs (MiniAppIntentInstrumentation). */
@RunWith(RobolectricTestRunner.class)
public class MscRouterChainTest {

    /**
     * One chain per test instance, built on the test application; JUnit creates a new instance for
     * each test method.
     */
    private final MiniAppIntentInstrumentation chain = new MiniAppIntentInstrumentation(RuntimeEnvironment.getApplication());

    @After
    public void resetConfig() {
        // A fresh default config undoes the JSON a test fed in, so the fusion and rollback flags
        // do not carry over into the next test.
        MSCHornRollbackConfig.getInstance().updateConfig(new MSCHornRollbackConfig.Config());
    }

    @Test
    public void aPushStylePageOpensTransparentInTheContainerOrInTheDeclaredTransparentScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent fused = new Intent(Intent.ACTION_VIEW, Uri.parse("app://www.shop.example/msc?appId=mall&pushStyle=2"));
        assertTrue(chain.dispatchIntent(screen, fused, true));
        // With the default config, a pushStyle=2 page stays on /msc and is only flagged for the
        // transparent container.
        assertTrue(fused.getBooleanExtra("mscTransparentContainer", false));
        assertEquals("/msc", fused.getData().getPath());

        // Horn turns container fusion off: the page moves to the transparent screen.
        MSCHornRollbackConfig.getInstance().onConfigReceived("{\"enableTransparentContainerFusion\":false}");
        // A new intent is needed because the first one was already rewritten in place by the
        // chain.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("app://www.shop.example/msc?appId=mall&pushStyle=2"));
        assertTrue(chain.dispatchIntent(screen, intent, true));

        assertEquals("/msc_transparent", intent.getData().getPath());
        assertEquals("mall", intent.getData().getQueryParameter("appId"));
        // The component, a resolvable activity entry and an activity that does not finish at once
        // together show that the rewritten intent can really open the transparent screen.
        assertEquals(MSCTransparentActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(screen.getPackageManager().resolveActivity(intent, 0));
        assertFalse(Robolectric.buildActivity(MSCTransparentActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void withTheInstrumentLaunchOnTheRuntimeIsLaunchedBeforeTheContainerOpens() throws Exception {
        new MscInitializer().init(RuntimeEnvironment.getApplication()); // as the launch runs it
        // What the launch loads: the base library and the app's main package, with its meta info.
        LaunchPackages.keepBaseLibrary();
        Intent plain = new Intent();
        MSCEngine mall = EngineManager.getOrCreateRuntime("mall", null, new ContainerUrlParams(plain), new LaunchParams(plain),
                true, false, false);
        mall.getAppInfo().setMetaInfo(new AppMetaInfo("mall", "Mall", "1.0.0", "b", "p", null, null, false));
        // The main package declares one page, /pages/a, which is the intent's target path and the
        // value the launch future must end with.
        LaunchPackages.putMainPackage(mall, "[\"/pages/a\"]");
        MSCHornRollbackConfig.getConfig(); // registered with Horn first, as a start does
        // Setting rollbackFlagP is what turns on the launch during dispatch that this test is
        // about.
        MSCHornRollbackConfig.getInstance().onConfigReceived("{\"rollbackFlagP\":true}");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("app://www.shop.example/msc?appId=mall&targetPath=/pages/a"));

        assertTrue(chain.dispatchIntent(screen, intent, true));
        // Runs any main-thread work posted by the dispatch before the launch info is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The route id that the chain stored as an extra is the key under which
        // InstrumentLaunchManager keeps the launch.
        LaunchInfo info = InstrumentLaunchManager.getInstance().getLaunchInfo(intent.getStringExtra("mscInnerRouteId"));
        assertNotNull(info);
        AppLoader launched = info.getRuntime().getService(AppLoader.class);
        // Waits on the loader's launch future and tracker, so the checks that follow see a settled
        // launch.
        LaunchPackages.await(launched.getLaunchFuture(), launched.getLaunchTracker());
        assertTrue(info.getLaunchTask().future.isDone());
        AppLoaderImpl loader = (AppLoaderImpl) info.getRuntime().getService(AppLoader.class);
        // The launch future completes with the loaded page path; getNow(null) gives null while it
        // is not yet done.
        assertEquals("/pages/a", loader.getLaunchFuture().getNow(null));
        assertEquals("mall", intent.getStringExtra("appId"));
        // The launch info, the runtime and the base library are undone here because the
        // after-method only resets the config.
        InstrumentLaunchManager.getInstance().removeLaunchInfo(intent.getStringExtra("mscInnerRouteId"));
        EngineManager.destroyRuntime(mall, "test");
        LaunchPackages.removeBaseLibrary();
    }

    @Test
    public void aPlainPageStartsItsLaunchUnderANewRouteId() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent first = new Intent(Intent.ACTION_VIEW, Uri.parse("app://www.shop.example/msc?appId=mall"));
        Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse("app://www.shop.example/msc?appId=mall"));

        assertTrue(chain.dispatchIntent(screen, first, true));
        chain.dispatchIntent(screen, second, true);

        String firstId = first.getStringExtra("mscInnerRouteId");
        assertNotNull(firstId);
        // Route ids are consecutive numbers: if the first start got 41, the second gets 42.
        assertEquals(String.valueOf(Integer.parseInt(firstId) + 1), second.getStringExtra("mscInnerRouteId"));
        assertEquals("/msc", first.getData().getPath());
        // launchRefer records the class name of the screen that started the page.
        assertEquals(Activity.class.getName(), first.getStringExtra("launchRefer"));

        // A page that must not open twice skips the launch.
        Intent noRepeat = new Intent(Intent.ACTION_VIEW, Uri.parse("app://www.shop.example/msc?appId=mall"))
                .putExtra("preventOpenSamePage", true);
        chain.dispatchIntent(screen, noRepeat, true);
        // With preventOpenSamePage set, no route id is written, which is how the skipped launch
        // shows.
        assertFalse(noRepeat.hasExtra("mscInnerRouteId"));
    }
}
