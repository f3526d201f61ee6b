/*
 * Router action that opens the search entry screen from values in the request's extras Bundle. It
 * reads a shop id, hint and style, plus an optional promotion and coupon id. It hands them to
 * SearchGoodsLauncher and returns null.
 */
package com.meituan.retail.c.android.category.router;

import android.os.Bundle;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.category.components.search.launcher.SearchGoodsLauncher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SearchGoodsMiddleAction implements RouterAction {

    public SearchGoodsMiddleAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "90f610e2b68d5bfbf91bbdf62673aac2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "90f610e2b68d5bfbf91bbdf62673aac2", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouterResult action(RouterRequest request) {
        // A PatchProxy redirect, when present, supplies the RouterResult and the Bundle is never
        // read.
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "5b6c6cb644a06576914f29f7a384d102", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "5b6c6cb644a06576914f29f7a384d102", new Class[]{RouterRequest.class}, RouterResult.class);
        } else {
            Bundle bundle = request.getExtras();
            // Bundle.getLong and getInt return 0 when a key is absent, so a request without poiId,
            // hint or style passes 0 for each.
            long poiId = bundle.getLong("poiId");
            int hint = bundle.getInt("hint");
            int style = bundle.getInt("style");
            // Promotion and coupon ids fall back to -1 rather than 0 when absent, so the launcher
            // receives -1 for a plain search.
            long promotionId = bundle.getLong("promotionId", -1L);
            long couponId = bundle.getLong("couponId", -1L);
            // The arguments are passed positionally as poiId, hint, style, promotionId, couponId;
            // reordering the reads above does not matter, but this argument order does.
            SearchGoodsLauncher.start(request.getContext(), poiId, hint, style, promotionId, couponId);
            return null;
        }
    }


    public static ChangeQuickRedirect changeQuickRedirect;
}
