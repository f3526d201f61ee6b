package com.meituan.retail.c.android.trade.order.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.trade.function.router.action.GroupBuyPreviewAction;
import com.meituan.retail.c.android.trade.function.router.action.OfflinePreviewAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The order preview's routes of the older tables: /order/preview/group (GroupBuyPreviewAction)
 * opens the group buy's preview with its goods URL-encoded; /order/preview/offline/sku
 * (OfflinePreviewAction) opens the preview with the request's extras for its request code.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewRoutesTest {

    @Test
    public void theGroupBuyRouteOpensItsPreviewWithItsGoodsEncoded() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupBuyPreviewAction().jump(from, Uri.parse("shopapp://www.shop.example/order/preview/group?sku_products="
                + Uri.encode("[{\"skuId\":50001,\"count\":2}]")));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(GroupBuyPreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("%5B%7B%22skuId%22%3A50001%2C%22count%22%3A2%7D%5D", started.getStringExtra("sku_products"));
        assertFalse(Robolectric.buildActivity(GroupBuyPreviewActivity.class, started).setup().get().isFinishing());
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
