/*
 * Router action that opens the search result screen. It reads shop id, keywords with their source,
 * search style, promotion and coupon ids, and a hint word from the request's extras Bundle under
 * snake_case keys. It passes all of them to NSearchGoodsResultActivity.start and returns null.
 */
package com.meituan.retail.c.android.category.router;

import android.os.Bundle;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.category.components.search.result.NSearchGoodsResultActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SearchResultAction implements RouterAction {

    public SearchResultAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fe4483ef4b2ba935cb56a1963625f591", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fe4483ef4b2ba935cb56a1963625f591", new Class[0], Void.TYPE);
        }
    }

    @Override
    public RouterResult action(RouterRequest request) {
        // With a PatchProxy redirect present, the redirected call returns the result and the
        // extras are not read.
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, "32e798c727b303e61723e41f3c5eb7ad", 4611686018427387904L, new Class[]{RouterRequest.class}, RouterResult.class)) {
            return (RouterResult) PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, "32e798c727b303e61723e41f3c5eb7ad", new Class[]{RouterRequest.class}, RouterResult.class);
        } else {
            Bundle bundle = request.getExtras();
            // Every numeric getter here uses the Bundle default of 0 for a missing key. Unlike
            // SearchGoodsMiddleAction, promotion_id and coupon_id therefore also become 0, not -1,
            // when absent.
            long poiId = bundle.getLong("poi_id");
            // Bundle.getString returns null for a missing key, so keywords and keywords_from_param
            // may reach the activity as null.
            String keywords = bundle.getString("keywords");
            int keywordsSource = bundle.getInt("keywords_source");
            String keywordsFromParam = bundle.getString("keywords_from_param");
            int searchStyle = bundle.getInt("search_style");
            long promotionId = bundle.getLong("promotion_id");
            long couponId = bundle.getLong("coupon_id");
            int hintWord = bundle.getInt("hint_word");
            // Nine arguments go in a fixed order: context, poiId, keywords, keywordsSource,
            // keywordsFromParam, searchStyle, promotionId, couponId, hintWord; keywordsSource and
            // searchStyle are both ints, so swapping them would still compile.
            NSearchGoodsResultActivity.start(request.getContext(), poiId, keywords, keywordsSource, keywordsFromParam, searchStyle, promotionId, couponId, hintWord);
            return null;
        }
    }


    public static ChangeQuickRedirect changeQuickRedirect;
}
