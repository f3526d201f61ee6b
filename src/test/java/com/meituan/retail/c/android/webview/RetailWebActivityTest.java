/*
 * Opens the web activity against the stub backend and checks what its fragment does with the page.
 * The url from extra_url is rewritten with app parameters before the fragment gets it. The test
 * reads the url back from the fragment's arguments and from the WebView's last loaded url. Bridge
 * calls go through JsHandlerFactory.invoke with a fake JsHost whose loadJs collects each reply, so
 * replies are checked in arrival order. The token test sets the web container's white set and a
 * logged-in user, then compares a trusted host with one outside it.
 */
package com.meituan.retail.c.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.utils.StorageUtil;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.spi.trade.TradeServiceProvider;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.WebWhiteSet;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.knb.KNBWebManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The retail web page (RetailWebActivity with RetailWebFragment): the url gets the app's
 * parameters and loads; the fragment registers the cart and scan handlers and tells the page the
 * cart count; the page's cart broadcast updates it; the page's add to cart and scan answer it.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailWebActivityTest extends BackendScreenTest {
    /**
     * Replies sent back to the page, in arrival order; assertions read them by index, so an extra
     * reply would shift every later check.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * The account manager is set on the shared AppInitManager before each test and cleared after,
     * so no other test inherits it.
     */
    @Before
    public void setAccountService() {
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
    }

    @After
    public void clearAccountService() {
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * A small host for bridge calls: it reports the activity and a fixed promo url, and stores
     * each script instead of running it in a page.
     */
    private JsHost host(Activity activity) {
        return new JsHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public String getUrl() {
                return "https://m.shop.example/promo";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        };
    }

    @Test
    public void opensThePageWithTheAppsParametersAndAnswersItsCartAndScanCalls() throws Exception {
        // The count is stored under 2 and the current poi, the same values the url later carries
        // as bizId and poi. Setting 5 before opening lets the test see the fragment copy it to the
        // page's shared storage.
        long poiId = PoiManager.getInstance().getPoiId();
        TradeServiceProvider.getInstance().setShoppingCartCount(2, poiId, 5);
        Intent intent = new Intent(app, RetailWebActivity.class)
                .putExtra("extra_url", "https://m.shop.example/promo?token=t1")
                .putExtra("extra_js_handler_flag", 1);
        // The bridge handlers below are invoked directly on a host rather than from the loaded
        // page.
        RetailWebActivity activity = Robolectric.buildActivity(RetailWebActivity.class, intent).setup().get();

        RetailWebFragment fragment = (RetailWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_stub);
        String url = fragment.getArguments().getString("url");
        // The original query keeps its place and the app's parameters follow after an ampersand.
        // The uuid value varies, so only the prefix is fixed.
        assertTrue(url, url.startsWith("https://m.shop.example/promo?token=t1&utm_medium=android&uuid="));
        assertTrue(url, url.contains("&bizId=2&poi=" + poiId + "&stockPois="));
        // The WebView is found by walking the view tree; its last loaded url must equal the
        // rewritten one, so nothing alters the url between the arguments and loading.
        assertEquals(url, shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl());
        // The count set before opening reaches the page's shared storage as the string "5".
        assertEquals("5", StorageUtil.getSharedValue(app, "shoppingCartGoodsCount"));

        // The page's broadcast carries the new count as JSON under data; the update lands
        // asynchronously, hence the await.
        activity.sendBroadcast(new Intent("MALL_FE_C:UpdateShoppingCartData").putExtra("data", "{\"count\":4}"));
        await(() -> TradeServiceProvider.getInstance().getShoppingCartCount(2, poiId) == 4);
        assertEquals(4, TradeServiceProvider.getInstance().getShoppingCartCount(2, poiId));

        // The page adds a sku to the cart.
        JsHandlerFactory.invoke(host(activity), new JsBean("zhangyu.addGoodsToShoppingCart", "{\"skuId\":\"50004\"}", "7"));
        await(() -> !scripts.isEmpty());
        // Each reply is matched by the callback id it was invoked with, here "7", and by its
        // status word.
        assertTrue(scripts.get(0), scripts.get(0).contains("\"7\"") && scripts.get(0).contains("success"));
        assertEquals(app.getString(R.string.add_shopping_cart_success), ShadowToast.getTextOfLatestToast());
        // A sold-out sku: the cart took nothing, the page hears an error.
        JsHandlerFactory.invoke(host(activity), new JsBean("zhangyu.addGoodsToShoppingCart", "{\"skuId\":\"50002\"}", "9"));
        // The sold-out sku's reply must be the second script and carry callback id "9" with an
        // error status.
        await(() -> scripts.size() > 1);
        assertTrue(scripts.get(1), scripts.get(1).contains("\"9\"") && scripts.get(1).contains("error"));

        // The page scans a code: the scanner opens for a result, which goes back to the page.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // invoke returns the handler, so the test can hand it the scanner's result directly.
        JsHandler scan = JsHandlerFactory.invoke(host(activity), new JsBean("scanQRCode", "{}", "8"));
        // Idling the main looper runs the posted start of the scanner, which needs the camera
        // permission granted just above.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetailCaptureActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("for_result", false));
        // Request code 1 and the result_url extra match what the scanner returns in its own test;
        // the handler replies with the code as scanResult.
        scan.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_url", "6901234567892"));
        assertTrue(scripts.get(2), scripts.get(2).contains("\"8\"") && scripts.get(2).contains("\"scanResult\":\"6901234567892\""));

        // A sku the cart doesn't know: the add fails and the page hears the failure.
        JsHandlerFactory.invoke(host(activity), new JsBean("zhangyu.addGoodsToShoppingCart", "{\"skuId\":\"99999\"}", "10"));
        // Unknown sku 99999: the reply carries fail, which differs from the sold-out error above.
        await(() -> scripts.size() > 3);
        assertTrue(scripts.get(3), scripts.get(3).contains("\"10\"") && scripts.get(3).contains("fail"));
    }

    @Test
    public void theTokenIsAddedOnlyForAHostTheWebContainerTrusts() {
        // WebWhiteSet is what the container checks hosts against; the finally block re-inits with
        // null to undo it.
        KNBWebManager.init(app, new WebWhiteSet(), null, null, null, 0, null);
        RetailAccountManager.getInstance().init(app);
        User user = new User();
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        try {
            // A url under the app's base url is trusted, so its rewritten form carries the
            // logged-in token "t42"; other.example gets none.
            String trusted = AppInitManager.getInstance().getBaseUrl() + "promo";
            assertEquals("t42", Uri.parse(openedUrl(trusted)).getQueryParameter("token"));
            assertNull(Uri.parse(openedUrl("https://other.example/promo")).getQueryParameter("token"));
        } finally {
            // Logging out and resetting the container keep this user and white set from reaching
            // later tests.
            UserCenter.getInstance(app).logout(0);
            KNBWebManager.init(app, null, null, null, null, 0, null);
        }
    }

    /**
     * Opens a fresh activity for the url and returns the rewritten url held in its fragment's
     * arguments.
     */
    private String openedUrl(String url) {
        Intent intent = new Intent(app, RetailWebActivity.class).putExtra("extra_url", url);
        RetailWebActivity activity = Robolectric.buildActivity(RetailWebActivity.class, intent).setup().get();
        return ((RetailWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_stub)).getArguments().getString("url");
    }

    @Test
    public void withoutAUrlThePageCloses() {
        // With no extra_url there is nothing to load, and the activity finishes during setup.
        RetailWebActivity activity = Robolectric.buildActivity(RetailWebActivity.class, new Intent(app, RetailWebActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
