/*
 * Router action that picks a goods-detail entry point from the barcode extra. Without a barcode it
 * calls GoodsDetailNavigator.start; with one it calls startWithBarcode. It reads plain camel-case
 * keys (poiId, skuId, messageId, categoryId, barcode) rather than the extra_-prefixed keys of the
 * other route actions.
 */
package com.meituan.retail.c.android.goodsdetail.router.action;

import android.os.Bundle;

import com.meituan.retail.android.router.action.RouteAction;
import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouteResponse;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailNavigator;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailInsideAction implements RouteAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GoodsDetailInsideAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "60d0bf8f5826d161486bd794d1b2107e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "60d0bf8f5826d161486bd794d1b2107e", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouteResponse action(RouteRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "d68a897d4e31877be868ca26780f0f8f", 4611686018427387904L, new Class[]{RouteRequest.class}, RouteResponse.class)) {
            return (RouteResponse) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "d68a897d4e31877be868ca26780f0f8f", new Class[]{RouteRequest.class}, RouteResponse.class);
        }
        Bundle extras = request.getExtras();
        // Missing poiId or skuId keys yield 0 from Bundle.getLong. The strings below yield null
        // when absent.
        long poiId = extras.getLong("poiId");
        long skuId = extras.getLong("skuId");
        String messageId = extras.getString("messageId");
        String categoryId = extras.getString("categoryId");
        String barcode = extras.getString("barcode");
        // An empty or null barcode selects the start path. In that call, messageId and categoryId
        // fill the fourth and fifth arguments, the positions GoodsDetailCategoryAction fills from
        // extra_request_id and extra_strategy, and the sixth argument is null.
        if (StringUtils.isEmpty(barcode)) {
            GoodsDetailNavigator.start(request.getContext(), poiId, skuId, messageId, categoryId, null);
        } else {
            // With a barcode present, the string categoryId is not used. Category and stall are
            // both passed as -1.
            GoodsDetailNavigator.startWithBarcode(request.getContext(), poiId, skuId, barcode, messageId, -1, -1);
        }
        return null;
    }
}
