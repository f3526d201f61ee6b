package com.meituan.retail.c.android.goodsdetail.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.goodsdetail.ui.floating.promotion.PromotionActivity;

/**
 * Route /goodsdetail/promotion: opens the promotion layer of the link's sku_id at its poi_id;
 * a link lacking either, or with one not a number, opens nothing.
 */
public class PromotionAction extends JumpAction {

    @Override
    public void jump(Context context, Uri uri) {
        long skuId;
        long poiId;
        try {
            skuId = Long.parseLong(uri.getQueryParameter("sku_id"));
            poiId = Long.parseLong(uri.getQueryParameter("poi_id"));
        } catch (Exception e) {
            return;
        }
        PromotionActivity.launch(context, skuId, poiId);
    }
}
