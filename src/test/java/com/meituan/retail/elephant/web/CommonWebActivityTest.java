/*
 * Opens CommonWebActivity with a url extra on top of the web container, account service and remote
 * config the launch would set, and drives it through Robolectric's activity lifecycle. Broadcasts
 * sent from the activity arrive only once the main looper is idled, so each send is followed by
 * idle before any state is checked. Shared singletons are set in setUp and reset in tearDown. The
 * blank-screen monitor's sampler, which stops on its own thread, is awaited before that reset.
 */
package com.meituan.retail.elephant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.meituan.retail.app.android.init.WebInitConfig;
import com.meituan.retail.c.android.init.webpage.WebPageMonitor;
import com.meituan.retail.c.android.mrn.bridges.CartTypeStore;
import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.AppInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.utils.monitor.BlankScreenMonitor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A web page opens in CommonWebActivity with the web container the launch registers
 * (WebInitConfig): the page loads its url, the page's cart broadcasts reach the app while the
 * container lives, the blank-screen monitor hears the page's reports, and memory sampling runs
 * while the page is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    private static final String URL = "https://m.shop.example/activity?id=3";

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        // The web container and account service the launch sets (AppLauncher).
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
        AppInitializer.getInstance().registerWebContainer(new WebInitConfig());
        // The switch is set before any activity opens; the monitor and sampling checks below rely
        // on it, and tearDown sets it back to false.
        RemoteConfig2.getInstance().setConfig(new JSONObject().put("blankscreen_monitor_enable", true), null);
    }

    @After
    public void tearDown() throws Exception {
        // Waits for the sampler to stop before shared state is reset; the remaining lines undo
        // setUp in reverse order, and clearing CartTypeStore keeps one test's cart counts out of
        // the next.
        awaitSamplingStopped();
        RemoteConfig2.getInstance().setConfig(new JSONObject().put("blankscreen_monitor_enable", false), null);
        AppInitializer.getInstance().registerWebContainer(null);
        AppInitManager.getInstance().setAccountManager(null);
        CartTypeStore.getInstance().clearCartTypes();
        AppConfig.getInstance().init(null, null);
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity is in
     * front with its page already loading.
     */
    private static ActivityController<CommonWebActivity> open() {
        Intent intent = new Intent().putExtra("url", URL);
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
    }

    @Test
    public void loadsThePageAndTakesCartBroadcastsWhileTheContainerLives() {
        ActivityController<CommonWebActivity> controller = open();
        CommonWebActivity activity = controller.get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertNotNull(webView);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        activity.sendBroadcast(new Intent("MALL_FE_C:UpdateShoppingCartData").putExtra("data", "{\"count\":3}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The count of 3 from the broadcast's JSON is read back as the first value of the store's
        // map, which tearDown empties between tests.
        assertEquals(3, CartTypeStore.getInstance().shoppingCartTypes.values().iterator().next());

        // After destroy the container no longer takes cart broadcasts, so a count of 5 leaves the
        // stored 3 unchanged.
        controller.pause().stop().destroy();
        activity.sendBroadcast(new Intent("MALL_FE_C:UpdateShoppingCartData").putExtra("data", "{\"count\":5}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, CartTypeStore.getInstance().shoppingCartTypes.values().iterator().next());
    }

    @Test
    public void blankScreenReportsOfThisPageMarkItAtMostThreeTimes() {
        ActivityController<CommonWebActivity> controller = open();
        CommonWebActivity activity = controller.get();
        // The cast holds for the container that WebInitConfig supplies; the flags and the receiver
        // checked below belong to this monitor.
        WebPageMonitor monitor = (WebPageMonitor) activity.webPageController;

        activity.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor")
                .putExtra("data", "{\"url\":\"https://m.shop.example/other\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // A result for a different url is ignored, so nothing is reported.
        assertFalse(monitor.reported);

        // Sends the check's start, then a result whose url equals URL, so this result counts for
        // this page.
        activity.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor.began"));
        activity.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor")
                .putExtra("data", "{\"url\":\"" + URL + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.blankScreenDetected);
        assertTrue(monitor.reported);

        // At most three reports are made for a page.
        for (int i = 0; i < 3; i++) {
            activity.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor")
                    .putExtra("data", "{\"url\":\"" + URL + "\"}"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Four results carry this page's url, one above and three in the loop, but the receiver's
        // count stops at 3.
        assertEquals(3, monitor.blankScreenReceiver.receivedCount);
        controller.pause().stop().destroy();
    }

    @Test
    public void samplesMemoryWhileThePageIsInFront() throws Exception {
        ActivityController<CommonWebActivity> controller = open();
        BlankScreenMonitor blankMonitor = BlankScreenMonitor.getInstance();
        // Sampling has begun once setup() resumed the activity, so the sampler already exists.
        assertNotNull(blankMonitor.storage.sampler);

        controller.pause();
        // Pausing stops sampling on the monitor's own thread, so the field is polled rather than
        // checked at once.
        awaitSamplingStopped();
        assertNull(blankMonitor.storage.sampler);
        controller.stop().destroy();
    }

    /** The sampling stops on the monitor's own thread. */
    private static void awaitSamplingStopped() throws InterruptedException {
        // Polls up to 150 times at 20 ms, about 3 seconds, and returns silently on timeout; the
        // caller's assertion then reports a sampler that never stopped.
        for (int i = 0; i < 150 && BlankScreenMonitor.getInstance().storage.sampler != null; i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null when
     * the tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
