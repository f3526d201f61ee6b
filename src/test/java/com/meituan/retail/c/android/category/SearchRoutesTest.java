/*
 * Registers the category module's generated route table and routes the search_goods_middle URI
 * from a plain host activity. The route carries extras poiId 12, style 1 and promotionId 30. The
 * test checks the started intent's class and its renamed extras. tearDown clears AppContext's last
 * activity so it does not keep this test's host.
 */
package com.meituan.retail.c.android.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1560331513798364896558;
import com.meituan.retail.android.router.RouterRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search entry route of the category module's RouterMap table. */
@RunWith(RobolectricTestRunner.class)
public class SearchRoutesTest {

    @After
    public void tearDown() {
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    @Test
    public void searchMiddleRouteOpensTheSearchPageLimitedToThePromotion() {
        new RouterMap1560331513798364896558().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("poiId", 12);
        extras.putInt("style", 1);
        extras.putLong("promotionId", 30);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/search_goods_middle"))
                .extras(extras).build());

        // Robolectric records started intents instead of launching them, so the intent can be read
        // here.
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals("com.meituan.retail.c.android.category.components.search.middle.SearchMiddleNewActivity",
                search.getComponent().getClassName());
        // The extras come out under new keys: poiId becomes poi_id, style becomes search_style,
        // and promotionId becomes promotion_id.
        assertEquals(12L, search.getLongExtra("poi_id", 0));
        assertEquals(1, search.getIntExtra("search_style", 0));
        assertEquals(30L, search.getLongExtra("promotion_id", 0));
        // coupon_id was never passed in, yet it reads -1 rather than the default 0 given here, so
        // the route supplies it.
        assertEquals(-1L, search.getLongExtra("coupon_id", 0));
    }
}
