package com.meituan.retail.c.android.launchtask.main.io.splash;

import static org.junit.Assert.assertTrue;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.msc.modules.page.render.PageRenderUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * SplashPreloader as the launch runs it: with no splash ad to show, the background preload says
 * so in the splash log and goes on to the home snapshot.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPreloaderTest {

    @After
    public void quietLog() {
        Logger2.debugEnabled = false;
        PageRenderUtils.setAppContext(null);
    }

    @Test
    public void withoutAnAdTheBackgroundPreloadLogsThatNoneIsShown() throws Exception {
        Logger2.debugEnabled = true;
        ShadowLog.clear();
        // What RetailApplication sets before the launch tasks run.
        PageRenderUtils.setAppContext(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        new SplashPreloader().init(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        boolean logged = false;
        while (!logged && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("retail_splash")) {
                logged |= "preloadAdImage isSplashValid false".equals(item.msg);
            }
        }
        assertTrue(logged);
    }
}
