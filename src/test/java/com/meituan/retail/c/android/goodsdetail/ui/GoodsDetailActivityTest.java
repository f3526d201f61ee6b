/*
 * Robolectric tests of the older goods-detail page. Each test opens the page through a router path
 * with store and sku extras, against the stubbed backend. open registers the route map, routes
 * from a blank host activity, checks that the started intent targets GoodsDetailActivity and
 * builds the page from it. The tests then wait for the sku title, which marks the data as loaded,
 * before they click or assert. The account manager is installed before each test and cleared after
 * it.
 */
package com.meituan.retail.c.android.goodsdetail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.c.android.goodsdetail.ui.floating.GoodsDetailServiceDescFloatingLayer;
import com.meituan.retail.android.router.RouterMap15471105584921707190421;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The goods-detail page, opened by its routes: the sku of the store from the backend, and its cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends BackendScreenTest {

    @Before
    public void setAccountService() {
        // The account service that the launch sets (AppLauncher); the cart reads it.
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
    }

    @After
    public void clearAccountService() {
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * Because open checks the target class itself, a path that resolves to another activity fails
     * at routing, before any page view is read.
     */
    private GoodsDetailActivity open(String path, Bundle extras) {
        new RouterMap15471105584921707190421().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().path(path).extras(extras).context(host).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GoodsDetailActivity.class, started).setup().get();
    }

    /**
     * Returns the view rather than its text, so callers can read the text and also click the view
     * or check whether it is enabled.
     */
    private static TextView text(Activity page, int id) {
        return (TextView) page.findViewById(id);
    }

    @Test
    public void categoryRouteShowsTheSkuAndItsAddButtonPutsItIntoTheCart() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("extra_poi_id", 1001);
        extras.putLong("extra_sku_id", 50001);
        GoodsDetailActivity page = open("/goods_detail_category", extras);
        // The sku arrives asynchronously; the price views are read only after the title shows the
        // expected name.
        await(() -> "Apple 500g".contentEquals(text(page, R.id.tv_goods_detail_title).getText()));
        assertEquals("8.99", text(page, R.id.tv_goods_detail_price).getText().toString());
        assertEquals("9.99", text(page, R.id.tv_goods_detail_dash_price).getText().toString());
        assertEquals("Apple 500g", text(page, R.id.tv_title).getText().toString());

        text(page, R.id.btn_add_to_shopping_cart).performClick();
        // Waits for any toast and then compares its text, so a different toast fails the equality
        // check rather than the wait.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceEntryOpensTheLayerWithTheStoresServicePage() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("extra_poi_id", 1001);
        extras.putLong("extra_sku_id", 50001);
        GoodsDetailActivity page = open("/goods_detail_category", extras);
        await(() -> "Apple 500g".contentEquals(text(page, R.id.tv_goods_detail_title).getText()));

        // Tapping the service entry shows the floating layer. The WebView's grandparent is the
        // layer itself, as the class check confirms.
        page.findViewById(R.id.tv_goods_detail_service_desc).performClick();
        WebView web = page.findViewById(R.id.wv_service_desc);
        View layer = (View) web.getParent().getParent();
        assertEquals(GoodsDetailServiceDescFloatingLayer.class, layer.getClass());
        assertEquals(View.VISIBLE, layer.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must carry the poi and sku ids from the extras (1001 and 50001) and the
        // fixed channel and utm parameters; for stockPois only the key is checked.
        assertTrue(url, url.contains("service/desc?poiId=1001&skuId=50001&channel=app&utm_medium=android"));
        assertTrue(url, url.contains("&stockPois="));
        // Back closes the layer first.
        page.onBackPressed();
        assertEquals(View.GONE, layer.getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSoldOutSkuCannotBeAdded() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("extra_poi_id", 1001);
        extras.putLong("extra_sku_id", 50002);
        GoodsDetailActivity page = open("/goods_detail_category", extras);
        await(() -> "Banana 1kg".contentEquals(text(page, R.id.tv_goods_detail_title).getText()));
        TextView add = text(page, R.id.btn_add_to_shopping_cart);
        // A sold-out sku gets a disabled add button labelled "Sold out".
        assertFalse(add.isEnabled());
        assertEquals("Sold out", add.getText().toString());
    }

    @Test
    public void aScannedSkuGoesIntoTheStoresSelfCheckoutCart() throws Exception {
        // The inside route is given poiId, skuId and barcode keys, unlike the extra_-prefixed keys
        // of the category route.
        Bundle extras = new Bundle();
        extras.putLong("poiId", 1001);
        extras.putLong("skuId", 50003);
        extras.putString("barcode", "690123");
        GoodsDetailActivity page = open("/goods_detail_inside", extras);
        await(() -> "Tomato 500g".contentEquals(text(page, R.id.tv_goods_detail_title).getText()));
        TextView add = text(page, R.id.btn_add_to_shopping_cart);
        assertEquals("加入购物车", add.getText().toString());

        add.performClick();
        // After the first add, the button changes its label and the footer tip shows the added
        // text; the test waits on the label, then checks the tip.
        await(() -> "继续加入购物车".contentEquals(text(page, R.id.btn_add_to_shopping_cart).getText()));
        assertEquals("已加入购物车", text(page, R.id.tv_goods_detail_footer_tip).getText().toString());
    }
}
