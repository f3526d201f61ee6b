/*
 * Checks the similar-goods page in two ways: through the /normal_cart/similar_goods route with
 * sku_id, poi_id and source in the URI query, against a RetailBackend, where it must list the one
 * in-stock alternative with its price; and built straight from an intent whose URI lacks sku_id,
 * where it must finish at once. setUp prepares app-wide singletons, and tearDown stops the backend
 * if one was started and clears them again.
 */
package com.meituan.retail.c.android.category.components.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1560331513798364896558;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart's similar-goods page (route /normal_cart/similar_goods) lists goods like a sold-out sku. */
@RunWith(RobolectricTestRunner.class)
public class SimilarGoodsActivityTest {
    /**
     * Started only by the route test and null in the other, which tearDown checks for.
     */
    private RetailBackend backend;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        // Static field, also cleared right after NetworkInitTask, so no value from this test
        // carries into another.
        Networks.defaultRetrofit = null;
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    @Test
    public void routeOpensThePageThatListsTheStoresGoodsLikeASoldOutSku() throws Exception {
        backend = RetailBackend.start();
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
        new RouterMap1560331513798364896558().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/normal_cart/similar_goods?sku_id=50002&poi_id=1001&source=cart")).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SimilarGoodsActivity.class.getName(), started.getComponent().getClassName());

        SimilarGoodsActivity page = Robolectric.buildActivity(SimilarGoodsActivity.class, started).setup().get();
        ViewGroup goods = page.findViewById(R.id.ll_similar_goods);
        // Up to 200 rounds of looper idle plus a 25 ms sleep until a row exists; the count check
        // below fails if none does.
        for (int n = 0; n < 200 && goods.getChildCount() == 0; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Banana is sold out; the apple of its category at the store is in stock.
        assertEquals(1, goods.getChildCount());
        assertEquals("Apple 500g", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_similar_goods_title)).getText().toString());
        // The price text is expected exactly as 8.99, the same form the search result page shows.
        assertEquals("8.99", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_similar_goods_price)).getText().toString());
    }

    @Test
    public void withoutASkuThePageCloses() {
        // Built directly as an Intent, with no router or backend; the URI has poi_id but no
        // sku_id.
        Intent intent = new Intent(app, SimilarGoodsActivity.class).setData(Uri.parse("shopapp://www.shop.example/normal_cart/similar_goods?poi_id=1001"));
        SimilarGoodsActivity page = Robolectric.buildActivity(SimilarGoodsActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
        // Zero fragments shows the page finished before adding any content.
        assertEquals(0, page.getSupportFragmentManager().getFragments().size());
    }
}
