/*
 * Turns a GoodsDetailArgs into a Bundle of extras and opens the route "/goods_detail_local"
 * through UrlRouter. The EXTRA_ constants are the Bundle keys, and the opened screen has to read
 * them with the same strings. showDevGoodsDetail builds arguments from only a poi id and a sku id
 * and reuses openGoodsDetail, so both entry points fill the Bundle in the same way.
 */
package com.meituan.retail.core.android.widget.goodsitem.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@Keep
public final class GoodsDetailOpener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String EXTRA_POI_ID = "extra_poi_id";
    public static final String EXTRA_SKU_ID = "extra_sku_id";
    public static final String EXTRA_ANCHOR_POSITION = "extra_anchor_position";
    public static final String EXTRA_REQUEST_ID = "extra_request_id";
    public static final String EXTRA_STRATEGY = "extra_strategy";
    public static final String EXTRA_REFER_PM = "extra_refer_page_module";
    public static final String EXTRA_OFFLINE = "extra_offline";
    public static final String EXTRA_MESSAGE_ID = "extra_message_id";
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";

    public static final String EXTRA_STALL_ID = "extra_stall_id";

    public static final String EXTRA_THIRD_CATEGORY_ID = "extra_third_category_id";
    public static final String EXTRA_TYPE_ID = "extra_type_id";

    public static final String EXTRA_FLOW_ID = "extra_flow_id";

    public GoodsDetailOpener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "eb01fc467d5b8cb2f2e5d1fb4107a653", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "eb01fc467d5b8cb2f2e5d1fb4107a653", new Class[0], Void.TYPE);
        }
    }

    /**
     * A null context or null args makes it return without opening anything or reporting an error.
     * Ids, anchor position, third category, type and flow are always written, even when zero or
     * negative. Strings are written only when StringUtils.isEmpty rejects them as empty, so the
     * receiver sees a missing key rather than an empty value.
     */
    public static void openGoodsDetail(Context context, GoodsDetailArgs args) {
        if (PatchProxy.isSupport(new Object[]{context, args}, null, changeQuickRedirect, true, "ad0d77d9569b2fe646b756eb386eb292", 4611686018427387904L, new Class[]{Context.class, GoodsDetailArgs.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, args}, null, changeQuickRedirect, true, "ad0d77d9569b2fe646b756eb386eb292", new Class[]{Context.class, GoodsDetailArgs.class}, Void.TYPE);
            return;
        }
        if (context == null || args == null) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putLong(EXTRA_POI_ID, args.getPoiId());
        extras.putLong(EXTRA_SKU_ID, args.getSkuId());
        extras.putInt(EXTRA_ANCHOR_POSITION, args.getAnchorPosition());
        String requestId = args.getRequestId();
        if (!StringUtils.isEmpty(requestId)) {
            extras.putString(EXTRA_REQUEST_ID, requestId);
        }

        String strategy = args.getStrategy();
        if (!StringUtils.isEmpty(strategy)) {
            extras.putString(EXTRA_STRATEGY, strategy);
        }

        String referPageModule = args.getReferPageModule();
        if (!StringUtils.isEmpty(referPageModule)) {
            extras.putString(EXTRA_REFER_PM, referPageModule);
        }

        String offline = args.getOffline();
        if (!StringUtils.isEmpty(offline)) {
            extras.putString(EXTRA_OFFLINE, offline);
        }

        String messageId = args.getMessageId();
        if (!StringUtils.isEmpty(messageId)) {
            extras.putString(EXTRA_MESSAGE_ID, messageId);
        }

        long categoryId = args.getCategoryId();
        long stallId = args.getStallId();
        // Category and stall ids are stored as a pair: if either is at least 0, both go in. With
        // categoryId -1 and stallId 7 both keys are written, category as -1; with both -1 neither
        // key is written.
        if (categoryId >= 0 || stallId >= 0) {
            extras.putLong(EXTRA_CATEGORY_ID, categoryId);
            extras.putLong(EXTRA_STALL_ID, stallId);
        }

        extras.putLong(EXTRA_THIRD_CATEGORY_ID, args.getThirdCategoryId());
        extras.putInt(EXTRA_TYPE_ID, args.getTypeId());
        extras.putInt(EXTRA_FLOW_ID, args.getFlowId());
        UrlRouter.open(context, "/goods_detail_local", extras);
    }

    /**
     * Fills only poi and sku through the builder; every other field keeps the builder's default,
     * which also decides whether the category and stall keys are written.
     */
    @Keep
    public static void showDevGoodsDetail(Context context, long poiId, long skuId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(poiId), new Long(skuId)}, null, changeQuickRedirect, true, "f70324f2efd4bcaddc84788988426571", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(poiId), new Long(skuId)}, null, changeQuickRedirect, true, "f70324f2efd4bcaddc84788988426571", new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
        } else {
            GoodsDetailArgs args = GoodsDetailArgs.builder(poiId, skuId).build();
            openGoodsDetail(context, args);
        }
    }
}
