/*
 * Route action that opens the goods detail page from values stored in the request's Bundle. It
 * reads the POI and SKU ids as longs and three strings, passes them to the six-argument
 * GoodsCartHelper.openDetail overload, and returns null as its result.
 */
package com.meituan.retail.c.android.router.action;

import android.os.Bundle;

import com.meituan.retail.android.router.action.RouteAction;
import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouteResult;
import com.meituan.retail.c.android.ui.goods.GoodsCartHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailCategoryAction
  implements RouteAction
{
  public static ChangeQuickRedirect changeQuickRedirect;

  public GoodsDetailCategoryAction()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c095612e02273ba1e5696072e28a37bf", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c095612e02273ba1e5696072e28a37bf", new Class[0], void.class);
    }
  }

  @Override
  public RouteResult action(RouteRequest request)
  {
    // A patch registered through PatchProxy takes over the whole call, and its return value is
    // used as the result.
    if (PatchProxy.isSupport(new Object[] { request }, this, changeQuickRedirect, false, "e792e2ce688d46b95ac034bf53f08f8b", 4611686018427387904L, new Class[] { RouteRequest.class }, RouteResult.class)) {
      return (RouteResult)PatchProxy.accessDispatch(new Object[] { request }, this, changeQuickRedirect, false, "e792e2ce688d46b95ac034bf53f08f8b", new Class[] { RouteRequest.class }, RouteResult.class);
    }
    Bundle bundle = request.getBundle();
    // Bundle.getLong yields 0 for a missing key and getString yields null, so an absent extra
    // opens the page with 0 or null rather than failing.
    long poiId = bundle.getLong("extra_poi_id");
    long skuId = bundle.getLong("extra_sku_id");
    String requestId = bundle.getString("extra_request_id");
    String strategy = bundle.getString("extra_strategy");
    String referPageModule = bundle.getString("extra_refer_page_module");
    GoodsCartHelper.openDetail(request.getContext(), poiId, skuId, requestId, strategy, referPageModule);
    // Null is returned after the page is opened; callers get no RouteResult from this action.
    return null;
  }
}
