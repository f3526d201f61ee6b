package com.meituan.retail.c.android.ui.goods;

import android.content.Context;

import com.meituan.retail.c.android.goodsdetail.ui.ShoppingCartActions;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailArgs;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailOpener;

/** Opens the goods detail page from the older route actions, and puts goods into the cart from the older detail page. */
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

    /**
     * One more of the goods into the cart from the detail page; the cart's observers hear the
     * outcome. True once the request is sent.
     */
    public static boolean addGoods(long goodsId) {
        ShoppingCartActions.addToCart(goodsId, null, null);
        return true;
    }

    /** The same for a sku of the goods; false for a sku id that is no number. */
    public static boolean addSku(long goodsId, String skuId) {
        try {
            return addGoods(Long.parseLong(skuId));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Goods with an arrival reminder go into the cart like any other. */
    public static boolean addSubscriptionGoods(long goodsId) {
        return addGoods(goodsId);
    }
}
