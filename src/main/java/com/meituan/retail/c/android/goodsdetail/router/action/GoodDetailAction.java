/*
 * Opens the goods-detail screen from a deep-link Uri. It reads the poi_id, selected_sku_id,
 * anchor, bar_code, message_id, stall_id and category_id query parameters. It returns without
 * navigating when the sku or poi parameter is empty or poi_id does not parse as a long. The sku,
 * category and stall ids become longs with -1 as the fallback. Without an anchor it calls
 * GoodsDetailNavigator.startWithBarcode; with one it parses the anchor as an int for
 * startWithAnchor and only logs if that fails.
 */
package com.meituan.retail.c.android.goodsdetail.router.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailNavigator;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.client.android.utils.ParseUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodDetailAction extends JumpAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GoodDetailAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f1001096f7c17159971d486dfcce4a37", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f1001096f7c17159971d486dfcce4a37", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // When PatchProxy reports support, the dispatched handler runs and the return skips all
        // parsing below.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "5e2ad7676840dc75b8a113ffa77afa32", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "5e2ad7676840dc75b8a113ffa77afa32", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        String poiIdParam = uri.getQueryParameter("poi_id");
        String skuIdParam = uri.getQueryParameter("selected_sku_id");
        String anchor = uri.getQueryParameter("anchor");
        String barcode = uri.getQueryParameter("bar_code");
        String messageId = uri.getQueryParameter("message_id");
        String stallIdParam = uri.getQueryParameter("stall_id");
        String categoryIdParam = uri.getQueryParameter("category_id");
        // Both ids are required. Returning here ends the jump without a screen and without any
        // error or log.
        if (TextUtils.isEmpty(skuIdParam) || TextUtils.isEmpty(poiIdParam)) {
            return;
        }
        long poiId;
        try {
            // Long.parseLong accepts a leading sign, so "-5" passes, while "12a" or an
            // out-of-range value throws and the jump is dropped.
            poiId = Long.parseLong(poiIdParam);
        } catch (Exception e) {
            return;
        }
        // A non-digit sku id becomes -1. Digit strings too long for a long also become -1.
        long skuId = (skuIdParam == null || !TextUtils.isDigitsOnly(skuIdParam)) ? -1 : ParseUtils.parseLong(skuIdParam, -1L);
        // A missing or non-digit category_id or stall_id falls back to -1. For example,
        // category_id=abc passes -1 to the navigator.
        long categoryId = (TextUtils.isEmpty(categoryIdParam) || !TextUtils.isDigitsOnly(categoryIdParam)) ? -1 : ParseUtils.parseLong(categoryIdParam, -1L);
        long stallId = (TextUtils.isEmpty(stallIdParam) || !TextUtils.isDigitsOnly(stallIdParam)) ? -1 : ParseUtils.parseLong(stallIdParam, -1L);
        // With no anchor, the barcode variant is used. bar_code and message_id are passed through
        // as read, and may be null.
        if (StringUtils.isEmpty(anchor)) {
            GoodsDetailNavigator.startWithBarcode(context, poiId, skuId, barcode, messageId, categoryId, stallId);
            return;
        }
        try {
            // Integer.parseInt throws on text such as "top". The catch then only logs under the
            // tag "anchor" and does not fall back to the no-anchor path. An exception thrown from
            // startWithAnchor itself is caught and logged the same way.
            GoodsDetailNavigator.startWithAnchor(context, poiId, skuId, Integer.parseInt(anchor), barcode, messageId, categoryId, stallId);
        } catch (Exception e) {
            LogUtils.d("anchor", e.toString());
        }
    }
}
