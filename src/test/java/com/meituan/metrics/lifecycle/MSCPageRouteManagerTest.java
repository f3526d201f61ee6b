package com.meituan.metrics.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.msc.lib.interfaces.NavigationStartInfo;
import com.meituan.msc.modules.reporter.PageRouteDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * MSC's page route dispatcher hands route changes to the metrics provider its ServiceLoader table
 * names (IMetricsMSCPageRouteProvider/"metrics_msc_page_route_provider"): a page the metrics config
 * lists is queued under its app id and path.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCPageRouteManagerTest {
    @After
    public void clear() {
        MetricsConfigManager.getInstance().update("{}");
        MSCPageRouteManager.pageQueue.clear();
        MSCPageRouteManager.pageNicknameMap.clear();
        MSCPageRouteManager.loadedPageNicknames.clear();
    }

    @Test
    public void aRouteToAListedPageIsQueuedUnderItsNickname() throws Exception {
        MetricsConfigManager.getInstance().update("{\"fixMSCPageRoutePages\":[\"a1/pages/x\"]}");
        PageRouteDispatcher dispatcher = PageRouteDispatcher.getInstance();
        dispatcher.initListeners();
        NavigationStartInfo info = new NavigationStartInfo();
        info.activity = Robolectric.buildActivity(Activity.class).get();
        info.appId = "a1";
        info.path = "pages/x?id=3";

        dispatcher.notifyPageRouteChanged(7, info);
        // the dispatcher hands on from MSC's background pool
        for (long until = System.currentTimeMillis() + 5000; MSCPageRouteManager.pageQueue.isEmpty() && System.currentTimeMillis() < until; ) {
            Thread.sleep(20);
        }

        assertEquals(Collections.singletonList(7), MSCPageRouteManager.pageQueue);
        assertEquals("a1/pages/x", MSCPageRouteManager.getPageNickname(7));
    }
}
