/*
 * Starts SplashActivity with a shortcut extra and steps its countdown by hand. RxJavaHooks swaps
 * the computation scheduler for a TestScheduler, so timers on it fire only when the test calls
 * triggerActions or advanceTimeBy. The main looper is idled after each step so that view updates
 * posted to it run. tearDown resets the hooks and clears the app context on PageRenderUtils, so
 * later tests get the normal scheduler back.
 */
package com.meituan.retail.c.android.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.c.android.newhome.utils.HomeActivityProvider;
import com.meituan.retail.core.android.app.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The older start chain's support-library splash screen, opened through its manifest entry
 * (nothing in the tree starts it): with no stored splash it counts down 2, 1 on its skip button,
 * then goes on to the home screen with the shortcut extra and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        PageRenderUtils.setAppContext(null);
    }

    @Test
    public void withNoStoredSplashItCountsDownAndGoesOnToTheHomeScreen() {
        // These global setups come before the activity is built, because setup runs its whole
        // start path inside buildActivity.
        PageRenderUtils.setAppContext(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        TestScheduler clock = new TestScheduler();
        // Every lookup of the computation scheduler now returns clock, whatever scheduler it was
        // given.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Intent start = new Intent().putExtra("shortcut_extra", "orders");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();

        // triggerActions runs only what is due at time zero, which shows the skip button with 2.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.skipButton.getVisibility());
        assertEquals("2", splash.skipCountText.getText().toString());
        // One second later the count drops to 1 and the splash is still open.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", splash.skipCountText.getText().toString());
        assertTrue(!splash.isFinishing());

        // At two seconds the countdown ends: the home screen is started with shortcut_extra passed
        // on, and the splash finishes.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivityProvider.getHomeActivityClass().getName(), next.getComponent().getClassName());
        assertEquals("orders", next.getStringExtra("shortcut_extra"));
        assertTrue(splash.isFinishing());
    }
}
