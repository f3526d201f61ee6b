/*
 * Exercises the coupon list route for a signed-in user. The route goes to a pass-through page,
 * which starts the coupon list and finishes at once. The route helper checks both of those hops
 * and returns the intent for the coupon list. Tests then build the list from that intent and wait
 * for its adapter. One test stops the stubbed backend before building so that the load fails, and
 * starts a new backend afterwards.
 */
package com.meituan.retail.c.android.trade.other.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.other.coupon.MineCouponActivity;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.stub.RetailBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route /coupon_list (for a signed-in user) passes through RedirectCouponListActivity to the user's coupons: for the
 * uri's sku only the coupons that the sku can use, without one all of them; a list that can't be
 * loaded says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListRouteTest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        // The route takes a signed-in user.
        RetailAccountManager.getInstance().init(app);
        // User id 42 and token "t42" are the credentials this user signs in with.
        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        // Drains the main looper so any work queued by the sign-in runs before routing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Signs the user out so the next test starts with nobody signed in.
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).logout(0);
    }

    /** Routes the uri from a page as the RouterMap table does; the pass-through page opens the coupons and closes. */
    private Intent route(String uri) {
        // The table is registered on each call, so every test can resolve /coupon_list.
        new RouterMap1545109859242850136657().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse(uri)).build());
        Intent redirect = shadowOf(host).getNextStartedActivity();
        assertNotNull(redirect);
        assertEquals(RedirectCouponListActivity.class.getName(), redirect.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(RedirectCouponListActivity.class, redirect).setup().get();
        // The pass-through page is already finishing once setup returns, having started the list
        // in its lifecycle.
        assertTrue(page.isFinishing());
        Intent coupons = shadowOf(page).getNextStartedActivity();
        assertEquals(MineCouponActivity.class.getName(), coupons.getComponent().getClassName());
        return coupons;
    }

    private static ListView list(Activity page) {
        return page.findViewById(TradeResources.Id.lv_coupons);
    }

    @Test
    public void aSkusCouponListShowsOnlyTheCouponsItCanUse() throws Exception {
        Intent coupons = route("shopapp://www.shop.example/coupon_list?sku_id=50003");
        // The query value "50003" reaches the list as a long extra.
        assertEquals(50003L, coupons.getLongExtra("sku_id", 0));
        Activity page = Robolectric.buildActivity(MineCouponActivity.class, coupons).setup().get();
        // The adapter appears only after the load, so its presence shows that loading has ended.
        await(() -> list(page).getAdapter() != null);

        assertEquals(1, list(page).getAdapter().getCount());
        // Only one coupon fits sku 50003: 5 off over 39.
        assertEquals("5  Over 39  Until 2026-12-31", list(page).getAdapter().getItem(0));
    }

    @Test
    public void withoutASkuAllTheUsersCouponsShow() throws Exception {
        Intent coupons = route("shopapp://www.shop.example/coupon_list");
        // Without sku_id the extra is absent, so the given default of -1 comes back.
        assertEquals(-1L, coupons.getLongExtra("sku_id", -1L));
        Activity page = Robolectric.buildActivity(MineCouponActivity.class, coupons).setup().get();
        await(() -> list(page).getAdapter() != null);

        // With no sku, both coupons show, and the second is the 10 off over 99.
        assertEquals(2, list(page).getAdapter().getCount());
        assertTrue(String.valueOf(list(page).getAdapter().getItem(1)).startsWith("10  Over 99"));
    }

    @Test
    public void aListThatCantBeLoadedSaysSo() throws Exception {
        // The route still goes to the list even when sku_id is not a number.
        Intent coupons = route("shopapp://www.shop.example/coupon_list?sku_id=abc");
        // The backend goes away; its address stays, so the request fails.
        String url = System.getProperty(RetailBackend.URL_PROPERTY);
        backend.stop();
        System.setProperty(RetailBackend.URL_PROPERTY, url);
        Activity page = Robolectric.buildActivity(MineCouponActivity.class, coupons).setup().get();
        // The adapter is also set after a failed load, so the wait still ends.
        await(() -> list(page).getAdapter() != null);

        assertEquals(0, list(page).getAdapter().getCount());
        assertEquals("The coupons could not be loaded",
                ((TextView) page.findViewById(TradeResources.Id.tv_coupons_empty)).getText().toString());
        // A new backend is started and assigned to the inherited field, so whatever runs after
        // this test has a backend again.
        backend = RetailBackend.start();
    }
}
