/*
 * Stores a preload switch as JSON in the default PreferenceStore, runs WebviewPreloadTask.init on
 * the Robolectric application, then reads the singleton WebViewPreloader. Its strategy must be
 * FirstWebViewPreloadStrategy and it must hold two page configs. AppConfig is initialised first,
 * as the launch does.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.elephant.web.preload.WebViewPreloader;
import com.meituan.retail.elephant.web.preload.strategy.FirstWebViewPreloadStrategy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WebviewPreloadTask as the home-ready launch runs it: the preloader takes the switch the Horn
 * callback stored.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewPreloadTaskTest {

    @After
    public void forgetConfig() {
        // The preloader is a process-wide singleton, so clearing its strategy and configs keeps
        // one test's result out of the next.
        WebViewPreloader.getInstance().strategy = null;
        WebViewPreloader.getInstance().configs = null;
    }

    @Test
    public void theStoredSwitchPicksTheStrategyAndThePageConfigs() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        PreferenceStore.getDefault().putString("com.meituan.retail.v.android.webview_prolad_switch",
                "{\"isOnV2\":2,\"isCheckinPreloadOn\":true}");
        new WebviewPreloadTask().init(app);
        assertTrue(WebViewPreloader.getInstance().strategy instanceof FirstWebViewPreloadStrategy);
        assertEquals(2, WebViewPreloader.getInstance().configs.size());
    }
}
