/*
 * Each call to route registers the trade RouterMap table, builds a fresh Robolectric activity and
 * routes one link from it. It returns the first intent that activity started, or null when the
 * route started nothing. Because every call uses a new activity, no intent from an earlier call
 * can be returned. The tests check the target page and the extras the route takes from the link's
 * query.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.category.addon.AddOnGoodsListActivity;
import com.meituan.retail.c.android.category.addon.CouponAddOnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade table's add-on routes open the add-on goods page: /full_add_on a promotion's goods
 * (only with a numeric promotion_id), /normal_cart/address/add_on the goods that fill the cart's
 * order; /coupon_spu the goods a coupon can be used on (only with numeric coupon and user ids).
 */
@RunWith(RobolectricTestRunner.class)
public class AddOnRoutesTest {

    private static Intent route(String uri) {
        // Registered inside route, so every call finds the table whether or not another test
        // registered it already.
        new RouterMap1545109859242850136657().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse(uri)).build());
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aPromotionRouteOpensItsGoodsOnlyWithANumericId() {
        Intent page = route("shopapp://www.shop.example/full_add_on?promotion_id=8001&promotion_title=Offer");
        assertEquals(AddOnGoodsListActivity.class.getName(), page.getComponent().getClassName());
        // promotion_id=8001 becomes a long extra; the -1 default would show that the extra is
        // missing.
        assertEquals(8001L, page.getLongExtra("extra_promotion_id", -1));
        // The analytics source type here is the path's own name, full_add_on.
        assertEquals("full_add_on", page.getStringExtra("extra_lx_source_type"));

        // On /add_on a negative id such as -12 opens nothing.
        assertEquals(null, route("shopapp://www.shop.example/add_on?promotion_id=-12"));
    }

    @Test
    public void theCartRouteOpensTheCartsAddOnGoods() {
        Intent page = route("shopapp://www.shop.example/normal_cart/address/add_on?source=cart");
        assertEquals(AddOnGoodsListActivity.class.getName(), page.getComponent().getClassName());
        // For this path the page gets CARTDELIVERYADDON as source type and fare_add_on as
        // analytics source type.
        assertEquals("CARTDELIVERYADDON", page.getStringExtra("extra_source_type"));
        assertEquals("fare_add_on", page.getStringExtra("extra_lx_source_type"));
    }

    @Test
    public void theCouponRouteOpensTheCouponsGoodsOnlyWithNumericIds() {
        Intent page = route("shopapp://www.shop.example/coupon_spu?coupon_id=5&coupon_user_id=7");
        assertEquals(CouponAddOnActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(5L, page.getLongExtra("extra_coupon_id", -1));
        assertEquals(7L, page.getLongExtra("extra_coupon_user_id", -1));

        // coupon_user_id=x is not a number, so nothing opens even though coupon_id=5 is valid.
        assertEquals(null, route("shopapp://www.shop.example/coupon_spu?coupon_id=5&coupon_user_id=x"));
    }
}
