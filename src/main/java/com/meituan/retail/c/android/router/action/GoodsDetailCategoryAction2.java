/*
 * Route action that reads POI, SKU, category and stall ids plus two strings from the request
 * Bundle. It forwards them to the seven-argument GoodsCartHelper.openDetail overload and returns
 * null. This is the same overload GoodDetailAction uses for URI jumps without an anchor.
 */
package com.meituan.retail.c.android.router.action;

import android.os.Bundle;

import com.meituan.retail.android.router.action.RouteAction;
import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouteResult;
import com.meituan.retail.c.android.ui.goods.GoodsCartHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailCategoryAction2 implements RouteAction {
  public static ChangeQuickRedirect changeQuickRedirect;

  public GoodsDetailCategoryAction2() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "78a033b018ad6f744fc17253839e77b1", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "78a033b018ad6f744fc17253839e77b1", new Class[0], void.class);
    }
  }

  @Override
  public RouteResult action(RouteRequest request) {
    if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "87e534847d251f365c7d9dc1b7807092", 4611686018427387904L, new Class[]{RouteRequest.class}, RouteResult.class)) {
      // A patch registered through PatchProxy replaces the body, and its return value becomes the
      // result.
      return (RouteResult)PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "87e534847d251f365c7d9dc1b7807092", new Class[]{RouteRequest.class}, RouteResult.class);
    }
    Bundle bundle = request.getBundle();
    long poiId = bundle.getLong("extra_poi_id");
    long skuId = bundle.getLong("extra_sku_id");
    String offline = bundle.getString("extra_offline");
    String messageId = bundle.getString("extra_message_id");
    // A missing category or stall extra reads as 0 here, whereas GoodDetailAction passes -1 for an
    // absent or non-numeric value, so the two routes can hand openDetail different "no value" ids.
    long categoryId = bundle.getLong("extra_category_id");
    long stallId = bundle.getLong("extra_stall_id");
    // The offline string fills the argument slot that GoodDetailAction fills with bar_code.
    GoodsCartHelper.openDetail(request.getContext(), poiId, skuId, offline, messageId, categoryId, stallId);
    // The page is opened before returning; no RouteResult is produced.
    return null;
  }
}
