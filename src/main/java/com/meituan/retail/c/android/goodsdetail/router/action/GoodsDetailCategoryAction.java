/*
 * Router action that opens goods detail. It copies the poi id, sku id, request id, strategy and
 * refer-page module from the request extras into GoodsDetailNavigator.start, then returns null as
 * its response.
 */
package com.meituan.retail.c.android.goodsdetail.router.action;

import android.os.Bundle;

import com.meituan.retail.android.router.action.RouteAction;
import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouteResponse;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailNavigator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailCategoryAction implements RouteAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GoodsDetailCategoryAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d1334acea02082d8fce2e0aa98a54a80", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d1334acea02082d8fce2e0aa98a54a80", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouteResponse action(RouteRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "d724f80a23310c3301624cd7e03cb8d7", 4611686018427387904L, new Class[]{RouteRequest.class}, RouteResponse.class)) {
            return (RouteResponse) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "d724f80a23310c3301624cd7e03cb8d7", new Class[]{RouteRequest.class}, RouteResponse.class);
        }
        // The extras Bundle must be non-null. A missing key yields 0 from getLong and null from
        // getString, so absent ids reach the navigator as 0 rather than -1.
        Bundle extras = request.getExtras();
        GoodsDetailNavigator.start(request.getContext(), extras.getLong("extra_poi_id"), extras.getLong("extra_sku_id"), extras.getString("extra_request_id"), extras.getString("extra_strategy"), extras.getString("extra_refer_page_module"));
        // No RouteResponse is built. Null is returned once navigation has been started.
        return null;
    }
}
