package com.meituan.retail.c.android.newhome.helper;

import android.content.Context;
import android.os.Bundle;

import com.meituan.retail.common.android.utils.NavigationUtils;

/**
 * Opens the pages that the home modules lead to: a food-market scene's page (the /foodMarket
 * route with its sceneId) and the store's search, blank or with a hot word.
 */
public final class HomeDialogHelper {

    private HomeDialogHelper() {
    }

    public static void show(Context context, long sceneId) {
        NavigationUtils.openUrl(context, "/foodMarket?sceneId=" + sceneId);
    }

    public static void showDialog(Context context, long sceneId) {
        show(context, sceneId);
    }

    public static void openSearch(Context context, long poiId) {
        Bundle bundle = new Bundle();
        bundle.putLong("poiId", poiId);
        NavigationUtils.openUrlWithOptions(context, "/search_goods_middle", bundle, -1, 2);
    }

    public static void openSearchWithKeyword(Context context, long poiId, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putLong("poi_id", poiId);
        bundle.putString("keywords", keyword);
        NavigationUtils.openUrlWithOptions(context, "/search_goods_result", bundle, -1, 2);
    }
}
