/*
 * Routes /order_list through the registered route table with a "RouterFrom" extra and checks that
 * the started intent targets the order list. Each test then builds the list from that intent and
 * reads the selected tab's ordinal from getTabParams under "tab_name". The back test installs its
 * own UriRouter root with a path-recording listener so it can see where back goes. It then puts
 * back the previous root and clears the app info.
 */
package com.meituan.retail.c.android.trade.order.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.trade.model.order.OrderType;
import com.meituan.retail.stub.BackendScreenTest;

import androidx.annotation.NonNull;

import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.waimai.router.components.DefaultRouteResultListener;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The route /order_list opens the order list on the uri's tab (cur_tab), a tab past the last on
 * all orders; the after-sales list opens on the tab of the types it was given; after a payment,
 * back goes to the shopping cart.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListRouteTest extends BackendScreenTest {

    /** The paths the app's router is asked to open, as its global listener hears them. */
    static final class Routed extends DefaultRouteResultListener implements RouteResultListener {
        /**
         * Both success and error record the path, so the list holds every route attempted, whether
         * or not a handler took it.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public void onSuccess(@NonNull RoutingRequest request) {
            paths.add(request.uri().getPath());
        }

        @Override
        public void onError(@NonNull RoutingRequest request, int resultCode) {
            paths.add(request.uri().getPath());
        }
    }

    /** The app's context, as the start sets it (the toolbar's title reads it). */
    @Before
    public void setUp() {
        // Sets the context before any page builds its toolbar title.
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the last activity so hosts built in earlier tests don't leak into later ones.
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    private static Intent route(String uri, String routerFrom) {
        new RouterMap1545109859242850136657().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("RouterFrom", routerFrom);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse(uri)).extras(extras).build());
        // Asserting non-null first gives a clear failure when the route starts nothing, before
        // getComponent is called.
        Intent list = shadowOf(host).getNextStartedActivity();
        assertNotNull(list);
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        return list;
    }

    private static Object tab(OrderListActivity page) {
        return page.getTabParams().get("tab_name");
    }

    @Test
    public void theListOpensOnTheUrisTab() {
        Intent intent = route("shopapp://www.shop.example/order_list?cur_tab=2", "mine");
        // The RouterFrom value given with the request ends up on the list's intent.
        assertEquals("mine", intent.getStringExtra("RouterFrom"));
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();

        // cur_tab=2 selects ONGOING, and the tab is held as the enum's ordinal.
        assertEquals(OrderType.ONGOING.ordinal(), tab(page));
    }

    @Test
    public void aTabPastTheLastOpensAllOrders() {
        Intent intent = route("shopapp://www.shop.example/order_list?cur_tab=9", "");
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();

        // 9 is past the last tab, so the list falls back to ALL.
        assertEquals(OrderType.ALL.ordinal(), tab(page));
    }

    @Test
    public void theAfterSalesListOpensOnTheTabOfItsOwnTypes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launches with index 1 and the types TO_PAY and TO_COMMENT. The tab that opens,
        // TO_COMMENT, is the type at index 1 of that array.
        OrderMarketActivity.launch(host, 1, new OrderType[]{OrderType.TO_PAY, OrderType.TO_COMMENT});
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderMarketActivity.class.getName(), intent.getComponent().getClassName());
        OrderMarketActivity page = Robolectric.buildActivity(OrderMarketActivity.class, intent).setup().get();

        assertEquals(OrderType.TO_COMMENT.ordinal(), tab(page));
        assertEquals("c_6nb1vfmw", page.getPageId());
    }

    @Test
    public void afterAPaymentBackGoesToTheCart() {
        // The back path here needs app info and a UriRouter root. Both are set for this test and
        // undone at its end.
        com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().setAppInfo(
                new com.meituan.retail.app.android.init.AppConfig(RuntimeEnvironment.getApplication()));
        com.sankuai.waimai.router.common.RouterRoot previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(
                RuntimeEnvironment.getApplication(), "shopapp", "www.shop.example");
        Routed routed = new Routed();
        // The global listener hears every route this root handles, including the one back
        // triggers.
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
        Intent intent = route("shopapp://www.shop.example/order_list", "pay");
        // With the paid extra on the intent, back must finish the page and route exactly once, to
        // the cart detail path.
        intent.putExtra("is_pay_success", true);
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        page.onBackPressed();

        assertTrue(page.isFinishing());
        // Comparing the whole list as a string checks both that there is one entry and what its
        // path is.
        assertEquals("[/shopping_cart/detail]", routed.paths.toString());
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
        com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().setAppInfo(null);
    }
}
