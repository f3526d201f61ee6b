/*
 * Checks two order-preview routes by routing a uri from a plain host activity and reading the next
 * activity started on that host's shadow. The setup picks a store, signs a user in and registers
 * the route table. Each test then inspects the captured intent, and the group buy test also builds
 * the started page from that intent. The teardown resets the store and signs the user out, because
 * both are held in shared singletons that would otherwise carry over into later tests.
 */
package com.meituan.retail.c.android.trade.order.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15603315905062142065331;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The order preview's routes of the older tables (here the 2019-06 one): /order/preview/group
 * (GroupBuyPreviewAction, for a signed-in user) opens the group buy's preview with its goods URL-encoded, and the page previews those goods
 * (not the cart's), short of the store's minimum for delivery; /order/preview/offline/sku
 * (OfflinePreviewAction) opens the preview with the request's extras for its request code.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewRoutesTest extends BackendScreenTest {

    @Before
    public void chooseStore() {
        // Only the store id is set on this store; the group buy page reads its prices and minimum
        // from the stubbed backend.
        PoiInfo store = new PoiInfo();
        store.poiId = 1001;
        PoiManager.getInstance().updatePoi(store, "FROM_TEST");
        // The group buy route takes a signed-in user.
        RetailAccountManager.getInstance().init(app);
        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        // Drains the main looper so any work queued by the sign-in runs before a test routes.
        shadowOf(Looper.getMainLooper()).idle();
        // The table is registered after the sign-in, so it is in place before either test calls
        // Router.route.
        new RouterMap15603315905062142065331().register();
    }

    @After
    public void clearStore() {
        // Puts back the default store so the store chosen here does not leak into later tests.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        UserCenter.getInstance(app).logout(0);
    }

    @Test
    public void theGroupBuyRouteOpensItsPreviewWithItsGoodsEncoded() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The sku list is percent-encoded with Uri.encode before it goes into the query string.
        Router.route(RouterRequest.builder().context(from).uri(Uri.parse("shopapp://www.shop.example/order/preview/group?sku_products="
                + Uri.encode("[{\"skuId\":50001,\"count\":2}]"))).build());

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(GroupBuyPreviewActivity.class.getName(), started.getComponent().getClassName());
        // The extra still holds the encoded text, so the route hands the parameter on without
        // decoding it; for example "[" stays "%5B" and '"' stays "%22".
        assertEquals("%5B%7B%22skuId%22%3A50001%2C%22count%22%3A2%7D%5D", started.getStringExtra("sku_products"));
        // The page is built from the captured intent, because the shadow only records starts and
        // never launches anything.
        GroupBuyPreviewActivity page = Robolectric.buildActivity(GroupBuyPreviewActivity.class, started).setup().get();
        TextView total = page.findViewById(R.id.tv_total_pay_submit);
        // The total is filled in only after the preview loads, so the test waits for it before
        // asserting.
        await(() -> total.getText().toString().contains("20.98"));
        // two apples (17.98) and the delivery fee (3.00); under the store's 20.00 the pay button waits
        assertTrue(total.getText().toString(), total.getText().toString().contains("20.98"));
        assertFalse(page.findViewById(R.id.bt_pay_submit).isEnabled());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theOfflineRouteOpensThePreviewForItsRequestCode() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("sku_id", 50001);
        Router.route(RouterRequest.builder().context(from)
                .uri(Uri.parse("shopapp://www.shop.example/order/preview/offline/sku")).extras(extras).requestCode(7).build());

        // The result variant of the shadow's record keeps the request code given to the route, 7
        // here, next to the intent.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(OrderPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        // The long extra from the request's bundle reaches the preview intent unchanged.
        assertEquals(50001, started.intent.getLongExtra("sku_id", 0));
    }
}
