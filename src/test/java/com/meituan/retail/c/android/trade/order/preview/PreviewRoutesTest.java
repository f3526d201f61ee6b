package com.meituan.retail.c.android.trade.order.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.function.router.action.GroupBuyPreviewAction;
import com.meituan.retail.c.android.trade.function.router.action.OfflinePreviewAction;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The order preview's routes of the older tables: /order/preview/group (GroupBuyPreviewAction)
 * opens the group buy's preview with its goods URL-encoded, and the page previews those goods
 * (not the cart's), short of the store's minimum for delivery; /order/preview/offline/sku
 * (OfflinePreviewAction) opens the preview with the request's extras for its request code.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewRoutesTest extends BackendScreenTest {

    @Before
    public void chooseStore() {
        PoiInfo store = new PoiInfo();
        store.poiId = 1001;
        PoiManager.getInstance().updatePoi(store, "FROM_TEST");
    }

    @After
    public void clearStore() {
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    @Test
    public void theGroupBuyRouteOpensItsPreviewWithItsGoodsEncoded() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupBuyPreviewAction().jump(from, Uri.parse("shopapp://www.shop.example/order/preview/group?sku_products="
                + Uri.encode("[{\"skuId\":50001,\"count\":2}]")));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(GroupBuyPreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("%5B%7B%22skuId%22%3A50001%2C%22count%22%3A2%7D%5D", started.getStringExtra("sku_products"));
        GroupBuyPreviewActivity page = Robolectric.buildActivity(GroupBuyPreviewActivity.class, started).setup().get();
        TextView total = page.findViewById(R.id.tv_total_pay_submit);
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
        new OfflinePreviewAction().action(RouterRequest.builder().context(from)
                .uri(Uri.parse("shopapp://www.shop.example/order/preview/offline/sku")).extras(extras).requestCode(7).build());

        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(OrderPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(50001, started.intent.getLongExtra("sku_id", 0));
    }
}
