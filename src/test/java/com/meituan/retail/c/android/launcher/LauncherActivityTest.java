package com.meituan.retail.c.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/**
 * The older start chain's launcher, opened through its manifest entry (nothing in the tree starts
 * it): before the privacy policy is agreed, and with no splash to show, it goes on to the home
 * screen, handing on only the shortcut extra, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @After
    public void tearDown() {
        PageRenderUtils.setAppContext(null);
    }

    @Test
    public void withoutASplashTheLauncherGoesOnToTheHomeScreenWithTheShortcutExtra() {
        // The app context and settings the start hands the splash store.
        PageRenderUtils.setAppContext(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent start = new Intent().putExtra("shortcut_extra", "orders").putExtra("other", "x");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivityProvider.getHomeActivityClass().getName(), next.getComponent().getClassName());
        assertEquals("orders", next.getStringExtra("shortcut_extra"));
        assertTrue(!next.hasExtra("other"));
        assertTrue(launcher.isFinishing());
    }
}
