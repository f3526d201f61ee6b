/*
 * Turns a goods detail deep link into GoodsDetailArgs and opens the page through
 * GoodsDetailOpener. JumpAction.action calls it with the request URI.
 */
package com.meituan.retail.c.android.goodsdetail.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.ParseUtils;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailArgs;
import com.meituan.retail.core.android.widget.goodsitem.internal.GoodsDetailOpener;

public class GoodsDetailJumpAction extends JumpAction {

    private static final String TAG = "GoodsDetailJumpAction";

    public GoodsDetailJumpAction() {
    }

    @Override
    public void jump(Context context, Uri uri) {
        Logger.log(TAG, "The goods detail jump url is: " + uri.toString());

        String poiIdString = uri.getQueryParameter("poi_id");
        long poiId = ParseUtils.parseLong(poiIdString, -1L);
        // -1 is both the parse fallback and the rejection marker, so any poi_id that yields -1 is
        // logged and dropped, for example poi_id=-1. Nothing opens in that case.
        if (poiId == -1L) {
            Logger.log(TAG, "Invalid poi id param.");
            return;
        }

        String skuIdString = uri.getQueryParameter("selected_sku_id");
        long skuId = ParseUtils.parseLong(skuIdString, -1L);
        // Same rule as poi_id: selected_sku_id is required, and -1 aborts the jump.
        if (skuId == -1L) {
            Logger.log(TAG, "Invalid selected sku id param.");
            return;
        }

        // Optional parameters fall back when absent: anchor to 0, stall_id and category_id to -1,
        // and flow_id to 2. bar_code and message_id stay null.
        int anchor = ParseUtils.parseInt(uri.getQueryParameter("anchor"), 0);
        long stallId = ParseUtils.parseLong(uri.getQueryParameter("stall_id"), -1L);
        long categoryId = ParseUtils.parseLong(uri.getQueryParameter("category_id"), -1L);
        String barCode = uri.getQueryParameter("bar_code");
        String messageId = uri.getQueryParameter("message_id");
        int flowId = ParseUtils.parseInt(uri.getQueryParameter("flow_id"), 2);

        GoodsDetailArgs goodsDetailArgs = new GoodsDetailArgs.Builder(poiId, skuId)
                .anchor(anchor)
                .stallId(stallId)
                .categoryId(categoryId)
                .barCode(barCode)
                .messageId(messageId)
                .flowId(flowId)
                .build();
        GoodsDetailOpener.openGoodsDetail(context, goodsDetailArgs);
    }
}
