/*
 * Drives MRN page routing, the debug page launcher, page traces and cart notifications the way JS
 * and native callers reach them. resumedPage() resumes a Robolectric activity on the shared
 * context so the router treats it as the current page, and started intents are read back from that
 * activity's shadow. A page opened for its result leaves its promise pending until
 * ContainerUtil.onActivityResult settles it. The cart test subscribes to RETMessenger and
 * unsubscribes in a finally block so the static subscriber list is left as it was.
 */
package com.meituan.android.mrn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.container.ContainerUtil;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.router.PageRouterImpl;
import com.meituan.android.mrn.debug.DebugPageLauncher;
import com.meituan.retail.c.android.model.cart.CartSku;
import com.meituan.retail.c.android.mrn.CartEventNotifier;
import com.meituan.retail.c.android.mrn.MRNProvider;
import com.meituan.retail.c.android.mrn.bridges.MrnCartBridge;
import com.meituan.retail.c.android.mrn.bridges.PageTraceModule;
import com.meituan.retail.c.android.report.trace.PageTraceEntry;
import com.meituan.retail.c.android.report.trace.PageTraceManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartData;
import com.meituan.retail.common.mrn.module.RETMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** MRN page routing, page traces and cart events, as JS and native code reach them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MrnPageModulesTest {
    private final ReactApplicationContext context = new ReactApplicationContext(ApplicationProvider.getApplicationContext());

    /**
     * The router works only through the context's current activity, so every routing test resumes
     * one first.
     */
    private Activity resumedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        return activity;
    }

    @Test
    public void pageRouterOpensUrlsInsideTheAppAndSendsBackAResult() {
        Activity activity = resumedPage();
        MRNPageRouter router = new MRNPageRouter(context);
        // The url becomes the intent's data, the intent is limited to this app's package, and each
        // map entry becomes a string extra.
        router.openUrl("imeituan://www.maicai.com/mrn?mrn_entry=home", JavaOnlyMap.of("poi", "7"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("imeituan://www.maicai.com/mrn?mrn_entry=home"), opened.getData());
        assertEquals(activity.getPackageName(), opened.getPackage());
        assertEquals("7", opened.getStringExtra("poi"));

        // setResult puts the text under "resultData" in the activity's result intent; close then
        // finishes the activity.
        router.setResult("{\"ok\":true}");
        assertEquals("{\"ok\":true}", shadowOf(activity).getResultIntent().getStringExtra("resultData"));
        router.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageOpenedForItsResultSettlesThePromiseWhenTheResultComesBack() {
        Activity activity = resumedPage();
        Object[] result = new Object[1];
        // The reject callback writes the error code into the same slot, so one assertion covers
        // both outcomes.
        PromiseImpl promise = new PromiseImpl(args -> result[0] = args[0], args -> result[0] = ((ReadableMap) args[0]).getString("code"));
        new MRNPageRouter(context).openUrlWithResult("imeituan://www.maicai.com/mrn", null, promise);
        assertEquals(PageRouterImpl.REQUEST_CODE_OPEN_URL, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // what the MRN container does in onActivityResult
        ContainerUtil.onActivityResult(activity, Activity.RESULT_OK, new Intent().putExtra("resultData", "picked"));
        assertEquals("picked", result[0]);

        new MRNPageRouter(context).openUrlWithResult("imeituan://www.maicai.com/mrn", null,
                new PromiseImpl(args -> result[0] = args[0], args -> result[0] = ((ReadableMap) args[0]).getString("code")));
        // A cancelled result with no intent rejects the pending promise with code
        // "RESULT_CANCELED".
        ContainerUtil.onActivityResult(activity, Activity.RESULT_CANCELED, null);
        assertEquals("RESULT_CANCELED", result[0]);
    }

    @Test
    public void pageOpenedForItsResultWithNoPageShowingRejectsThePromise() {
        Object[] result = new Object[1];
        // With no resumed activity the router rejects with WRONG_ARGUMENT instead of starting
        // anything.
        new MRNPageRouter(context).openUrlWithResult("imeituan://www.maicai.com/mrn", null,
                new PromiseImpl(args -> result[0] = args[0], args -> result[0] = ((ReadableMap) args[0]).getString("code")));
        assertEquals("WRONG_ARGUMENT", result[0]);
    }

    @Test
    public void supportLibraryPageOpensAPageForItsResult() {
        // A support-library FragmentActivity is launched for a result with the same request code.
        // The promise's callbacks are null because its outcome is not checked.
        Activity activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        context.onHostResume(activity);
        new MRNPageRouter(context).openUrlWithResult("imeituan://www.maicai.com/mrn", null, new PromiseImpl(null, null));
        assertEquals(PageRouterImpl.REQUEST_CODE_OPEN_URL, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void debugLauncherOpensABundleByItsBizAndEntry() {
        Activity activity = resumedPage();
        // The bundle name is split into biz "maicai" and entry "coupon_list"; the "main" argument
        // does not become the entry. The version and the extra map entry are carried as query
        // parameters.
        DebugPageLauncher.launchMRNPage(activity, MRNBaseActivity.class, "rn_maicai_coupon_list", "1.2.0", "main",
                Collections.singletonMap("from", "dev"));
        Uri data = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("maicai", data.getQueryParameter("mrn_biz"));
        assertEquals("coupon_list", data.getQueryParameter("mrn_entry"));
        assertEquals("1.2.0", data.getQueryParameter("mrn_version"));
        assertEquals("dev", data.getQueryParameter("from"));
        try {
            // "rn_maicai" has nothing after the biz, so the launcher throws
            // IllegalArgumentException and no activity is started.
            DebugPageLauncher.launchMRNPage(activity, MRNBaseActivity.class, "rn_maicai", null, "main", null);
            throw new AssertionError("a bundle name without an entry opens nothing");
        } catch (IllegalArgumentException expected) {
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void pageTraceAnswersAKnownPageAndRejectsAnUnknownOne() {
        // The manager is a singleton, so this entry stays registered for the module to find by id
        // "b_home".
        PageTraceManager.getInstance().add(new PageTraceEntry("b_home", "home"));
        Object[] result = new Object[1];
        PageTraceModule module = new PageTraceModule(context);
        module.get("b_home", new PromiseImpl(args -> result[0] = args[0], null));
        assertEquals("home", result[0]);
        module.get("b_gone", new PromiseImpl(null, args -> result[0] = ((ReadableMap) args[0]).getString("message")));
        assertEquals("can not find page!", result[0]);
    }

    @Test
    public void cartChangesReachThePagesThroughTheMessenger() {
        List<String> received = new ArrayList<>();
        // The subscriber records only each message's name, so the order of messages can be
        // checked.
        RETMessenger.Subscriber subscriber = (name, data) -> received.add(name);
        RETMessenger.subscribe(subscriber);
        try {
            MRNProvider provider = new MRNProvider();
            // Cart count 9 is kept under key 3, which getCount(3) reads back below.
            provider.notifyCartCountChanged(3, 9);
            CartSku sku = new CartSku();
            sku.skuId = 11;
            sku.quantity = 2;
            provider.notifyCartSkuQuantityChanged(Collections.singletonList(sku));
            // Each of the three notifications is expected to post exactly one message, in call
            // order.
            provider.notifyCartChanged(new CartData("{}", "[]", "{}"), true, 0, null);
        } finally {
            RETMessenger.unsubscribe(subscriber);
        }
        assertEquals(9, MrnCartBridge.getInstance().getCount(3));
        assertEquals(3, received.size());
        assertEquals(MrnCartBridge.CART_COUNT_MESSAGE, received.get(0));
        assertEquals(CartEventNotifier.CART_SKU_QUANTITY_MESSAGE, received.get(1));
        assertEquals(CartEventNotifier.CART_CHANGED_MESSAGE, received.get(2));
    }
}
