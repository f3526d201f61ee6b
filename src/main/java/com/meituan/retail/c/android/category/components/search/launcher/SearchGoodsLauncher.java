package com.meituan.retail.c.android.category.components.search.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the search entry page with the extras it reads: where it is opened from (another page, so
 * a search opens the result page), style, hint word, and the promotion or coupon whose goods the
 * search is limited to (-1 for none).
 */
public final class SearchGoodsLauncher {

    private static final String SEARCH_ACTIVITY =
            "com.meituan.retail.c.android.category.components.search.middle.SearchMiddleNewActivity";

    private SearchGoodsLauncher() {
    }

    public static void start(Context context, long poiId, int hint, int style, long promotionId, long couponId) {
        Intent intent = new Intent();
        intent.setClassName(context, SEARCH_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("request_from", "request_from_other");
        intent.putExtra("poi_id", poiId);
        intent.putExtra("hint_word", hint);
        intent.putExtra("search_style", style);
        intent.putExtra("promotion_id", promotionId);
        intent.putExtra("coupon_id", couponId);
        context.startActivity(intent);
    }
}
