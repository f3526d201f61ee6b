/*
 * Route action for the search middle page. It reads POI, hint, style, promotion and coupon values
 * from the request extras and passes them to SearchGoodsMiddleActivity.launchWithParams.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.os.Bundle;

import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouteResponse;
import com.meituan.retail.android.router.action.RouteAction;
import com.meituan.retail.c.android.category.search.SearchGoodsMiddleActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 搜索中转页路由跳转动作
  */
public class SearchGoodsMiddleAction implements RouteAction {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SearchGoodsMiddleAction() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ade7a07e538bae8158f99f9e9709d8bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ade7a07e538bae8158f99f9e9709d8bc", new Class[0], Void.TYPE);
    }
  }

  @Override
  public RouteResponse action(RouteRequest request) {
    if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "32d6c22e7d6d4e83ad8ebf0728719586", 4611686018427387904L, new Class[]{RouteRequest.class}, RouteResponse.class)) {
      return (RouteResponse) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "32d6c22e7d6d4e83ad8ebf0728719586", new Class[]{RouteRequest.class}, RouteResponse.class);
    }
    Bundle bundle = request.getExtras();
    // Bundle.getLong and getInt return 0 for absent keys, so a request missing, say, couponId
    // launches with couponId 0.
    long poiId = bundle.getLong("poiId");
    int hint = bundle.getInt("hint");
    int style = bundle.getInt("style");
    long promotionId = bundle.getLong("promotionId");
    long couponId = bundle.getLong("couponId");

    Context context = request.getContext();
    SearchGoodsMiddleActivity.launchWithParams(context, poiId, hint, style, promotionId, couponId);
    // The activity is started directly, and the method returns null instead of a RouteResponse.
    return null;
  }
}
