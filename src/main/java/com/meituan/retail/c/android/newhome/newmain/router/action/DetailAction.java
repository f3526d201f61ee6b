package com.meituan.retail.c.android.newhome.newmain.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.goodsdetail.router.action.GoodDetailAction;

/**
 * The /detail route's handler of the older generated tables: it opens the goods detail page from
 * the link, as the goods-detail part's /detail action does (poi_id and selected_sku_id required).
 */
public final class DetailAction extends BaseUriAction {

    @Override
    public final void onOpen(Context context, Uri uri) {
        new GoodDetailAction().jump(context, uri);
    }
}
