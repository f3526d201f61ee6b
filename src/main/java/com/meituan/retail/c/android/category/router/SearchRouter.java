/*
 * Packs a search request into a Bundle and routes to the search result path. The one static call
 * does all the work, and the private constructor keeps the class from being instantiated.
 */
package com.meituan.retail.c.android.category.router;

import android.content.Context;
import android.os.Bundle;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.poi.PoiManager;

/** Opens the search result page through its route, with the extras SearchResultAction reads. */
public final class SearchRouter {

    public static final String PATH_SEARCH_RESULT = "/search_goods_result";

    private SearchRouter() {
    }

    /** sourceId is the store searched; the current store when it names none. */
    public static void openSearchResult(Context context, long sourceId, String keywords, int keywordsSource,
            String keywordsFromParam, int searchStyle, long promotionId, long couponId, int hintWord) {
        Bundle extras = new Bundle();
        // A sourceId of 0 or less falls back to the store PoiManager holds now, so
        // openSearchResult(ctx, 0, ...) puts the current store id under poi_id.
        extras.putLong("poi_id", sourceId > 0 ? sourceId : PoiManager.getInstance().getPoiId());
        extras.putString("keywords", keywords);
        extras.putInt("keywords_source", keywordsSource);
        extras.putString("keywords_from_param", keywordsFromParam);
        extras.putInt("search_style", searchStyle);
        extras.putLong("promotion_id", promotionId);
        extras.putLong("coupon_id", couponId);
        extras.putInt("hint_word", hintWord);
        // The keys above are the contract with the page this path opens, so a key renamed here
        // must also be renamed where it is read.
        Router.route(RouterRequest.builder().context(context).path(PATH_SEARCH_RESULT).extras(extras).build());
    }
}
