/*
 * Tests the retail React Native modules and view managers under Robolectric with a plain
 * Application, each test using its own ReactApplicationContext. Promise-based modules are given
 * PromiseImpl callbacks that write their first argument into a one-element array, which the test
 * then reads. Work posted to the main looper runs only when the test idles it, which is how the
 * tests check that results arrive after a call returns. Messenger subscribers are removed in
 * finally blocks. The monitor test sends through a local collector and clears the report-URL
 * properties afterwards.
 */
package com.meituan.retail.common.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.retail.c.android.mrn.bridges.MrnCartBridge;
import com.meituan.retail.c.android.mrn.bridges.OrderModule;
import com.meituan.retail.c.android.mrn.bridges.RETStorageModule;
import com.meituan.retail.c.android.mrn.views.RETIconRainViewManager;
import com.meituan.retail.c.android.mrn.views.RETNewPullRefreshViewManager;
import com.meituan.retail.c.android.mrn.views.RETPullRefreshViewManager;
import com.meituan.retail.c.android.mrn.views.RETTextViewManager;
import com.meituan.retail.c.android.mrn.views.pullrefresh.home.RefreshAnimationHeaderView;
import com.meituan.retail.c.android.mrn.views.RefreshHeaderView;
import com.meituan.retail.common.mrn.bridge.FilterView;
import com.meituan.retail.common.mrn.bridge.RETFilterViewManager;
import com.meituan.retail.common.mrn.bridge.RETVideoContainerViewManager;
import com.meituan.retail.c.android.mrn.bridges.RETShoppingCart;
import com.meituan.retail.c.android.mrn.bridges.TabManagerModule;
import com.meituan.retail.common.mrn.bridge.RETBarCodeView;
import com.meituan.retail.common.mrn.bridge.RETBarCodeViewManager;
import com.meituan.retail.common.mrn.module.CleanCacheModule;
import com.meituan.retail.common.mrn.module.MonitorModule;
import com.meituan.retail.common.mrn.module.RETMessenger;
import com.meituan.retail.common.mrn.module.RETSwimLaneModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The retail app's RN bridges: messenger and cart counts, tab back presses, swim lane, bar code view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetailMrnBridgesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh context over the
     * application context.
     */
    private final ReactApplicationContext context = new ReactApplicationContext(ApplicationProvider.getApplicationContext());

    @Test
    public void cartCountReachesEverySubscriberUntilItUnsubscribes() {
        List<String> received = new ArrayList<>();
        RETMessenger.MessageListener listener = (name, data) -> received.add(name + "=" + data.getInt("count"));
        // Store 5 has no count yet, which reads as -1.
        assertEquals(-1, MrnCartBridge.getInstance().getCount(5));
        RETMessenger.subscribe(listener);
        // Subscribing the same listener twice still gives a single delivery: received ends up with
        // size 1.
        RETMessenger.subscribe(listener);
        try {
            // True broadcasts the new count of 12; the update to 13 with false is stored but not
            // sent.
            MrnCartBridge.getInstance().updateCartCount(5, 12, true);
            MrnCartBridge.getInstance().updateCartCount(5, 13, false);
        } finally {
            // One unsubscribe is enough: the later update to 14 is stored, as getCount shows, but
            // not delivered.
            RETMessenger.unsubscribe(listener);
        }
        MrnCartBridge.getInstance().updateCartCount(5, 14, true);
        assertEquals(14, MrnCartBridge.getInstance().getCount(5));
        assertEquals(1, received.size());
        assertEquals(MrnCartBridge.CART_COUNT_MESSAGE + "=12", received.get(0));
    }

    @Test
    public void messagePostedByJsArrivesAsACopyOnTheMainThread() throws Exception {
        List<WritableMap> received = new ArrayList<>();
        RETMessenger.Subscriber subscriber = (name, data) -> received.add(data);
        RETMessenger.subscribe(subscriber);
        try {
            JavaOnlyMap data = JavaOnlyMap.of("k", "v");
            // postMessage runs on another thread, and delivery is posted to the main looper, so
            // nothing arrives until the looper is idled.
            Thread jsThread = new Thread(() -> new RETMessenger(context).postMessage("com.meituan.retail.memorial_config.changed", data));
            jsThread.start();
            jsThread.join();
            assertTrue(received.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, received.size());
            // Changing the delivered map leaves the posted map at "v", so subscribers receive a
            // copy.
            received.get(0).putString("k", "changed");
            assertEquals("v", data.getString("k"));
        } finally {
            RETMessenger.unsubscribe(subscriber);
        }
    }

    @Test
    public void backPressFromJsReachesTheRegisteredListenerAfterTheCall() {
        int[] presses = {0};
        TabManagerModule.BackPressedListener listener = () -> presses[0]++;
        // The listener is static; the promise has no callbacks, since only the listener's call is
        // observed.
        TabManagerModule.setOnBackPressedListener(listener);
        new TabManagerModule(context).onBackPressed(new PromiseImpl(null, null));
        // No press is counted during the call itself; it is posted and runs on the idle below.
        assertEquals(0, presses[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, presses[0]);
    }

    @Test
    public void swimLaneIsTheBundleNameOutsideDebugBuilds() {
        Object[] result = new Object[1];
        // Outside debug builds the lane is the bundle name passed in, and getRuleUrl returns the
        // URL unchanged.
        new RETSwimLaneModule(context).getSwimLane("rn_retail_home", new PromiseImpl(args -> result[0] = args[0], null));
        assertEquals("rn_retail_home", result[0]);
        assertEquals("url", RETSwimLaneModule.getRuleUrl("url", "lane"));
    }

    @Test
    public void barCodeViewDrawsTheCodeAndClearsForAnEmptyOne() {
        RETBarCodeViewManager manager = new RETBarCodeViewManager();
        RETBarCodeView view = manager.createViewInstance(new ThemedReactContext(context, context));
        // The view is laid out to 300 × 80 before the code is set, and the drawn bitmap must match
        // that width.
        view.layout(0, 0, 300, 80);
        manager.setCode(view, "6901234567892");
        ImageView image = (ImageView) view.getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(300, bitmap.getWidth());
        // Scans the middle row, y = 40, for at least one opaque black pixel and one opaque white
        // pixel, which shows bars were drawn.
        boolean dark = false;
        boolean light = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, 40);
            dark |= pixel == 0xFF000000;
            light |= pixel == 0xFFFFFFFF;
        }
        assertTrue(dark && light);

        // An empty code leaves the image with no drawable.
        manager.setCode(view, "");
        assertNull(image.getDrawable());
    }

    @Test
    public void shoppingCartKeepsCountsPerStoreAndAnAnimationNeedsItsStartPoint() {
        RETShoppingCart cart = new RETShoppingCart(context);
        Object[] result = new Object[1];
        // Store 101 is set to 3 and read back as 3; after clearAllCount the same read gives 0.
        cart.setCountV2(101, 3, new PromiseImpl(args -> result[0] = args[0], null));
        cart.getCountV2(101, new PromiseImpl(args -> result[0] = args[0], null));
        assertEquals(3, result[0]);
        cart.clearAllCount(new PromiseImpl(args -> result[0] = args[0], null));
        cart.getCountV2(101, new PromiseImpl(args -> result[0] = args[0], null));
        assertEquals(0, result[0]);
        // The map has only toX and toY, with no start point, so animate resolves false.
        cart.animate(JavaOnlyMap.of("toX", 1, "toY", 2), new PromiseImpl(args -> result[0] = args[0], null));
        assertEquals(false, result[0]);
    }

    @Test
    public void cleanCacheEmptiesTheCacheFoldersBeforeItResolves() throws Exception {
        File nested = new File(context.getCacheDir(), "img/a.bin");
        // Both mkdirs and createNewFile must succeed, so the cache holds a subfolder with a file
        // before the clean.
        assertTrue(nested.getParentFile().mkdirs() && nested.createNewFile());
        Object[] result = new Object[1];
        // Resolve and reject both write result, so the message check shows which path ran.
        new CleanCacheModule(context).cleanCache(new PromiseImpl(args -> result[0] = args[0], args -> result[0] = args[0]));
        assertEquals("清理完成", result[0]);
        // No entries may remain in the cache directory, not even the img subfolder.
        assertEquals(0, context.getCacheDir().listFiles().length);
    }

    @Test
    public void storageModuleKeepsAPagesValueUntilItIsCleared() {
        RETStorageModule storage = new RETStorageModule(context);
        // A set returns the string "true", a get returns the value, and after a clear the get
        // returns "". A set with an empty key returns "".
        assertEquals("true", storage.setStorageSync(JavaOnlyMap.of("key", "rn_k", "value", "v1", "level", 0)));
        assertEquals("v1", storage.getStorageSync(JavaOnlyMap.of("key", "rn_k")));
        assertEquals("true", storage.clearStorageSync(JavaOnlyMap.of("key", "rn_k")));
        assertEquals("", storage.getStorageSync(JavaOnlyMap.of("key", "rn_k")));
        assertEquals("", storage.setStorageSync(JavaOnlyMap.of("key", "", "value", "v", "level", 0)));
    }

    @Test
    public void orderModulePaysThroughAPageOfThisAppAndAnswersTheCashiersResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the host makes this activity the current one, so the module can start the
        // cashier page from it.
        context.onHostResume(activity);
        Object[] result = new Object[1];
        new OrderModule(context).payOrder("meituanretail://www.meituan.com/cashier?pay_token=t",
                new PromiseImpl(args -> result[0] = args[0], args -> result[0] = args[0]));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, asked.intent.getAction());
        // The view intent is limited to the app's own package.
        assertEquals(activity.getPackageName(), asked.intent.getPackage());

        // A cancelled result is fed back with the same request code; the promise answers with a
        // map whose code is 1.
        context.onActivityResult(activity, asked.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, ((WritableMap) result[0]).getInt("code"));
    }

    @Test
    public void retailViewManagersMakeTheirViewsForReact() {
        ThemedReactContext themed = new ThemedReactContext(context, context);
        assertTrue(new RETPullRefreshViewManager().createView(1, themed, null, null, null) instanceof RefreshHeaderView);
        assertTrue(new RETNewPullRefreshViewManager().createView(2, themed, null, null, null) instanceof RefreshAnimationHeaderView);
        assertTrue(new RETFilterViewManager().createView(3, themed, null, null, null) instanceof FilterView);
        RETTextViewManager text = new RETTextViewManager();
        // Comparing getClass requires exactly ReactTextView, not a subclass.
        assertEquals(com.facebook.react.views.text.ReactTextView.class, text.createView(4, themed, null, null, null).getClass());
    }

    @Test
    public void videoContainerTakesItsVideoFullScreenUnderTheReactRootAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        com.facebook.react.ReactRootView root = new com.facebook.react.ReactRootView(activity);
        RETVideoContainerViewManager manager = new RETVideoContainerViewManager();
        com.facebook.react.views.view.ReactViewGroup container = (com.facebook.react.views.view.ReactViewGroup)
                manager.createView(5, new ThemedReactContext(context, activity), null, null, null);
        android.view.View video = new android.view.View(activity);
        container.addView(video);
        // Video sits inside the container, and the container sits under the React root, which
        // becomes the activity's content.
        root.addView(container);
        activity.setContentView(root);

        // enterFullScreen moves the video up under the root and asks for landscape; exitFullScreen
        // puts it back into the container.
        manager.receiveCommand(container, manager.getCommandsMap().get("enterFullScreen"), null);
        assertEquals(root, video.getParent());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        manager.receiveCommand(container, manager.getCommandsMap().get("exitFullScreen"), null);
        assertEquals(container, video.getParent());
    }

    @Test
    public void iconRainStartsOnceItsIconsAreLoadedAndStopsOnCommand() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        File icon = new File(context.getCacheDir(), "icon.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RETIconRainViewManager manager = new RETIconRainViewManager();
        android.view.View rain = manager.createView(6, new ThemedReactContext(context, activity), null, null, null);
        // The view starts GONE, so turning VISIBLE shows that the rain started after setData.
        rain.setVisibility(android.view.View.GONE);
        manager.receiveCommand((com.meituan.retail.c.android.ui.iconrain.IconRainView) rain, manager.getCommandsMap().get("setData"),
                com.facebook.react.bridge.JavaOnlyArray.of(JavaOnlyMap.of("iconLifeTime", 2, "totalLifeTime", 1,
                        "icons", com.facebook.react.bridge.JavaOnlyArray.of(JavaOnlyMap.of("frequency", 3, "iconUrl", icon.toURI().toString())))));
        // Icons load off the main thread, so this polls up to 100 times, sleeping 20 ms and idling
        // the looper each time.
        for (int i = 0; i < 100 && rain.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(android.view.View.VISIBLE, rain.getVisibility());
        manager.receiveCommand((com.meituan.retail.c.android.ui.iconrain.IconRainView) rain, manager.getCommandsMap().get("stop"), null);
        // Stop hides the view again.
        assertEquals(android.view.View.GONE, rain.getVisibility());
    }

    @Test
    public void monitorModuleReportsAPagesCommandWithItsTypeAndErrorCode() throws Exception {
        // Port 0 lets the collector take any free port; pointMonitorsHere directs the app's
        // monitor reports to it.
        try (stubs.collector.CollectorServer collector = stubs.collector.CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            new MonitorModule(context).reportCustomCommand("mrn.retail.cmd", 3, 502);
            // Flushing sends the queued report now instead of on the reporter's schedule.
            new com.meituan.retail.android.monitor.Monitor.Reporter().flush();

            // Waits up to 15000 ms for an upload to /cat that contains the command name.
            stubs.collector.CollectorServer.Upload upload = collector.await("/cat", "mrn.retail.cmd", 15000);
            org.json.JSONArray records = new org.json.JSONArray(upload.body);
            // The upload may hold earlier records, so the last one is checked.
            org.json.JSONObject record = records.getJSONObject(records.length() - 1);
            assertEquals("mrn.retail.cmd", record.getString("command"));
            assertEquals(3, record.getInt("code"));
            // The third argument, 502, is reported as responseTime, and the 3 as code.
            assertEquals(502, record.getInt("responseTime"));
        } finally {
            // Clearing these properties keeps later tests from reporting to this collector.
            System.clearProperty("cat.report.url");
            System.clearProperty("babel.report.url");
            System.clearProperty("crashreporter.report.url");
        }
    }
}
