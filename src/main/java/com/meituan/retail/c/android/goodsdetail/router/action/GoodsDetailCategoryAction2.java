/*
 * Router action that opens goods detail through GoodsDetailNavigator.startWithBarcode. It copies
 * the poi, sku, category and stall ids, the extra_offline string and a message id from the request
 * extras, then returns null.
 */
package com.meituan.retail.c.android.goodsdetail.router.action;

import android.os.Bundle;

import com.meituan.retail.android.router.action.RouteAction;
import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouteResponse;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailNavigator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailCategoryAction2 implements RouteAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GoodsDetailCategoryAction2() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8eeb6907b6b8a0c3b3d6e17d8ecedc6b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8eeb6907b6b8a0c3b3d6e17d8ecedc6b", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouteResponse action(RouteRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "60194abd72c51f963aa0082d41126b06", 4611686018427387904L, new Class[]{RouteRequest.class}, RouteResponse.class)) {
            return (RouteResponse) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "60194abd72c51f963aa0082d41126b06", new Class[]{RouteRequest.class}, RouteResponse.class);
        }
        // The extras Bundle must be non-null. Bundle.getLong returns 0 for a missing key, so an
        // absent category or stall id arrives as 0, not the -1 that GoodDetailAction passes for
        // them.
        Bundle extras = request.getExtras();
        // The string stored under extra_offline fills the barcode argument. If that key is absent,
        // the barcode argument is null.
        GoodsDetailNavigator.startWithBarcode(request.getContext(), extras.getLong("extra_poi_id"), extras.getLong("extra_sku_id"), extras.getString("extra_offline"), extras.getString("extra_message_id"), extras.getLong("extra_category_id"), extras.getLong("extra_stall_id"));
        return null;
    }
}
