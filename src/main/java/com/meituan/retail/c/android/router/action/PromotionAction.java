/*
 * Jump action that starts PromotionActivity for a SKU and POI taken from the URI's sku_id and
 * poi_id query parameters. When either is missing or invalid, it does nothing.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.ui.detail.floating.promotion.PromotionActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PromotionAction extends JumpAction {
  public static ChangeQuickRedirect changeQuickRedirect;

  public PromotionAction() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e297b396a36891fbf056e4f532c8f5c9", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e297b396a36891fbf056e4f532c8f5c9", new Class[0], void.class);
    }
  }

  @Override
  public void jump(Context context, Uri uri) {
    if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "f391e32cce083a35fe40e7efa2ffc7f2", 4611686018427387904L, new Class[]{Context.class, Uri.class}, void.class)) {
      // A PatchProxy replacement, when present, handles the jump and the original body is skipped.
      PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "f391e32cce083a35fe40e7efa2ffc7f2", new Class[]{Context.class, Uri.class}, void.class);
      return;
    }
    // Initialised before the try so it still has a value if parsing sku_id throws before poi_id is
    // reached.
    long poiId = -1L;
    long skuId;
    // A failure on either parameter lands in the catch and sets skuId to -1, so both must parse,
    // and a missing parameter throws as well. For example, sku_id=7 with poi_id=x ends with skuId
    // -1.
    try {
      skuId = Long.parseLong(uri.getQueryParameter("sku_id"));
      poiId = Long.parseLong(uri.getQueryParameter("poi_id"));
    } catch (Exception e) {
      skuId = -1L;
    }
    // A URI that literally carries -1 for either id is treated the same as a missing one and
    // starts nothing.
    if (skuId != -1L && poiId != -1L) {
      PromotionActivity.start(context, skuId, poiId);
    }
  }
}
