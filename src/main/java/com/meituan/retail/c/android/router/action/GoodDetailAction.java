/*
 * Opens a goods detail page from a jump URI's query parameters. The page opens only when
 * selected_sku_id and poi_id are both non-empty and poi_id parses as a long. Optional ids that are
 * absent or not plain digits become -1. The call then goes to one of two
 * GoodsCartHelper.openDetail overloads, depending on whether an anchor parameter is present.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.ui.goods.GoodsCartHelper;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.ParseUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodDetailAction extends JumpAction {
  public static ChangeQuickRedirect changeQuickRedirect;

  public GoodDetailAction() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "46dcd6c56b2dfeab3fd6f18a6b3f0b6e", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "46dcd6c56b2dfeab3fd6f18a6b3f0b6e", new Class[0], void.class);
    }
  }

  @Override
  public void jump(Context context, Uri uri) {
    // When PatchProxy reports a replacement for this method, the call is forwarded through
    // accessDispatch and the return skips the original body.
    if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "dda8a63f17fc845f4948426bca400c2d", 4611686018427387904L, new Class[]{Context.class, Uri.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "dda8a63f17fc845f4948426bca400c2d", new Class[]{Context.class, Uri.class}, void.class);
      return;
    }
    String poiIdParam = uri.getQueryParameter("poi_id");
    String skuIdParam = uri.getQueryParameter("selected_sku_id");
    String anchor = uri.getQueryParameter("anchor");
    String barCode = uri.getQueryParameter("bar_code");
    String messageId = uri.getQueryParameter("message_id");
    String stallIdParam = uri.getQueryParameter("stall_id");
    String categoryIdParam = uri.getQueryParameter("category_id");
    // Either required parameter being null or empty ends the jump silently, with nothing opened
    // and nothing logged.
    if (TextUtils.isEmpty(skuIdParam)) {
      return;
    }
    if (TextUtils.isEmpty(poiIdParam)) {
      return;
    }
    long poiId;
    // Unlike the other ids, poi_id must parse or the jump is dropped: "abc" or a value past the
    // long range returns here, while a signed value such as "-5" is accepted.
    try {
      poiId = Long.parseLong(poiIdParam);
    } catch (Exception e) {
      return;
    }
    long skuId;
    // skuIdParam is non-empty here. Non-digit text, or digits too long for a long, yields -1
    // instead of aborting.
    if ((skuIdParam != null) && TextUtils.isDigitsOnly(skuIdParam)) {
      skuId = ParseUtils.parseLong(skuIdParam, -1L);
    } else {
      skuId = -1L;
    }
    long categoryId;
    // The emptiness test must come first because isDigitsOnly would throw on null; a signed or
    // decimal value such as "-3" or "1.5" fails isDigitsOnly and becomes -1, while "42" becomes
    // 42.
    if (!TextUtils.isEmpty(categoryIdParam) && TextUtils.isDigitsOnly(categoryIdParam)) {
      categoryId = ParseUtils.parseLong(categoryIdParam, -1L);
    } else {
      categoryId = -1L;
    }
    long stallId;
    if (!TextUtils.isEmpty(stallIdParam) && TextUtils.isDigitsOnly(stallIdParam)) {
      stallId = ParseUtils.parseLong(stallIdParam, -1L);
    } else {
      stallId = -1L;
    }
    // With no anchor, the overload without an anchor argument is used and the method ends here.
    if (StringUtils.isEmpty(anchor)) {
      GoodsCartHelper.openDetail(context, poiId, skuId, barCode, messageId, categoryId, stallId);
      return;
    }
    // An anchor of "3" is passed as int 3; a value such as "top" throws NumberFormatException,
    // which is logged under the tag "anchor", and no page opens; anything thrown by openDetail
    // itself is also caught here.
    try {
      GoodsCartHelper.openDetail(context, poiId, skuId, Integer.parseInt(anchor), barCode, messageId, categoryId, stallId);
    } catch (Exception e) {
      LogUtils.debug("anchor", e.toString());
    }
  }
}
