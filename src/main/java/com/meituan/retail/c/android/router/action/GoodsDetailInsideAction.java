/*
 * Route action that opens the goods detail page from Bundle extras keyed in camelCase. It passes
 * the POI and SKU ids, the request id and the category id string to GoodsCartHelper.openDetail,
 * then returns null.
 */
package com.meituan.retail.c.android.router.action;

import android.os.Bundle;

import com.meituan.retail.android.router.action.RouteAction;
import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouteResult;
import com.meituan.retail.c.android.ui.goods.GoodsCartHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailInsideAction
  implements RouteAction
{
  public static ChangeQuickRedirect changeQuickRedirect;

  public GoodsDetailInsideAction()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "96760de31081a789ec05b624202a69a6", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "96760de31081a789ec05b624202a69a6", new Class[0], void.class);
    }
  }

  @Override
  public RouteResult action(RouteRequest request)
  {
    if (PatchProxy.isSupport(new Object[] { request }, this, changeQuickRedirect, false, "2683baee1e99edf65c14e211d9d51425", 4611686018427387904L, new Class[] { RouteRequest.class }, RouteResult.class)) {
      // When PatchProxy has a replacement for this method, that replacement's result is returned
      // instead.
      return (RouteResult)PatchProxy.accessDispatch(new Object[] { request }, this, changeQuickRedirect, false, "2683baee1e99edf65c14e211d9d51425", new Class[] { RouteRequest.class }, RouteResult.class);
    }
    Bundle bundle = request.getBundle();
    // Missing long extras read as 0 and missing strings as null, so the page opens even when keys
    // are absent.
    long poiId = bundle.getLong("poiId");
    long skuId = bundle.getLong("skuId");
    bundle.getString("messageId");
    String requestId = bundle.getString("requestId");
    String categoryId = bundle.getString("categoryId");
    // This is the same six-argument overload GoodsDetailCategoryAction uses. The category id
    // string goes in its fifth position and null in the last.
    GoodsCartHelper.openDetail(request.getContext(), poiId, skuId, requestId, categoryId, null);
    return null;
  }
}
