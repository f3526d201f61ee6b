/*
 * Opens the similar-goods page through the route table and checks its list and its cart bar.
 * @Before swaps in a router root that records every routed URI in a Routed listener, and @After
 * restores the earlier root. This lets the test see which path the cart bar asks for. The source
 * query parameter decides the bar's action: from detail it routes to the cart, and from cart it
 * finishes the page.
 */
package com.meituan.retail.c.android.trade.shoppingcart.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart's similar-goods page of the trade table (route /normal_cart/similar_goods): the goods
 * like a sold-out sku from the backend; the cart bar opens the cart, or closes the page when the
 * cart opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarGoodsActivityTest extends BackendScreenTest {
    private Routed routed;
    /**
     * Kept so the earlier global root can be put back after each test, leaving other tests the
     * router they expect.
     */
    private com.sankuai.waimai.router.common.RouterRoot previousRoot;

    @Before
    public void setUp() {
        previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        // The scheme and host match the route URIs used in this file.
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        routed = new Routed();
        root.setGlobalListener(routed);
        // init replaces the router's root. The global listener on that root is how routed.uris
        // fills.
        com.sankuai.waimai.router.UriRouter.init(root);
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
    }

    private SimilarGoodsActivity open(String source) {
        new RouterMap1545109859242850136657().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/normal_cart/similar_goods?sku_id=50002&poi_id=1001&source=" + source)).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SimilarGoodsActivity.class.getName(), started.getComponent().getClassName());
        // Set up but not made visible. The rows are measured and laid out by hand in the test.
        return Robolectric.buildActivity(SimilarGoodsActivity.class, started).setup().get();
    }

    @Test
    public void theRouteListsGoodsLikeTheSoldOutSkuAndTheBarOpensTheCart() throws Exception {
        SimilarGoodsActivity page = open("detail");
        RecyclerView rows = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_add_on_goods_list)).getRefreshableView();
        // The null check covers the time before the adapter is attached.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Banana is sold out; the apple of its category at the store is in stock; then the footer.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Without a real window the list must be measured and laid out for getChildAt(0) to return
        // the apple's row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Apple 500g", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_trade_goods_title)).getText().toString());
        assertEquals("8.99", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_trade_goods_price)).getText().toString());

        // From source detail the bar routes, and the route is heard asynchronously, so the test
        // waits for the listener before reading the path.
        page.findViewById(R.id.fl_shopping_cart_container).performClick();
        await(() -> !routed.uris.isEmpty());
        assertEquals("/shopping_cart/detail", routed.uris.get(0).getPath());
    }

    @Test
    public void fromTheCartTheBarClosesThePage() {
        SimilarGoodsActivity page = open("cart");
        page.findViewById(R.id.fl_shopping_cart_container).performClick();
        // With source cart the click finishes the page at once, so no wait is needed.
        assertTrue(page.isFinishing());
    }
}
