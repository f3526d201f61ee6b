/*
 * Drives AddGoodsToShoppingCartJsHandler through a fake JsHost that records every script the
 * handler loads, then checks both the page's answer and the cart quantity read back through the
 * goods service. add builds a fresh handler for one sku, runs exec and waits until a new script
 * lands in the shared scripts list. Because that list is shared, each step of the single test
 * depends on how many scripts the earlier steps recorded. The Before/After pair installs the
 * account service the cart manager needs and then clears it from the AppInitManager singleton.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.google.gson.JsonElement;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.trade.net.IGoodsService;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's "addGoodsToShoppingCart" (RetailWebFragment's handler table names the web copy; no
 * table names this one) adds one of the sku to the cart through the cart manager: the page hears
 * success, a sold-out sku answers "error", and a sku the cart doesn't know answers the cart's
 * failure; the handler stops listening to the cart after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsToShoppingCartJsHandlerTest extends BackendScreenTest {
    /**
     * Shared by every handler the test builds; answers are checked by index 0 to 3 in call order,
     * so an extra or missing answer shifts every later assert.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * Counts the scripts before exec so the wait ends on this call's answer and not an earlier
     * one; with 2 already recorded, it waits for a third.
     */
    private void add(String skuId) throws InterruptedException {
        int before = scripts.size();
        handlerFor(skuId).exec();
        await(() -> scripts.size() > before);
    }

    /**
     * A new Activity, host and handler for each call, so no host or bean state carries over
     * between adds; only the scripts list is shared.
     */
    private AddGoodsToShoppingCartJsHandler handlerFor(String skuId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddGoodsToShoppingCartJsHandler handler = new AddGoodsToShoppingCartJsHandler();
        handler.setJsHost(new JsHost() {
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
                return "https://page.example/";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        // The argument JSON is built by concatenation, so skuId must not contain quotes; every
        // call uses the same callback id "1".
        handler.setJsBean(new JsBean("addGoodsToShoppingCart", "{\"skuId\":\"" + skuId + "\"}", "1"));
        return handler;
    }

    /**
     * Blocks on the first emission of the quantities call and reads skuQuantities[skuId]; a sku
     * absent from that map counts as 0 instead of throwing.
     */
    private static int quantity(String skuId) {
        JsonElement answer = Networks.getService(IGoodsService.class).getShoppingCartSkuQuantities()
                .toBlocking().first().data;
        JsonElement count = answer.getAsJsonObject().getAsJsonObject("skuQuantities").get(skuId);
        return count == null ? 0 : count.getAsInt();
    }

    @Before
    public void setAccountService() {
        // The account service the launch sets (AppLauncher), which the cart manager listens to.
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
    }

    /**
     * Clears the account service from the singleton so it does not stay set for test classes that
     * run later.
     */
    @After
    public void clearAccountService() {
        AppInitManager.getInstance().setAccountManager(null);
    }

    @Test
    public void addsTheSkuAndAnswersThePage() throws InterruptedException {
        add("50004");
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("success"));
        assertEquals(1, quantity("50004"));

        // An add that answers error must leave this sku's quantity at 0, showing the failed add
        // wrote nothing to the cart.
        add("50002");
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(1), scripts.get(1).contains("error"));
        assertEquals(0, quantity("50002"));

        // An unknown sku answers the failure; the next add is then heard once.
        List<String> failures = new ArrayList<>();
        // The page's answer alone cannot show when the cart reported the failure, so an observer
        // on the cart manager gives the test something to wait on.
        ShoppingCartObserver failureRecorder = new ShoppingCartObserver() {
            @Override
            public void onOperationSuccess(ShoppingCartOperation operation, boolean allSuccess) {
            }

            @Override
            public void onOperationFailed(ShoppingCartOperation operation, String errMsg) {
                failures.add(errMsg);
            }
        };
        ShoppingCartManager.getInstance().addObserver(failureRecorder);
        handlerFor("99999").exec();
        await(() -> !failures.isEmpty());
        // Removed before the next add so the recorder does not stay registered on the singleton
        // manager.
        ShoppingCartManager.getInstance().removeObserver(failureRecorder);
        assertEquals(3, scripts.size());
        assertTrue(scripts.get(2), scripts.get(2).contains("fail"));
        // Exactly one new script (4 in all) and a quantity of 2, the first add plus this one, show
        // the handler stopped listening after the failed call.
        add("50004");
        assertEquals(4, scripts.size());
        assertEquals(2, quantity("50004"));
    }
}
