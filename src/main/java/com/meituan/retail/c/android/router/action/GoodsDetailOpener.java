/*
 * Turns a GoodsDetailRouteBuilder into a Bundle of goods-detail extras and opens the
 * /goods_detail_local path through JumpUtils.openPath. The public EXTRA_ constants are the Bundle
 * keys, so any reader of these extras must use the same names. showDevGoodsDetail builds a builder
 * from only a POI id and a SKU id and then goes through openGoodsDetail.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@Keep public final class GoodsDetailOpener {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Bundle keys written by openGoodsDetail; changing a value here changes the keys in every Bundle
   * this class sends.
   */
  public static final String EXTRA_POI_ID = "extra_poi_id";
  public static final String EXTRA_SKU_ID = "extra_sku_id";
  public static final String EXTRA_ANCHOR_POSITION = "extra_anchor_position";
  public static final String EXTRA_REQUEST_ID = "extra_request_id";
  public static final String EXTRA_STRATEGY = "extra_strategy";
  public static final String EXTRA_REFER_PM = "extra_refer_page_module";
  public static final String EXTRA_OFFLINE = "extra_offline";
  public static final String EXTRA_MESSAGE_ID = "extra_message_id";
  public static final String EXTRA_CATOGRY_ID = "extra_category_id";
  public static final String EXTRA_STALL_ID = "extra_stall_id";
  public GoodsDetailOpener() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9db1f6f138e572e39446c48ed0ac3341", 4611686018427387904L, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9db1f6f138e572e39446c48ed0ac3341", new Class[0], Void.TYPE);
    }
  }

  /**
   * 商品页入口
   */
  public static void openGoodsDetail(Context context, GoodsDetailRouteBuilder builder) {
    if (PatchProxy.isSupport(new Object[]{context, builder}, null, changeQuickRedirect, true, "74c367b9b6d2c44c11611f142fc06356", 4611686018427387904L, new Class[]{Context.class, GoodsDetailRouteBuilder.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{context, builder}, null, changeQuickRedirect, true, "74c367b9b6d2c44c11611f142fc06356", new Class[]{Context.class, GoodsDetailRouteBuilder.class}, Void.TYPE);
      return;
    }
    // A null context or builder makes the call a silent no-op: nothing opens and no error is
    // reported.
    if (context == null || builder == null) {
      return;
    }
    Bundle bundle = new Bundle();
    // POI id, SKU id and anchor position are always written, even when zero or negative.
    bundle.putLong(EXTRA_POI_ID, builder.getPoiId());
    bundle.putLong(EXTRA_SKU_ID, builder.getSkuId());
    bundle.putInt(EXTRA_ANCHOR_POSITION, builder.getAnchorPosition());
    String requestId = builder.getRequestId();
    // Optional strings are added only when non-empty, so a reader finds the key absent rather than
    // holding an empty string.
    if (!StringUtils.isEmpty(requestId)) {
      bundle.putString(EXTRA_REQUEST_ID, requestId);
    }
    String strategy = builder.getStrategy();
    if (!StringUtils.isEmpty(strategy)) {
      bundle.putString(EXTRA_STRATEGY, strategy);
    }
    String refer_pm = builder.getReferPageModule();
    if (!StringUtils.isEmpty(refer_pm)) {
      bundle.putString(EXTRA_REFER_PM, refer_pm);
    }
    String offLine = builder.getOffline();
    if (!StringUtils.isEmpty(offLine)) {
      bundle.putString(EXTRA_OFFLINE, offLine);
    }
    String messageId = builder.getMessageId();
    if (!StringUtils.isEmpty(messageId)) {
      bundle.putString(EXTRA_MESSAGE_ID, messageId);
    }
    long categoryId = builder.getCategoryId();
    long stallId = builder.getStallId();
    // Category and stall ids travel as a pair: if either is zero or above, both are written. For
    // example, categoryId 12 with stallId -1 puts both, including the -1; when both are negative
    // neither key is present.
    if (categoryId >= 0 || stallId >= 0) {
      bundle.putLong(EXTRA_CATOGRY_ID, categoryId);
      bundle.putLong(EXTRA_STALL_ID, stallId);
    }
    JumpUtils.openPath(context, "/goods_detail_local", bundle);
  }

  @Keep public static void showDevGoodsDetail(Context context, long poiId, long skuId) {
    if (PatchProxy.isSupport(new Object[]{context, new Long(poiId), new Long(skuId)}, null, changeQuickRedirect, true, "e3f552a16ce70f06bec8382d2a666d40", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{context, new Long(poiId), new Long(skuId)}, null, changeQuickRedirect, true, "e3f552a16ce70f06bec8382d2a666d40", new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
      return;
    }
    // Only poiId and skuId are set on the builder, so every other field keeps the builder's
    // defaults.
    openGoodsDetail(context, GoodsDetailRouteBuilder.builder(poiId, skuId).build());
  }
}
