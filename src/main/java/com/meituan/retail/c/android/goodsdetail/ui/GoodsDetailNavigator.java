/*
 * Builds the detail page's intent by class name and starts it from the given context. Every entry
 * gets the poi and sku from newIntent; the bar code entries add the scan extras through
 * barcodeIntent, and startWithAnchor adds the anchor on top of those.
 */
package com.meituan.retail.c.android.goodsdetail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens GoodsDetailActivity for one sku at one poi, putting the ids and options under the extra
 * keys that GoodsDetailActivity.readIntentExtras reads.
 */
public final class GoodsDetailNavigator {

    /** Named, not referenced, so that the route actions don't load the whole detail page. */
    private static final String DETAIL_ACTIVITY = "com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailActivity";

    private GoodsDetailNavigator() {
    }

    public static void start(Context context, long poiId, long skuId, String requestId, String strategy,
            String referPageModule) {
        Intent intent = newIntent(context, poiId, skuId);
        intent.putExtra("extra_request_id", requestId);
        intent.putExtra("extra_strategy", strategy);
        intent.putExtra("extra_refer_page_module", referPageModule);
        context.startActivity(intent);
    }

    public static void startWithBarcode(Context context, long poiId, long skuId, String barcode, String messageId,
            long categoryId, long stallId) {
        context.startActivity(barcodeIntent(context, poiId, skuId, barcode, messageId, categoryId, stallId));
    }

    public static void startWithAnchor(Context context, long poiId, long skuId, int anchor, String barcode,
            String messageId, long categoryId, long stallId) {
        Intent intent = barcodeIntent(context, poiId, skuId, barcode, messageId, categoryId, stallId);
        // The anchor is only put on the bar code intent, so an anchored open always carries the
        // scan extras as well.
        intent.putExtra("extra_anchor_position", anchor);
        context.startActivity(intent);
    }

    private static Intent barcodeIntent(Context context, long poiId, long skuId, String barcode, String messageId,
            long categoryId, long stallId) {
        Intent intent = newIntent(context, poiId, skuId);
        // The detail page reads a scanned bar code back as its offline source.
        intent.putExtra("extra_offline", barcode);
        intent.putExtra("extra_message_id", messageId);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("extra_stall_id", stallId);
        return intent;
    }

    private static Intent newIntent(Context context, long poiId, long skuId) {
        Intent intent = new Intent();
        // The class is resolved in the context's own package, so the activity must belong to this
        // app.
        intent.setClassName(context, DETAIL_ACTIVITY);
        // Android refuses to start an activity from a context that is not an Activity unless
        // FLAG_ACTIVITY_NEW_TASK is set, because there is no current task to start it in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_poi_id", poiId);
        intent.putExtra("extra_sku_id", skuId);
        return intent;
    }
}
