/*
 * Registers a fixed table of route paths for the category, add-on, similar-goods and search
 * screens, each mapped to the fully qualified name of the action or activity class that handles
 * it. The constructor does nothing beyond a patch check, so all of the work happens when
 * register() is called. Both methods first ask Robust's PatchProxy whether a replacement is
 * installed and, if one is, hand the call to it.
 */
package com.meituan.retail.android.router;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap1560331513798364896558 implements com.meituan.retail.android.router.intercepter.RouterMapProvider {
  /**
   * Hotfix hook read by both patch checks; it stays null unless code outside this class assigns
   * it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public RouterMap1560331513798364896558() {
    // If a patch covers the constructor, accessDispatch runs it; there is no return here, so
    // construction then continues with the empty body.
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f23f09faa2ca317a1f645489f34b6831", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f23f09faa2ca317a1f645489f34b6831", new Class[0], void.class);
    }
  }

  @Override
  public void register() {
    // When a patch replaces register(), the early return skips every registration below, so the
    // patched code is then responsible for the routes.
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b18b50c8f72f3d528d5e2cf4529202d0", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b18b50c8f72f3d528d5e2cf4529202d0", new Class[0], void.class);
      return;
    }

    // Targets are plain class-name strings, so the compiler does not check them, and a renamed or
    // moved class must be updated here by hand. "/add_on" and "/full_add_on" both point to
    // AddOnGoodsListAction.
    RouterRegistry.register(new OrderStatusContract("", "", "/add_on", "com.meituan.retail.c.android.category.router.AddOnGoodsListAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/category_list", "com.meituan.retail.c.android.category.router.GoodsCategoryActivityBAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/coupon_spu", "com.meituan.retail.c.android.category.router.CouponAddOnAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/full_add_on", "com.meituan.retail.c.android.category.router.AddOnGoodsListAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/label_landing_page", "com.meituan.retail.c.android.category.components.label.LabelGoodsListActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/normal_cart/address/add_on", "com.meituan.retail.c.android.category.router.AddOnGoodsList2Action"));
    RouterRegistry.register(new OrderStatusContract("", "", "/normal_cart/similar_goods", "com.meituan.retail.c.android.category.components.similar.SimilarGoodsActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/promotion/add_on", "com.meituan.retail.c.android.category.components.addon.CommonAddOnActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/promotion/exchangeShop", "com.meituan.retail.c.android.category.components.addon.ChangePurchaseGoodsActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/search_goods_middle", "com.meituan.retail.c.android.category.router.SearchGoodsMiddleAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/search_goods_result", "com.meituan.retail.c.android.category.router.SearchResultAction"));

  }
}
