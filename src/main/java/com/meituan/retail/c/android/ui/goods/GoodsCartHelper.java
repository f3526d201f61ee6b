package com.meituan.retail.c.android.ui.goods;

import android.content.Context;

import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailArgs;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailOpener;

/** Opens the goods detail page from the older route actions. */
public final class GoodsCartHelper {

    private GoodsCartHelper() {
    }

    /** From a recommendation: the request, strategy and page module it came from. */
    public static void openDetail(Context context, long poiId, long skuId, String requestId, String strategy,
            String referPageModule) {
        GoodsDetailOpener.openGoodsDetail(context, GoodsDetailArgs.builder(poiId, skuId).requestId(requestId)
                .strategy(strategy).setReferer(referPageModule).build());
    }

    /** From a scan or a message: the offline (bar) code, the message and the shelf. */
    public static void openDetail(Context context, long poiId, long skuId, String offline, String messageId,
            long categoryId, long stallId) {
        GoodsDetailOpener.openGoodsDetail(context, GoodsDetailArgs.builder(poiId, skuId).offline(offline)
                .messageId(messageId).categoryId(categoryId).stallId(stallId).build());
    }

    /** As above, scrolled to an anchor of the page. */
    public static void openDetail(Context context, long poiId, long skuId, int anchor, String offline,
            String messageId, long categoryId, long stallId) {
        GoodsDetailOpener.openGoodsDetail(context, GoodsDetailArgs.builder(poiId, skuId).anchor(anchor)
                .offline(offline).messageId(messageId).categoryId(categoryId).stallId(stallId).build());
    }
}
